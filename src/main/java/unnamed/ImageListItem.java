/*
 * A list row that draws an icon at the left, vertically centred, with a TextPane to its right. The
 * row's height is the taller of the icon and the text box, plus 3 pixels above and below. setIcon
 * and layoutIn both recompute the height. layoutIn reads the icon's width, so setIcon must come
 * first.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ImageListItem extends TextItem {
   private Image icon;
   public TextPane textBox;
   private int iconMargin = 9;
   public int textGap = 9;
   private int padding = 4;
   private int vPadding = 3;
   public boolean highlighted;

   public ImageListItem() {
   }

   public ImageListItem(int top, int width) {
      this.y = top;
      this.width = width;
   }

   public final void setIcon(Image icon) {
      this.icon = icon;
      this.updateHeight();
   }

   public final void layoutIn(TextPane textBox) {
      this.textBox = textBox;
      this.updateHeight();
      // The text starts after the icon margin, the icon and the gap; a 24-pixel icon gives 9 + 24
      // + 9 = 42.
      int textX = this.iconMargin + this.icon.getWidth() + this.textGap;
      textBox.fitHeight(this.height);
      // The subtraction binds before the shift, so the text box is centred in the row's height.
      textBox.setBounds(textX, this.y + (this.height - textBox.textHeight >> 1), this.width - textX - this.padding, this.height);
   }

   private void updateHeight() {
      int textHeight = this.textBox != null ? this.textBox.boxHeight : 0;
      int iconHeight;
      if (textHeight > (iconHeight = this.icon != null ? this.icon.getHeight() : 0)) {
         // For example, a 30-pixel text box with a 24-pixel icon gives a height of 36.
         this.height = textHeight + this.vPadding + this.vPadding;
      } else {
         this.height = iconHeight + this.vPadding + this.vPadding;
      }
   }

   public void drawText(Graphics g) {
      // The highlight box sits 2 pixels outside the icon on every side.
      if (this.highlighted) {
         Draw.drawBox(g, 10000536, this.iconMargin - 2, this.y + (this.height - this.icon.getHeight() >> 1) - 2, this.icon.getWidth() + 4, this.icon.getHeight() + 4);
      }

      super.drawText(g);
      g.drawImage(this.icon, this.iconMargin, this.y + (this.height - this.icon.getHeight() >> 1), 0);
      // The text box's originY is recomputed on every paint, so it follows any change to y or
      // height.
      this.textBox.originY = this.y + (this.height - this.textBox.textHeight >> 1);
      this.textBox.paintItems(g);
   }
}
