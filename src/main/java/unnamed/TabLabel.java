/*
 * Tab caption that paints a highlight behind itself only while it is its owner's selected item.
 * The highlight is one colour when the owner has focus and white otherwise, and the text is black.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class TabLabel extends TextItem {
	public TabLabel(TitlePanel owner, int id,String text,Font font){
		super(0,text,font);
	}
	
	public final void drawText(Graphics g){
		// fill background
		if (owner.selectedItem() == this) {
			if (owner.updating) {
				g.setColor(4158986);
			} else {
				g.setColor(0xffffff);
			}
			// The fill extends 2 px past each side, so a width of 40 gives a 44 px box.
			g.fillRect(x - 2, y + 1, width + 2 + 2, height - 1);
		}

		// menu text
		g.setColor(0);
		g.drawString(this.text, x, y +((height -g.getFont().getHeight())>>1), Graphics.LEFT | Graphics.TOP);
	}
}
