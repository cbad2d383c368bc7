/*
 * Image list item that fills its background light grey before drawing its normal content.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class TitleBar extends ImageListItem {
	public TitleBar(CommentPage owner, int top, int width){
		super(top,width);
	}

	public final void drawText(Graphics g) {
		fillBackground(g, 0xececec);
		super.drawText(g);
	}
}
