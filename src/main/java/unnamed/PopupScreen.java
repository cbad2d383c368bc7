package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Dialog with a 25-pixel title band and wrapped text below it.
 */
public final class PopupScreen extends TitlePanel {
   public PopupScreen() {
      this.setMode((byte)1);
      this.contentX = frameX;
      this.contentY = this.frameY + 25;
      this.contentWidth = frameWidth;
      this.contentHeight = frameHeight - 25;
   }

   public final void setText(String text) {
      // Text width is the content width minus 5 and 6 pixels of margin. Height is lines times font
      // height plus 1, so 4 lines at 14 pixels give 60.
      int textWidth = this.contentWidth - 5 - 6;
      int textHeight = Draw.wrapLines(text, Theme.smallFont, textWidth).length * (Theme.smallFont.getHeight() + 1);
      ItemList textList = TextPane.createTextList(text, textWidth, Theme.smallFont);
      this.add(textList);
      // Text that fits leaves the popup at its preset size.
      if (textHeight < this.contentHeight) {
         textList.setBounds(this.contentX, this.contentY, this.contentWidth, this.contentHeight);
      } else {
         // grow the popup to fit the text and center it vertically
         this.frameHeight = textHeight + 25;
         this.contentHeight = textHeight;
         // The top clamps to 0 when the grown popup is taller than the screen.
         this.frameY = (GameCanvas.screenHeight - this.frameHeight) / 2 > 0 ? (GameCanvas.screenHeight - this.frameHeight) / 2 : 0;
         this.contentY = this.frameY + 25;
         textList.setBounds(this.contentX, this.contentY, this.contentWidth, textHeight);
      }

   }

   public final void paintContent(Graphics graphics) {
      graphics.setFont(Theme.smallFont);
      graphics.setClip(frameX, this.frameY, frameWidth, frameHeight);
      graphics.setColor(16777215);
      graphics.fillRect(frameX, this.frameY, frameWidth, frameHeight);
      graphics.setColor(0);
      // drawRect covers width+1 pixels, hence the minus 1.
      graphics.drawRect(frameX, this.frameY, frameWidth - 1, frameHeight - 1);
      int barY = this.frameY;
      graphics.setColor(6841958);
      // Bands of 12, 11 and 2 pixels add up to the 25-pixel title offset.
      graphics.fillRect(frameX, barY, frameWidth, 12);
      barY = barY + 12;
      graphics.setColor(2499621);
      graphics.fillRect(frameX, barY, frameWidth, 11);
      barY = barY + 11;
      graphics.setColor(4159242);
      graphics.fillRect(frameX, barY, frameWidth, 2);
   }

   public final void refresh() {
      super.refresh();
      // Actions 8, 99 and 98 close the popup by clearing dialog slot 1.
      if (GameCanvas.repeatAction == 8 || GameCanvas.repeatAction == 99 || GameCanvas.repeatAction == 98) {
         GameApp.dialogs[1] = null;
      }

   }

   public final void paintFont(Graphics graphics) {
      super.paintFont(graphics);
   }
}
