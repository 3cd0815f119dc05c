/*
 * Builds one MainCanvas, publishes itself in the static instance field that MidiPlayer reads
 * resources through, and forwards the platform's start, pause and destroy calls to the canvas.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class TTPIMIDlet
extends MIDlet {

  static TTPIMIDlet instance = null;

  private MainCanvas canvas;

  public TTPIMIDlet() {

    // Set before the canvas is constructed, so code running inside the MainCanvas constructor can
    // already reach it.
    instance = this;

    try {

      System.gc();
      canvas = new MainCanvas(this);
    } catch (Exception e) {
      e.printStackTrace();
      destroyApp(true);
    }
  }

  public void startApp() {

    try {
      // canvas is null when construction failed, and then starting shows nothing.
      if (canvas != null) {
        canvas.onStart();
        Display.getDisplay(this).setCurrent(canvas);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void pauseApp() {

    try {

      if (canvas != null) {
        canvas.onPause(System.currentTimeMillis());
      }

      Display.getDisplay(this).setCurrent(null);
      System.gc();

    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void destroyApp(boolean unconditional) {

    try {

      if (canvas != null) {
        canvas.onDestroy();
      }

      canvas = null;

      Display.getDisplay(this).setCurrent(null);

      System.gc();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
