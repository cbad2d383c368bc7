/*
 * Button drawn over a filled box: paintWhiteText draws white text on the accent fill, and drawText
 * draws accent text on a lighter fill.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Button drawn on a filled background; its two paint modes swap the accent and background colors.
 */
public final class FocusButton extends TextButton
{

    public FocusButton(String text, Font font)
    {
        super(text, font);
    }

    /**
     * Overrides the white-text paint to fill the box first, then centers the text in it with
     * Draw.drawCentered.
     */
    public final void paintWhiteText(Graphics g)
    {
        if (font != null)
        {
            g.setFont(font);
        }
        g.setColor(4158986);
        g.fillRect(x, y, width, height);
        g.setColor(16777215);
        Draw.drawCentered(g, text, x + (width >> 1), y + (height >> 1));
    }

    public final void drawText(Graphics g)
    {
        if (font != null)
        {
            g.setFont(font);
        }
        g.setColor(14013909);
        g.fillRect(x, y, width, height);
        g.setColor(4158986);
        Draw.drawCentered(g, text, this.x + (width >> 1), this.y + (height >> 1));
    }
}
