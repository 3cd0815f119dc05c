import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class NameEntry {

  private BitmapFont font;

  private Image arrowsLeft;

  private int arrowWidth;

  private int arrowHeight;

  private int boxH;

  private int gap;

  private int gapH;

  private int borderH;

  private int boxFill;

  private int boxBorder;

  private StringBuffer name;

  private int cursorPos;

  private boolean cursorVisible;

  private long lastBlinkTime;

  public NameEntry(int bgFill, int fill, int border,
            int gap, BitmapFont font,
            int gapH, Image arrowsMirCan) {

    // The name starts with a fixed default of six characters, and its length never changes.
    name = new StringBuffer("XENDEX");
    cursorVisible = false;
    lastBlinkTime = System.currentTimeMillis();

    this.font = font;
    this.arrowsLeft = arrowsMirCan;
    // The arrow image holds four frames side by side over two rows.
    arrowWidth = arrowsLeft.getWidth() >> 2;
    arrowHeight = arrowsLeft.getHeight() >> 1;

    boxFill = bgFill;
    boxBorder = fill;
    this.borderH = border;
    this.gap = gap;
    this.gapH = gapH;
    // The box height is the inset on both sides plus one text line.
    boxH = ((borderH + gap + gapH) << 1) + font.getCharHeight();
  }

  public int getHeight() {
    return boxH;
  }

  public int getInset() {
    return borderH + gap + gapH;
  }

  public void drawEntryRow(String title, int flags, Graphics g, int y) {

    int clipX = g.getClipX();
    int clipW = g.getClipWidth();

    // Box offset and dimensions
    int y1 = y + borderH + gap;
    // The lower border sits below the box fill, the inner gaps and one text line.
    int y2 = y1 + gap + (gapH << 1) + font.getCharHeight();
    int h = y2 - gap - y1;

    // Draw border lines
    g.setColor(boxBorder);
    g.fillRect(clipX, y, clipW, borderH);
    g.fillRect(clipX, y2, clipW, borderH);

    // Fill box
    g.setColor(boxFill);
    g.fillRect(clipX, y1, clipW, h);

    // Draw title
    font.drawCentered(title, g, y1 + gapH);

    // Draw arrows: flag 1 is the left arrow, flag 4 the right one
    if ((flags & 1) != 0) {
      drawArrow(1, g, clipX + gapH, y1 + (h >> 1) - arrowHeight);
    }

    if ((flags & 4) != 0) {
      drawArrow(4, g, 
        clipX + clipW - gapH - arrowWidth,
        y1 + (h >> 1) - arrowHeight);
    }
  }

  public void drawDownArrow(Graphics g) {

    // Placed at the bottom left of the clip, above the border and gap.
    drawArrow(8, g, g.getClipX() + gapH,
      g.getClipY() + (g.getClipHeight() - 
      (borderH + gap + arrowHeight)));
  }

  public void drawTextBox(String s, Graphics g) {

    boolean wrap = false;

    int textW = font.measureWidth(s);
    int beforeText = borderH + gap + gapH;
    int totalW = textW + 2 * beforeText;

    int totalH = font.getCharHeight() + 2 * beforeText;

    // If wrapping needed
    if (totalW >= g.getClipWidth()) {

      wrap = true;

      // Text width available inside the clip region
      textW = g.getClipWidth() - (2 * beforeText);

      totalW = textW + (2 * beforeText);
      // Wrapped lines are spaced as drawWrappedLines draws them.
      totalH = font.measureHeight(s, textW) + (2 * beforeText);
    }

    // Store clip region
    int clipX = g.getClipX();
    int clipY = g.getClipY();
    int clipW = g.getClipWidth();
    int clipH = g.getClipHeight();

    // Determine center coords
    int xStart = clipX + (clipW >> 1) - (totalW >> 1);
    int yStart = clipY + (clipH >> 1) - (totalH >> 1);

    int y2 = yStart + totalH - borderH;

    // Draw border lines
    g.setColor(boxBorder);
    g.fillRect(xStart, yStart, totalW, borderH);
    g.fillRect(xStart, y2, totalW, borderH);
    g.fillRect(xStart, yStart, borderH, totalH);
    g.fillRect(xStart + totalW - borderH, yStart, borderH, totalH);

    // Fill box
    g.setColor(boxFill);
    // The fill is inset by border and gap, leaving the gap between border and fill unfilled.
    g.fillRect(xStart + beforeText - gapH, yStart + beforeText - gapH,
      totalW - (2 * (beforeText - gapH)), totalH - (2 * (beforeText - gapH)));

    // Shift clip region and draw text
    if (wrap) {
      // The clip is narrowed so the wrapped lines center between the box sides.
      g.setClip(clipX + beforeText, clipY, clipW - (2 * beforeText), clipH);
      font.drawWrappedLines(s, font.countLines(s, textW), g);
      g.setClip(clipX, clipY, clipW, clipH);
    } else {
      font.drawText(s, g, xStart + beforeText, yStart + beforeText);
    }

    // Restore clip
    g.setClip(clipX, clipY, clipW, clipH);
  }

  // Draws a scrollable text box and returns the maximum scroll offset
  public int drawMessageBox(String s, int scrollY,
	Graphics g, int xOff, int yOff, int w, int h) {

    boolean singleLine = false;

    // Negative scroll means the text is drawn centered
    if (scrollY < 0) {
      singleLine = true;
      scrollY = 0;
    }

    // Store clip region
    int clipX = g.getClipX();
    int clipY = g.getClipY();
    int clipW = g.getClipWidth();
    int clipH = g.getClipHeight();

    // Border
    int x2 = xOff + w - borderH;
    int y2 = yOff + h - borderH;

    // Box
    int x1 = xOff + borderH + gap;
    int y1 = yOff + borderH + gap;

    int boxW = x2 - gap - x1;
    int boxH = y2 - gap - y1;

    // Content
    int textY = y1 + gapH;
    int textW = boxW - (gapH << 1);
    int textAreaH = boxH - (gapH << 1);

    int textH = font.measureHeight(s, textW);

    int ret;
    // A positive space means the text is taller than the area and needs scrolling.
    int space = textH - textAreaH;

    if (space <= 0) {

      ret = 0;
      scrollY = 0;
      singleLine = true;

    } else {

      // Reserve room for the scroll arrows
      int rh = arrowsLeft.getHeight() + gapH;
      // The returned maximum scroll includes the room taken by the arrow row.
      ret = space + rh;
      textAreaH -= rh;

      if (scrollY < 0) {
	    scrollY = 0;
      } else if (scrollY > ret) {
		scrollY = ret;
      }
    }

    // Draw border lines
    g.setColor(boxBorder);
    g.fillRect(xOff, yOff, w, borderH);
    g.fillRect(xOff, y2, w, borderH);
    g.fillRect(xOff, yOff, borderH, h);
    g.fillRect(x2, yOff, borderH, h);

    // Fill box
    g.setColor(boxFill);
    g.fillRect(x1, y1, boxW, boxH);

    // Text clipping is intersected with the caller's clip, so it stays within both.
    g.clipRect(x1 + gapH, textY, textW, textAreaH);

    // Draw text
    if (singleLine) {
      font.drawWrappedCentered(s, g);
    } else {
      font.drawVisibleLines(s, g, textY - scrollY);
    }

    // Restore clip
    g.setClip(clipX, clipY, clipW, clipH);

    // Draw arrows if needed
    int yArr = textY + textAreaH + gapH;
    if (ret > 0) {

      // There is scroll needed
      if (scrollY > 0) {
        // The up arrow shows once scrolled down, placed left of center.
        drawArrow(2, g,
          clipX + (clipW >> 1) - 1 - arrowWidth, yArr);
      }

      // The down arrow shows while text remains below the visible area.
      if ((textH - scrollY) > textAreaH) {
        drawArrow(8, g, clipX + (clipW >> 1) + 1, yArr);
      }
    }
	return ret;
  }

  public void drawArrow(int dir, Graphics g, int x, int y) {

    // Determine arrow frame: 1 left, 2 up, 4 right, 8 down
    int frame = dir >> 1;
    if (frame > 3) {
      frame = 3;
    }

    // Store clip region
    int clipX = g.getClipX();
    int clipY = g.getClipY();
    int clipW = g.getClipWidth();
    int clipH = g.getClipHeight();

    // Clip to a single frame
    g.clipRect(x, y, arrowWidth, arrowsLeft.getHeight());

    // Draw arrow
    g.drawImage(arrowsLeft, x - frame * arrowWidth, y, Graphics.LEFT | Graphics.TOP);

    // Restore clip region
    g.setClip(clipX, clipY, clipW, clipH);  
  }


  public String getText() {
    return name.toString();
  }

  public void drawName(Graphics g, int x, int y) {

    char ch;
    for (int i = 0; i < name.length(); i++) {
      ch = name.charAt(i);

      // Do not draw the current letter:
      // 1) If the cursor is currently invisible, and
      // 2) If this is the cursor location, and
      // 3) The current character is not a space
      if (cursorPos == i && !cursorVisible && ch != ' ') {
        continue;
      }

      // A space under the hidden cursor shows as an underscore so the position stays visible.
      if (ch == ' ' && !cursorVisible && cursorPos == i) {
        ch = '_';
      }

      font.drawText("" + ch, g, x + i * font.getCharWidth(), y);
    }
  }

  public void updateBlink() {

    long now = System.currentTimeMillis();
    // The cursor toggles every 250 ms, but only when this is called often enough.
    if (now - lastBlinkTime > 250) {

      cursorVisible = !cursorVisible;
      lastBlinkTime = System.currentTimeMillis();
    }
  }

  public void moveCursor(int dir) {

    if (dir < 0) {
      if (cursorPos > 0) {
        cursorPos--;
      }
    } else if (dir > 0) {
      // The cursor stays within the name, never past its last character.
      if (cursorPos < name.length() - 1) {
        cursorPos++;
      }
    }
  }

  public void cycleCharacter(int dir) {

    String letters = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789_";

    int pos = letters.indexOf(name.charAt(cursorPos));
    // Characters outside the list, such as spaces, cannot be cycled.
    if (pos == -1) {
      return;
    }

    if (dir > 0) {
      pos++;
      // Cycling wraps around in both directions.
      pos %= letters.length();

    } else if (dir < 0) {

      pos--;
      if (pos < 0) {
        pos = letters.length() - 1;
      }
    }

    name.setCharAt(cursorPos, letters.charAt(pos));
  }
}
