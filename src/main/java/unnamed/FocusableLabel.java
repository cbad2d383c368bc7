/*
 * Draws a text label that gets a highlight bar when it is its owner's selected item: green while
 * the owner is updating, white otherwise.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class FocusableLabel extends TextItem {

	public FocusableLabel(TitlePanel inst, int x1, String s1, Font flItemFont) {
		super(0, s1, flItemFont);
	}

	public final void drawText(final Graphics g) {
		if (owner.selectedItem() == this) {
			g.setColor(owner.updating ? 0x3F760A : 0xFFFFFF);
			// The bar reaches two pixels past each side of the text.
			g.fillRect(x - 2, y + 1, width + 2 + 2, height - 1);
		}
		g.setColor(0);
		g.drawString(text, x, y + (height - g.getFont().getHeight() >> 1), Graphics.LEFT | Graphics.TOP);
	}
}
