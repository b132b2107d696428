// Stand-in for Acme.JPM.Encoders.GifEncoderNoCM of the Acme Java utilities (not served by Maven
// Central): writes the image as GIF through javax.imageio's GIF writer.
package Acme.JPM.Encoders;

import com.eteks.awt.PJAImage;

import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.ImageIO;

public class GifEncoderNoCM extends ImageEncoderNoCM {
  public GifEncoderNoCM(PJAImage image, OutputStream out) {
    super(image.getBufferedImage(), out);
  }

  public void encode() throws IOException {
    if (!ImageIO.write(image, "gif", out))
      throw new IOException("no GIF writer");
  }
}
