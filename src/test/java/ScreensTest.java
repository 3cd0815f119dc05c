import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.device.DeviceFactory;

public class ScreensTest {

  // Colours MainCanvas draws with on the 176x220 screen: the box border and the arrow placeholder.
  private static final int BORDER = 0xFFFF00;

  private static final int ARROW = 0xFF8000;

  /**
   * One canvas is shared by all tests, so each test reads the current name rather than expecting a
   * fixed one.
   */
  private static MainCanvas canvas;

  @BeforeClass
  public static void start() throws InterruptedException {

    canvas = StartTest.start();
  }

  /**
   * Sends the key code the device maps to the game action, as a real key press would.
   */
  private static void press(int action, int times) {

    for (int i = 0; i < times; i++) {
      canvas.keyPressed(canvas.getKeyCode(action));
    }
  }

  /**
   * Paints the canvas afresh into an off-screen image so the pixel shows the state after the last
   * keys; the mask drops the alpha byte.
   */
  private static int pixel(int x, int y) {

    Image image = Image.createImage(canvas.getWidth(), canvas.getHeight());
    canvas.paint(image.getGraphics());
    int[] rgb = new int[1];
    image.getRGB(rgb, 0, 1, x, y, 1, 1);
    return rgb[0] & 0xFFFFFF;
  }

  @Test
  public void keysEditTheName() {

    press(Canvas.LEFT, 1);
    press(Canvas.UP, 1);
    assertEquals("YENDEX", canvas.entry.getText());

    // Nine steps are more than the name has letters; the last letter is the one that changes.
    press(Canvas.RIGHT, 9);
    press(Canvas.DOWN, 1);
    assertEquals("YENDEW", canvas.entry.getText());

    // From the second letter, E steps down to A, then wraps to _ and back.
    press(Canvas.LEFT, 4);
    press(Canvas.DOWN, 5);
    assertEquals("Y_NDEW", canvas.entry.getText());
    press(Canvas.UP, 1);
    assertEquals("YANDEW", canvas.entry.getText());
  }

  @Test
  public void messageScrollsBetweenItsLimits() {

    String name = canvas.entry.getText();
    press(Canvas.FIRE, 1);
    // The message box's left border, and its arrows left and right of the centre at the bottom.
    assertEquals(BORDER, pixel(0, 110));
    // At scroll 0 only the down arrow, right of the centre x of 88, is shown.
    assertFalse(pixel(82, 208) == ARROW);
    assertEquals(ARROW, pixel(94, 208));

    // Past 0 the scroll stays at 0, so one line down shows the up arrow.
    press(Canvas.UP, 3);
    press(Canvas.DOWN, 1);
    assertEquals(ARROW, pixel(82, 208));

    // Thirty lines are more than the message has, so this ends at the limit.
    press(Canvas.DOWN, 30);
    assertEquals(ARROW, pixel(82, 208));
    assertFalse(pixel(94, 208) == ARROW);
    // Past the limit the scroll stays at it, so one line up shows the down arrow again.
    press(Canvas.UP, 1);
    assertEquals(ARROW, pixel(94, 208));

    press(Canvas.FIRE, 1);
    assertFalse(pixel(0, 110) == BORDER);
    assertEquals(name, canvas.entry.getText());

    // A message whose last line ends with a newline fits with nothing to scroll.
    Image image = Image.createImage(176, 220);
    // The return value is the largest scroll the message allows.
    assertEquals(0, canvas.entry.drawMessageBox("GOOD LUCK\n", 0, image.getGraphics(), 0, 0, 176, 220));
  }

  @Test
  public void pausedBoxShowsUntilAKey() throws Exception {

    String name = canvas.entry.getText();
    MIDletBridge.getMIDletAccess().pauseApp();
    MIDletBridge.getMIDletAccess().startApp();
    // The top border of the PAUSED box in the middle of the screen.
    assertEquals(BORDER, pixel(60, 97));

    press(Canvas.UP, 1);
    assertFalse(pixel(60, 97) == BORDER);
    assertEquals(name, canvas.entry.getText());
  }

  @Test
  public void cursorBlinksWithoutAKey() throws InterruptedException {

    // The phone's own screen changes again and again while nothing is pressed.
    Image screen = DeviceFactory.getDevice().getDeviceDisplay().getDisplayImage();
    // An empty first frame makes the first read count as a change, which changes = -1 discounts;
    // 15 reads 100 ms apart cover about 1.5 s.
    int[] last = new int[0];
    int changes = -1;
    for (int i = 0; i < 15; i++) {
      int[] now = new int[screen.getWidth() * screen.getHeight()];
      screen.getRGB(now, 0, screen.getWidth(), 0, 0, screen.getWidth(), screen.getHeight());
      if (!Arrays.equals(last, now)) {
        changes++;
      }
      last = now;
      Thread.sleep(100);
    }
    assertTrue(changes >= 2);
  }
}
