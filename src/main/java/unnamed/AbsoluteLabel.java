/*
 * Label drawn at the fixed column x2, ignoring its own x, and centred vertically in its height in
 * one fixed colour; drawText and paintFont paint it the same way.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class AbsoluteLabel extends TextItem {
	private final int x2;

	public AbsoluteLabel(TitlePanel owner, int id, String txt, Font font,
			int x2) {
		super(0, txt, font);
		this.x2 = x2;
	}

	public final void drawText(Graphics g) {
		paintFont(g);
	}

	public final void paintFont(Graphics g) {
		g.setColor(3749173);
		g.drawString(text, x2, y + ((height - g.getFont().getHeight()) >> 1),
				Graphics.LEFT | Graphics.TOP);
	}

}
