/*
 * Draws a full-width grey caption strip across the owning screen, with dark text at a fixed
 * horizontal offset.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class CaptionBar extends TextItem {

	private TitlePanel screen;
    private final int textX;

    public CaptionBar(TitlePanel screen, int color, String text, int textX) {
        super(0x393535, text);
        this.screen = screen;
        this.textX = textX;
    }

    public final void drawText(Graphics g) {
        paintFont(g);
    }

    public final void paintFont(Graphics g) {
        g.setColor(0xB8B8B8);
        g.fillRect(0, y, screen.width, height);
        g.setColor(0x393535);
        // Minus binds tighter than the shift, so the text is centred vertically: a height of 20
        // with a 12-pixel font gives y + 4.
        g.drawString(text, textX, y + (height - g.getFont().getHeight() >> 1), Graphics.LEFT | Graphics.TOP);
    }
}
