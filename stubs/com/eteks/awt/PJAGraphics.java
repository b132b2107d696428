// Stand-in for com.eteks.awt.PJAGraphics of the PJA toolkit (not served by Maven Central): draws
// through the JDK's Graphics2D (works headless), with only what servlet.Button calls.
package com.eteks.awt;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;

public class PJAGraphics {
  private Graphics2D g;

  PJAGraphics(Graphics2D g) {
    this.g = g;
  }

  public void setFont(String name, int style, int size) {
    g.setFont(new Font(name, style, size));
  }

  public int getStringWidth(String s) {
    return g.getFontMetrics().stringWidth(s);
  }

  public void setColor(Color c) {
    g.setColor(c);
  }

  public void fillRect(int x, int y, int width, int height) {
    g.fillRect(x, y, width, height);
  }

  public void drawRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
    g.drawRoundRect(x, y, width, height, arcWidth, arcHeight);
  }

  public void drawString(String s, int x, int y) {
    g.drawString(s, x, y);
  }

  public void dispose() {
    g.dispose();
  }
}
