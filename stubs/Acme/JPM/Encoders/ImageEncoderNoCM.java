// Stand-in for Acme.JPM.Encoders.ImageEncoderNoCM of the Acme Java utilities (not served by Maven
// Central): the encoder base type servlet.Button holds, over java.awt.image.BufferedImage.
package Acme.JPM.Encoders;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;

public abstract class ImageEncoderNoCM {
  protected BufferedImage image;
  protected OutputStream out;

  protected ImageEncoderNoCM(BufferedImage image, OutputStream out) {
    this.image = image;
    this.out = out;
  }

  public abstract void encode() throws IOException;
}
