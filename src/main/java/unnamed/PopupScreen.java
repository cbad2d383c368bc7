/*
 * A popup with a 25-pixel title bar. setText adds a wrapped text list and grows the popup when the
 * text is taller than the clip area. paintContent draws a white body, a black border and a bar of
 * 12, 11 and 2 pixel bands, which adds up to the 25-pixel offset. refresh closes the popup by
 * clearing GameApp.screens[1] on repeatAction 8, 98 or 99.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class PopupScreen extends TitlePanel {
   public PopupScreen() {
      this.layoutForMode((byte)1);
      this.clipX = x;
      this.clipY = this.y + 25;
      this.clipWidth = width;
      this.clipHeight = height - 25;
   }

   public final void setText(String text) {
      // Five and six pixels of margin are taken from the text width.
      int textWidth = this.clipWidth - 5 - 6;
      // The height is estimated as line count times the font height plus 1; 4 lines of a 12-pixel
      // font give 52.
      int textHeight = Draw.wrapLines(text, Theme.smallFont, textWidth).length * (Theme.smallFont.getHeight() + 1);
      ItemList textList = TextPane.create(text, textWidth, Theme.smallFont);
      this.addItem(textList);
      if (textHeight < this.clipHeight) {
         textList.setBounds(this.clipX, this.clipY, this.clipWidth, this.clipHeight);
      } else {
         // grow the popup to fit the text and center it vertically
         this.height = textHeight + 25;
         this.clipHeight = textHeight;
         // A popup taller than the screen is pinned to y 0 instead of a negative y.
         this.y = (GameCanvas.screenHeight - this.height) / 2 > 0 ? (GameCanvas.screenHeight - this.height) / 2 : 0;
         this.clipY = this.y + 25;
         textList.setBounds(this.clipX, this.clipY, this.clipWidth, textHeight);
      }

   }

   public final void paintContent(Graphics graphics) {
      graphics.setFont(Theme.smallFont);
      graphics.setClip(x, this.y, width, height);
      graphics.setColor(16777215);
      graphics.fillRect(x, this.y, width, height);
      graphics.setColor(0);
      graphics.drawRect(x, this.y, width - 1, height - 1);
      int barY = this.y;
      graphics.setColor(6841958);
      graphics.fillRect(x, barY, width, 12);
      barY = barY + 12;
      graphics.setColor(2499621);
      graphics.fillRect(x, barY, width, 11);
      barY = barY + 11;
      graphics.setColor(4159242);
      graphics.fillRect(x, barY, width, 2);
   }

   public final void refresh() {
      super.refresh();
      if (GameCanvas.repeatAction == 8 || GameCanvas.repeatAction == 99 || GameCanvas.repeatAction == 98) {
         GameApp.screens[1] = null;
      }

   }

   public final void paintFont(Graphics graphics) {
      super.paintFont(graphics);
   }
}
