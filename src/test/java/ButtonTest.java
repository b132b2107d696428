/*
 * Checks, against the running forum, that /btn/<caption>.gif returns a GIF image 20 pixels high
 * whose width grows with its caption. It also checks that a repeated caption is served from cache
 * rather than drawn again.
 */
import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;

import javax.imageio.ImageIO;

import org.junit.BeforeClass;
import org.junit.Test;

/** servlet.Button draws GIF buttons as wide as their caption and caches them. */
public class ButtonTest {
  @BeforeClass
  public static void start() throws Exception {
    ForumSupport.start();
  }

  @Test
  public void captionsBecomeCachedGifButtons() throws Exception {
    ForumSupport.Browser browser = new ForumSupport.Browser();
    ForumSupport.Response shortOne = browser.get("/btn/Submit.gif");
    ForumSupport.Response longOne = browser.get("/btn/Long_caption_here.gif");
    assertEquals(200, shortOne.status);
    assertEquals("image/gif", shortOne.header("Content-Type"));
    BufferedImage small = ImageIO.read(new ByteArrayInputStream(shortOne.bytes));
    BufferedImage large = ImageIO.read(new ByteArrayInputStream(longOne.bytes));
    // GIF89a is the six-byte signature that opens a GIF file of that format.
    assertEquals("GIF89a", new String(longOne.bytes, 0, 6, "US-ASCII"));
    assertEquals(20, small.getHeight());
    assertTrue(large.getWidth() > small.getWidth());

    // only a drawn button sets java.awt.fonts (Button's font path), so a hit leaves the mark alone
    System.setProperty("java.awt.fonts", "mark");
    ForumSupport.Response again = browser.get("/btn/Long_caption_here.gif");
    // Identical bytes alone would not prove caching, hence the property check that follows.
    assertArrayEquals(longOne.bytes, again.bytes);
    assertEquals("mark", System.getProperty("java.awt.fonts"));
    // A caption not drawn before must overwrite the mark, which shows that the mark really detects
    // drawing.
    browser.get("/btn/Another_one.gif");
    assertNotEquals("mark", System.getProperty("java.awt.fonts"));
  }
}
