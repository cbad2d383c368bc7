package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Header item of the challenge screen, drawn over a light background.
 */
public final class HeaderBar extends ImageListItem
{

    public HeaderBar(ChallengePage page, int y, int width)
    {
        super(y, width);
    }

    public final void drawText(Graphics g)
    {
        // Fills the bounds first so the inherited text draw lands on the background.
        fillBackground(g, 15527148);
        super.drawText(g);
    }
}
