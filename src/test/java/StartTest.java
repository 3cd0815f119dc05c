import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import org.junit.Test;
import org.microemu.app.Headless;

public class StartTest {

  // Starts TTPIMIDlet in MicroEmulator's headless phone, as the phone itself does, and returns
  // what it shows.
  static MainCanvas start() throws InterruptedException {

    Headless.main(new String[] {"--usesystemclassloader", "TTPIMIDlet"});
    // The phone starts the MIDlet on a thread of its own.
    for (int i = 0; i < 100 && current() == null; i++) {
      Thread.sleep(50);
    }
    return (MainCanvas) current();
  }

  static Displayable current() {

    // Null until the MIDlet instance exists.
    return TTPIMIDlet.instance == null ? null : Display.getDisplay(TTPIMIDlet.instance).getCurrent();
  }

  @Test
  public void showsTheCanvasFullScreen() throws InterruptedException {

    MainCanvas canvas = start();
    assertTrue(canvas.isShown());
    // Full-screen mode gives the canvas the whole 176x220 display.
    assertTrue(canvas.getWidth() == 176 && canvas.getHeight() == 220);
  }
}
