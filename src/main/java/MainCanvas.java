import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Shows either the name entry or a greeting with the name, and draws a PAUSED box over both after
 * a pause until a key is pressed.
 */
public class MainCanvas
extends Canvas {

  // The letters NameEntry cycles through, one font cell each.
  private static final String CHARSET = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789_";

  private static final int BACKGROUND = 0x000000;

  private static final int BOX_FILL = 0x000080;

  private static final int BOX_BORDER = 0xFFFF00;

  private BitmapFont font;

  NameEntry entry;

  MidiPlayer music;

  private DelayedTask task;

  private boolean showMessage;

  /**
   * Message offset in pixels, kept between 0 and maxScroll by the key handling.
   */
  private int scroll;

  /**
   * Set by every paint of the message, so keys clamp against what was last drawn.
   */
  private int maxScroll;

  private boolean paused;

  public MainCanvas(TTPIMIDlet midlet) throws IOException {

    setFullScreenMode(true);

    font = new BitmapFont(Image.createImage("/font.png"), CHARSET, 12, 16);
    entry = new NameEntry(BOX_FILL, BOX_BORDER, 2, 1, font, 2, Image.createImage("/arrows.png"));
    music = new MidiPlayer();
    task = new DelayedTask(this);
  }

  void onStart() {

    // Also on resume: play keeps the loaded song, and startPlayback goes on from where it stopped.
    music.play(0);
    music.startPlayback(true);
  }

  void onPause(long time) {

    paused = true;
    music.stop();
  }

  void onDestroy() {

    music.close();
  }

  void onDelayElapsed() {

    // repaint does nothing while the canvas is hidden, so the blink stops with it.
    task.clearWorker();
    repaint();
  }

  private String getMessage() {

    return "HELLO " + entry.getText() + "\n\nPRESS UP AND DOWN TO SCROLL THIS MESSAGE"
      + "\n\nPRESS FIRE TO GO BACK AND CHANGE YOUR NAME\n\nGOOD LUCK";
  }

  public void paint(Graphics g) {

    g.setColor(BACKGROUND);
    // The whole screen is cleared each paint, so nothing of the other view or of the PAUSED box is
    // left behind.
    g.fillRect(0, 0, getWidth(), getHeight());

    entry.updateBlink();

    if (showMessage) {
      maxScroll = entry.drawMessageBox(getMessage(), scroll, g, 0, 0, getWidth(), getHeight());
    } else {
      entry.drawEntryRow("ENTER NAME", 1 | 4, g, 0);
      // Six letters, centred in the space left below the entry row.
      int nameW = entry.getText().length() * font.getCharWidth();
      // With 12-pixel cells on a 176-wide screen, six letters give x = (176 - 72) >> 1 = 52.
      entry.drawName(g, (getWidth() - nameW) >> 1,
        (entry.getHeight() + getHeight() - font.getCharHeight()) >> 1);
      entry.drawDownArrow(g);
    }

    // Drawn last so the box sits over either view.
    if (paused) {
      entry.drawTextBox("PAUSED", g);
    }

    // Each paint starts the delay again, and onDelayElapsed repaints, so the two keep the cursor
    // blinking with no key pressed.
    task.startWorker();
  }

  protected void keyPressed(int keyCode) {

    // After a pause the first key only takes the PAUSED box away.
    if (paused) {
      paused = false;
      repaint();
      return;
    }

    int action = getGameAction(keyCode);

    if (action == FIRE) {
      showMessage = !showMessage;
      // A reopened message starts at the top again.
      scroll = 0;
    } else if (showMessage) {
      // One line is the cell height plus BitmapFont's line spacing of 2.
      int line = font.getCharHeight() + 2;
      if (action == UP) {
        scroll = Math.max(0, scroll - line);
      } else if (action == DOWN) {
        scroll = Math.min(maxScroll, scroll + line);
      }
    } else if (action == LEFT) {
      entry.moveCursor(-1);
    } else if (action == RIGHT) {
      entry.moveCursor(1);
    } else if (action == UP) {
      entry.cycleCharacter(1);
    } else if (action == DOWN) {
      entry.cycleCharacter(-1);
    }

    repaint();
  }
}
