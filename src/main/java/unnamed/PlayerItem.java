/*
 * List item that paints a 0xececec background under its text. The constructor passes its two ints
 * to ImageListItem.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class PlayerItem
        extends ImageListItem {

    public PlayerItem(FriendAchieveScreen achieveScreen, int width,
                                 int height) {
        super(width, height);
    }

    public final void drawText(Graphics g) {
        this.fillBackground(g, 0xececec);
        super.drawText(g);
    }
}
