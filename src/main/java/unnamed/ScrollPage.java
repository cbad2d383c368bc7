/*
 * List that steps its selection in handleInput and reports each step to its listener right away.
 * It reads the repeat action instead of the press action when useLeftKeys is set. paintFont fills
 * the list area with grey before drawing the text.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ScrollPage
        extends ItemList {

    public ScrollPage(TitlePanel titlePanel) {
    }

    public final void handleInput() {
        // The focused item refreshes on every call, even when no step happens.
        if (this.focusedItem != null) {
            this.focusedItem.refresh();
        }
        int pressedKey = GameCanvas.pressAction;
        if (this.useLeftKeys) {
            pressedKey = GameCanvas.repeatAction;
        }
        // Action 2 moves the selection back by one and 5 forward. applySelection runs before the
        // listener sees the new index.
        if (pressedKey == 2 || pressedKey == 5) {
            if (pressedKey == 2) {
                this.selectedIndex--;
            } else {
                this.selectedIndex++;
            }
            applySelection();
            this.listener.onSelect(this, this.selectedIndex);
        }
    }

    public final void paintFont(Graphics g) {
        // Fills the whole list bounds before the text is drawn.
        g.setColor(12105912);
        g.fillRect(this.originX, this.originY, this.width, this.height);
        super.paintFont(g);
    }
}
