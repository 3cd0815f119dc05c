import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class NameEntry {

  private BitmapFont font;

  private Image arrows;

  private int arrowWidth;

  private int arrowHeight;

  private int boxH;

  private int gap;

  private int padding;

  private int borderSize;

  private int boxFill;

  private int boxBorder;

  private StringBuffer name;

  private int cursorPos;

  private boolean cursorVisible;

  private long lastBlinkTime;

  public NameEntry(int boxFill, int boxBorder, int borderSize,
            int gap, BitmapFont font,
            int padding, Image arrows) {

    // The name starts with a fixed default of six characters, and its length never changes.
    name = new StringBuffer("XENDEX");
    cursorVisible = false;
    lastBlinkTime = System.currentTimeMillis();

    this.font = font;
    this.arrows = arrows;
    // The arrow image holds four frames side by side over two rows.
    arrowWidth = arrows.getWidth() >> 2;
    arrowHeight = arrows.getHeight() >> 1;

    this.boxFill = boxFill;
    this.boxBorder = boxBorder;
    this.borderSize = borderSize;
    this.gap = gap;
    this.padding = padding;
    // The box height is the inset on both sides plus one text line.
    boxH = ((borderSize + gap + padding) << 1) + font.getCharHeight();
  }

  public int getHeight() {
    return boxH;
  }

  public int getInset() {
    return borderSize + gap + padding;
  }

  public void drawEntryRow(String title, int flags, Graphics g, int y) {

    int clipX = g.getClipX();
    int clipW = g.getClipWidth();

    // Box offset and dimensions
    int y1 = y + borderSize + gap;
    // The lower border sits below the box fill, the inner gaps and one text line.
    int y2 = y1 + gap + (padding << 1) + font.getCharHeight();
    int h = y2 - gap - y1;

    // Draw border lines
    g.setColor(boxBorder);
    g.fillRect(clipX, y, clipW, borderSize);
    g.fillRect(clipX, y2, clipW, borderSize);

    // Fill box
    g.setColor(boxFill);
    g.fillRect(clipX, y1, clipW, h);

    // Draw title
    font.drawCentered(title, g, y1 + padding);

    // Draw arrows: flag 1 is the left arrow, flag 4 the right one
    if ((flags & 1) != 0) {
      drawArrow(1, g, clipX + padding, y1 + (h >> 1) - arrowHeight);
    }

    if ((flags & 4) != 0) {
      drawArrow(4, g, 
        clipX + clipW - padding - arrowWidth,
        y1 + (h >> 1) - arrowHeight);
    }
  }

  public void drawDownArrow(Graphics g) {

    // Placed at the bottom left of the clip, above the border and gap.
    drawArrow(8, g, g.getClipX() + padding,
      g.getClipY() + (g.getClipHeight() - 
      (borderSize + gap + arrowHeight)));
  }

  public void drawTextBox(String s, Graphics g) {

    boolean wrap = false;

    int textW = font.measureWidth(s);
    int beforeText = borderSize + gap + padding;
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

    int y2 = yStart + totalH - borderSize;

    // Draw border lines
    g.setColor(boxBorder);
    g.fillRect(xStart, yStart, totalW, borderSize);
    g.fillRect(xStart, y2, totalW, borderSize);
    g.fillRect(xStart, yStart, borderSize, totalH);
    g.fillRect(xStart + totalW - borderSize, yStart, borderSize, totalH);

    // Fill box
    g.setColor(boxFill);
    // The fill is inset by border and gap, leaving the gap between border and fill unfilled.
    g.fillRect(xStart + beforeText - padding, yStart + beforeText - padding,
      totalW - (2 * (beforeText - padding)), totalH - (2 * (beforeText - padding)));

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

    boolean centered = false;

    // Negative scroll means the text is drawn centered
    if (scrollY < 0) {
      centered = true;
      scrollY = 0;
    }

    // Store clip region
    int clipX = g.getClipX();
    int clipY = g.getClipY();
    int clipW = g.getClipWidth();
    int clipH = g.getClipHeight();

    // Border
    int x2 = xOff + w - borderSize;
    int y2 = yOff + h - borderSize;

    // Box
    int x1 = xOff + borderSize + gap;
    int y1 = yOff + borderSize + gap;

    int boxW = x2 - gap - x1;
    int boxH = y2 - gap - y1;

    // Content
    int textY = y1 + padding;
    int textW = boxW - (padding << 1);
    int textAreaH = boxH - (padding << 1);

    int textH = font.measureHeight(s, textW);

    int maxScroll;
    // A positive space means the text is taller than the area and needs scrolling.
    int space = textH - textAreaH;

    if (space <= 0) {

      maxScroll = 0;
      scrollY = 0;
      centered = true;

    } else {

      // Reserve room for the scroll arrows
      int arrowRowH = arrows.getHeight() + padding;
      // The returned maximum scroll includes the room taken by the arrow row.
      maxScroll = space + arrowRowH;
      textAreaH -= arrowRowH;

      if (scrollY < 0) {
	    scrollY = 0;
      } else if (scrollY > maxScroll) {
		scrollY = maxScroll;
      }
    }

    // Draw border lines
    g.setColor(boxBorder);
    g.fillRect(xOff, yOff, w, borderSize);
    g.fillRect(xOff, y2, w, borderSize);
    g.fillRect(xOff, yOff, borderSize, h);
    g.fillRect(x2, yOff, borderSize, h);

    // Fill box
    g.setColor(boxFill);
    g.fillRect(x1, y1, boxW, boxH);

    // Text clipping is intersected with the caller's clip, so it stays within both.
    g.clipRect(x1 + padding, textY, textW, textAreaH);

    // Draw text
    if (centered) {
      font.drawWrappedCentered(s, g);
    } else {
      font.drawVisibleLines(s, g, textY - scrollY);
    }

    // Restore clip
    g.setClip(clipX, clipY, clipW, clipH);

    // Draw arrows if needed
    int yArr = textY + textAreaH + padding;
    if (maxScroll > 0) {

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
	return maxScroll;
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
    g.clipRect(x, y, arrowWidth, arrows.getHeight());

    // Draw arrow
    g.drawImage(arrows, x - frame * arrowWidth, y, Graphics.LEFT | Graphics.TOP);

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
