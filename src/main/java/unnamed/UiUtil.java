/*
 * A Runnable that initialises the main canvas on its own thread, with running set from start until
 * run returns. It also holds static helpers for wrapping text, stepping cyclically through a
 * range, and drawing digits or image regions through a clip window.
 */
package unnamed;

import LLK.MyMIDlet;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class UiUtil implements Runnable {
   public static boolean running;

   public final void run() {
      MyMIDlet.gameEngine.initMainCanvas();
      running = false;
   }

   public final void start() {
      // Each call starts a new thread; running stays set until it returns.
      running = true;
      new Thread(this).start();
   }

   /**
    * Returns where the first line ends: just after breakChar, before the character that pushes the
    * width past maxWidth, or 0 when the whole text fits. With 6-pixel characters and maxWidth 20,
    * "abcdef" gives 3. A first character that overflows on its own still gives 1, so every line
    * has at least one character. With allowHyphenation, the cut moves back to just after the
    * nearest character below 48 or at 128 and above.
    */
   public static final int wrapIndex(String text, Font font, int maxWidth, char breakChar, boolean allowHyphenation) {
      int lastBreak = 0;
      int currentWidth = 0;

      for (int i = 0; i < text.length(); ++i) {
         if (text.charAt(i) == breakChar) {
            return i == 0 ? lastBreak + 1 : lastBreak + 2;
         }

         currentWidth += font.charWidth(text.charAt(i));
         if (currentWidth > maxWidth) {
            if (allowHyphenation) {
               for (int j = lastBreak; j >= 0; --j) {
                  if (text.charAt(j) < 48 || text.charAt(j) >= 128) {
                     lastBreak = j;
                     break;
                  }
               }
            }

            return lastBreak + 1;
         }

         lastBreak = i;
      }

      return 0;
   }

   public static final String[] wrapText(String text, Font font, int maxWidth, char breakChar) {
      Vector lines = new Vector<>();

      for (int wrapIndex = wrapIndex(text, font, maxWidth, breakChar, false); wrapIndex != 0; wrapIndex = wrapIndex(text, font, maxWidth, breakChar, false)) {
         // The break character is dropped when it ends the cut.
         String line = text.charAt(wrapIndex - 1) == breakChar ? text.substring(0, wrapIndex - 1) : text.substring(0, wrapIndex);
         lines.addElement(line);

         text = text.substring(wrapIndex, text.length());
      }

      // Whatever is left, even an empty string, always becomes the last line.
      lines.addElement(text);
      String[] result = new String[lines.size()];
      lines.copyInto(result);
      lines.removeAllElements();
      return result;
   }

   /**
    * Steps up and wraps from end to start; with range 0 to 2, 2 becomes 0.
    */
   public static final int stepUp(int start, int end, int value) {
      return value == end ? start : value + 1;
   }

   /**
    * Steps down and wraps from start to end; with range 0 to 2, 0 becomes 2.
    */
   public static final int stepDown(int start, int end, int value) {
      return value == start ? end : value - 1;
   }

   /**
    * Draws the digits right to left, each through a charWidth-wide clip, with the sheet offset so
    * that digit d sits in the window. In mode 0, startX is the last digit's x. Modes 1 and 2 shift
    * it right; for 123 with 10-pixel digits, mode 1 gives startX + 9.
    */
   public static final void drawNumber(Graphics g, Image digitSheet, int startX, int y, int charWidth, int charHeight, int value, int mode) {
      String text = new StringBuffer().append(value).toString();
      int xPos = startX;
      int number = value;
      if (mode == 1) {
         xPos = startX + charWidth * text.length() / 2 - 1 - charWidth / 2;
      } else if (mode == 2) {
         // 49 is the character '1'; a leading 1 moves the number 2 pixels further left.
         if (text.charAt(0) == 49) {
            xPos = startX + charWidth * text.length() - charWidth / 2 - 2;
         } else {
            xPos = startX + charWidth * text.length() - charWidth / 2;
         }
      }

      do {
         g.setClip(xPos, y, charWidth, charHeight);
         g.drawImage(digitSheet, xPos - number % 10 * charWidth, y, 20);
         number /= 10;
         xPos -= charWidth;
      } while (number != 0);

      // The clip is reset to a fixed 240 by 320 area afterwards.
      g.setClip(0, 0, 240, 320);
   }

   public static final void drawImageClipped(Graphics g, int srcX, int srcY, int clipW, int clipH, int drawX, int drawY, Image img) {
      g.setClip(drawX, drawY, clipW, clipH);
      // Shifts the image so its region at srcX,srcY lands at drawX,drawY; anchor 20 is TOP|LEFT.
      g.drawImage(img, drawX - srcX, drawY - srcY, 20);
      g.setClip(0, 0, 240, 320);
   }
}
