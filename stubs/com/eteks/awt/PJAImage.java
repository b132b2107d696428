// Stand-in for com.eteks.awt.PJAImage of the PJA toolkit (not served by Maven Central): an
// off-screen image over java.awt.image.BufferedImage, with only what servlet.Button calls.
package com.eteks.awt;

import java.awt.image.BufferedImage;

public class PJAImage {
  private BufferedImage image;

  public PJAImage(int width, int height) {
    image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
  }

  public PJAGraphics getGraphics() {
    return new PJAGraphics(image.createGraphics());
  }

  public BufferedImage getBufferedImage() {
    return image;
  }
}
