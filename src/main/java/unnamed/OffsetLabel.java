/*
 * Label drawn offsetX pixels to the right of its own x and centred vertically in its height, in
 * one fixed colour, using the font the Graphics currently holds.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class OffsetLabel extends TextItem {
	private final int offsetX;

	public OffsetLabel(TitlePanel owner, int id, String txt, Font font,
			int offsetX) {
		super(0, txt, font);
		this.offsetX = offsetX;
	}

	public final void drawText(Graphics g) {
		paintFont(g);
	}

	public final void paintFont(Graphics g) {
		g.setColor(3749173);
		g.drawString(text, x + offsetX, y + ((height - g.getFont().getHeight()) >> 1), Graphics.LEFT
				| Graphics.TOP);
	}

}
