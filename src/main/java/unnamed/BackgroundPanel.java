/*
 * Item list painted over a solid grey fill of its whole bounds, with the list's own items drawn on
 * top.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class BackgroundPanel extends ItemList {
	public BackgroundPanel(TitlePanel owner){
		
	}
	
	public final void paintFont(Graphics g){
		g.setColor(0xB8B8B8);
		g.fillRect(originX, originY, width, height);
		super.paintFont(g);
	}
}
