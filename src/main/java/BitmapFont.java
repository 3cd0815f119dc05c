import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class BitmapFont {

  private Image fontImage;

  private String charset;

  private int charWidth;

  private int charHeight;

// Spacing between characters and between lines
  private int spacingX;

  private int spacingY;

  private int[] origin;

  public BitmapFont(Image image, String charset, int charWidth, int charHeight) {

    this.fontImage = image;
    this.charset = charset;
    this.charWidth = charWidth;
    this.charHeight = charHeight;

    // Two slots per charset character: x then y of its cell in the image.
    this.origin = new int[charset.length() << 1];

    spacingX = 1;
    spacingY = 2;

    int imgW = image.getWidth();
    int imgH = image.getHeight();

    int xCount = imgW / charWidth;
    int yCount = imgH / charHeight;

    int cell = 0;
    // Cells are taken row by row, left to right, in charset order.
    for (int j = 0; j < yCount; j++) {
      for (int i = 0; i < xCount; i++) {

        origin[cell << 1] = i * charWidth;
        origin[(cell << 1) + 1] = j * charHeight;

        cell++;
        // Stops once every charset character has a cell; extra cells are ignored.
        if (cell >= charset.length()) return;
      }
    }
  }

  public void setSpacing(int hspc, int vspc) {
    spacingX = hspc;
    spacingY = vspc;
  }

  public int getCharHeight() {
    return charHeight;
  }

  public int getCharWidth() {
    return charWidth;
  }

  public String padWithZeros(int num, int len) {

    // The number is prefixed and the last len chars kept, e.g. 42 with len 4 gives "0042"; len
    // must not exceed the result length.
    String s = "0000000000000000" + num;
    return s.substring(s.length() - len, s.length());
  }

  public String padWithSpaces(int num, int len) {

    String s = "                " + num;
    return s.substring(s.length() - len, s.length());
  }

  public int measureWidth(String s) {
    // The last character has no trailing spacing, e.g. 3 chars of width 5 with spacing 1 give 17.
    return s.length() * (charWidth + spacingX) - spacingX;
  }

  public int measureHeight(String s, int areaWidth) {

    // Lines are spaced by charHeight plus spacingY, without spacing after the last line.
    return countLines(s, areaWidth) * (charHeight + spacingY) - spacingY;
  }

  public int countLines(String s, int areaWidth) {

    // Count how many chars will fit in width;
    int maxLineLen = areaWidth / (charWidth + spacingX);

    int p = 0;
    int l = 0;
    int linesCount = 0;
    // The string must not be empty, since charAt(0) is read before any length check.
    while (true) {

      // New line
      if (s.charAt(p) == '\n') {
        p++;
        linesCount++;

        if (p >= s.length()) return linesCount;
        continue;
      }

      // Determine next letter index
      l = p + 1;
      while (l < s.length() && l < p + maxLineLen 
             && s.charAt(l) != '\n') l++;

      // Check if it's the last line
      if (l >= s.length()) {
        linesCount++;
        break;

      } else {

        // Need to break this line
        if (l == p + maxLineLen) {

          // Search for last space in line
          while (s.charAt(l) != ' ') {
            l--;
            if (l <= p) {
              break;
            }
          }

          // Break this line at the longest string
          if (l <= p) {
            l = p + maxLineLen;
          }
        }

        // Ignore trailing newline, if any
        if (s.charAt(l) == '\n') l++;

        p = l;
        linesCount++;

        // A newline that ends the text closes its last line.
        if (p >= s.length()) break;
      }
    }

    return linesCount;
  }

  public void drawText(String s, Graphics g, int x, int y) {

    int curX = x;
    int curY = y;

    // Store clip region
    int clipX = g.getClipX();
    int clipY = g.getClipY();
    int clipW = g.getClipWidth();
    int clipH = g.getClipHeight();

    int index;
    for (int i = 0, len = s.length(); i < len; i++) {

      // Unknown characters give -1, which shifted stays negative and is skipped but still advances
      // the pen.
      index = charset.indexOf(s.charAt(i)) << 1;
      if (index >= 0) {

        // Clipping to one cell shows a single glyph out of the whole font image.
        g.clipRect(curX, curY, charWidth, charHeight);
        g.drawImage(fontImage, curX - origin[index], curY - origin[index + 1], Graphics.LEFT | Graphics.TOP);
        // The caller's clip is put back after every glyph.
        g.setClip(clipX, clipY, clipW, clipH);
      }

      curX += charWidth + spacingX;
    }
  }

  public void drawCentered(String s, Graphics g, int y) {

    int len = s.length();

    // Avoid trailing space
    if (s.charAt(len - 1) == ' ') {

      if (len == 1) return;
      s = s.substring(0, len - 1);
    }

    // Avoid leading space
    if (s.charAt(0) == ' ') {

      s = s.substring(1);
      if (s.length() == 0) return;
    }

    int totalCharWidth = s.length() * (charWidth + spacingX);
    // Centered within the current clip using the full advance, including the last spacing.
    drawText(s, g, g.getClipX() + ((g.getClipWidth() - totalCharWidth) >> 1), y);
  }

  public void drawVisibleLines(String s, Graphics g, int y) {

    // Count how many chars will fit in width;
    int maxLineLen = g.getClipWidth() / (charWidth + spacingX);

    int clipBottom = g.getClipY() + g.getClipHeight();

    // Continue from first visible line
    int topOffset = (g.getClipY() - y);
    int firstVisibleLine = 0;
    if (topOffset > 0) {
      firstVisibleLine = topOffset / (charHeight + spacingY);
    }

    int yPos = y + firstVisibleLine * (charHeight + spacingY);
    int l;
    int p = 0;
    int count = 0;
    while (p < s.length()) {

      // New line
      if (s.charAt(p) == '\n') {
        p++;
        // Newlines before the first visible line only count lines and are not drawn.
        if (count++ < firstVisibleLine) continue;

        yPos += charHeight + spacingY;
        if (yPos < clipBottom) continue;

        break;
      }

      // Check if it fits in line
      l = p + 1;
      while (l < s.length() && l < p + maxLineLen 
             && s.charAt(l) != '\n') l++;

      // Check if it's the last line
      if (l >= s.length()) {

        if (count >= firstVisibleLine) {
          drawCentered(s.substring(p, s.length()), g, yPos);
        }

        break;

      } else {

        // Need to break this line
        if (l == p + maxLineLen) {

          // Search for last space in line
          while (s.charAt(l) != ' ') {
            l--;
            if (l <= p) {
              break;
            }
          }

          // Break this line at the longest string
          if (l <= p) {
            l = p + maxLineLen;
          }
        }

        if (count++ >= firstVisibleLine) {

          drawCentered(s.substring(p, l), g, yPos);
          yPos += charHeight + spacingY;
          // Drawing stops once the next line would start below the clip.
          if (yPos >= clipBottom) break;
        }

        // Ignore trailing newline, if any
        if (s.charAt(l) == '\n') l++;

        p = l;
        continue;
      }
    }
  }

  public void drawWrappedCentered(String s, Graphics g) {

    if (s.length() <= 0) return;
    int count = countLines(s, g.getClipWidth());
    drawWrappedLines(s, count, g);
  }

  public void drawWrappedLines(String s, int linesCount, Graphics g) {

    // Count how many chars will fit in width;
    int maxLineLen = g.getClipWidth() / (charWidth + spacingX);

    int totalH = linesCount * (charHeight + spacingY) - spacingY;
    int clipH = g.getClipHeight();

    // The block of lines is centered vertically in the clip.
    int yPos = g.getClipY() + (clipH >> 1) - (totalH >> 1);
    int l;
    int p = 0;
    while (p < s.length()) {

      // New line
      if (s.charAt(p) == '\n') {
        p++;
        yPos += charHeight + spacingY;
        continue;
      }

      // Check if it fits in line
      l = p + 1;
      while (l < s.length() && l < p + maxLineLen 
             && s.charAt(l) != '\n') l++;

      // Check if it's the last line
      if (l >= s.length()) {

        drawCentered(s.substring(p, s.length()), g, yPos);
        break;

      } else {

        // Need to break this line
        if (l == p + maxLineLen) {

          // Search for last space in line
          while (s.charAt(l) != ' ') {
            l--;
            if (l <= p) {
              break;
            }
          }

          // Break this line at the longest string
          if (l <= p) {
            l = p + maxLineLen;
          }
        }

        drawCentered(s.substring(p, l), g, yPos);
        yPos += charHeight + spacingY;

        // Ignore trailing newline, if any
        if (s.charAt(l) == '\n') l++;

        p = l;
        continue;
      }
    }
  }
}
