/*
 * List item that paints a 0xececec background under its text. The constructor passes top and width
 * to ImageListItem.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class HighlightItem
        extends ImageListItem {

    public HighlightItem(FriendsScreen screen, int top, int width) {
        super(top, width);
    }

    public final void drawText(Graphics g) {
        this.fillBackground(g, 0xececec);
        super.drawText(g);
    }
}
