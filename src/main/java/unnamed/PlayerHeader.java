/*
 * List item that paints a 0xececec background under its text. The constructor passes top and width
 * to ImageListItem.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class PlayerHeader
        extends ImageListItem {

    public PlayerHeader(PlayerListPage playerListPage, int top, int width) {
        super(top, width);
    }

    public final void drawText(Graphics g) {
        this.fillBackground(g, 0xececec);
        super.drawText(g);
    }
}
