/*
 * Abstract item whose subclasses set an icon cell, text and colour and implement activate on a
 * MainCanvas; paintItem draws them at fixed positions.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public abstract class HiddenItem
{
	public abstract void activate(final MainCanvas canvas);

	public int iconIndex;
	public boolean selected = false;
	public String text;
	public int colorG;
	public int colorR;
	public int colorB;

	public void paintItem(final Graphics graphics)
	{
		// iconIndex is 1-based, so index 7 reads the 12-pixel cell at x 72.
		graphics.drawRegion(MainCanvas.jewelSheet, (iconIndex - 1) * 12, 0, 12, 12, 0, 35, 292, 20);
		graphics.setColor(colorR, colorG, colorB);
		graphics.setFont(Font.getFont(0, 0, 8));
		graphics.drawString(text, 50, 292, 20);
	}
}
