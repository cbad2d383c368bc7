/*
 * ListContainer base for screens drawn with a 25-pixel header and a 25-pixel footer; the footer
 * carries two labels from menuLabels, picked by downIndex and upIndex. addItem makes the panel the
 * listener of each child, so their selections reach onSelect, which subclasses override. refresh
 * resumes the game when the right soft key (action 99) is pressed. The create helpers add
 * ready-made caption bars and two-button rows as children.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class TitlePanel extends ListContainer implements SelectListener
{
	public String[] menuLabels =
	{ "返回游戏", "返回上一级" };
	private static Image titleIcon = Draw.loadImage("/res/title_icon.png");

	public TitlePanel()
	{
		clipX = 0;
		clipY = 25;
		clipWidth = width;
		// The content clip leaves 25 pixels at top and bottom for the bars, so a 320-high panel
		// gets 270.
		clipHeight = height - clipY - 25;
		downIndex = 0;
		upIndex = 1;
	}
	public void paintContent(final Graphics graphics)
	{
		drawTitleBar(graphics);
		
		int baseY = height - 25;
		graphics.setColor(0xffffff);
		// Each label is centred in the 25-pixel footer; a 15-pixel font gives a 5-pixel offset.
		graphics.drawString(this.menuLabels[this.downIndex], 9, baseY + ((25 - graphics.getFont().getHeight()) >> 1), Graphics.LEFT | Graphics.TOP);
		graphics.drawString(this.menuLabels[this.upIndex], width - 9, baseY + ((25 - graphics.getFont().getHeight()) >> 1), Graphics.RIGHT | Graphics.TOP);
	
	}
	public final void drawLeftLabel(final Graphics graphics)
	{
		final int baseY = height - 25;
		graphics.setColor(0xffffff);
		graphics.drawString(this.menuLabels[this.downIndex], 9, baseY + ((25 - graphics.getFont().getHeight()) >> 1), Graphics.LEFT | Graphics.TOP);
	}

	public final void drawTitleBar(Graphics g)
	{
		g.setClip(x, y, width, height);
		g.setColor(0xffffff);
		g.fillRect(x, y, width, height);
		int yy = y;
		g.setColor(0x686666);
		g.fillRect(x, yy, width, 12);
		yy += 12;
		g.setColor(0x262425);
		g.fillRect(x, yy, width, 11);
		yy += 11;
		g.setColor(0x3f770a);
		g.fillRect(x, yy, width, 2);
		// The icon and caption are placed from the canvas origin, not from x and y.
		int xx = 0;
		g.drawImage(titleIcon, xx, 0, Graphics.LEFT | Graphics.TOP);
		xx += titleIcon.getWidth();
		g.setFont(Theme.smallFont);
		xx += 7;
		g.setColor(0xffffff);
		g.drawString("移动游戏圈圈", xx,  (25 - g.getFont().getHeight()) >> 1, Graphics.LEFT | Graphics.TOP);

		// The footer mirrors the header from the bottom edge: 11 dark pixels, 12 grey, then the
		// 2-pixel accent.
		int yyy = y + height - 11;
		g.setColor(0x262425);
		g.fillRect(x, yyy, width, 11);
		yyy -= 12;
		g.setColor(0x686666);
		g.fillRect(x, yyy, width, 12);
		yyy -= 2;
		g.setColor(0x3f770a);
		g.fillRect(x, yyy, width, 2);
	}

	@Override
	public void onSelect(final Object o, final int n)
	{
	}

	public void refresh()
	{
		super.refresh();
		if (GameCanvas.pressAction == 99)
		{
			GameApp.resume();
		}
	}
	public final void addItem(Component item)
	{
		item.listener = this;
		children.addElement(item);
	}
	/**
	 * Adds a CaptionBar barHeight high at barY; its text starts at textX.
	 */
	public final TextItem createCaptionBar(String labelText, int barHeight, int barY, int textX)
	{
		TextItem bar = new CaptionBar(this, 0x393535, labelText, textX);
		bar.height = barHeight;
		bar.y = barY;
		addItem(bar);
		return bar;
	}

	public final ItemList createTwoButtonRow(String leftLabel, String rightLabel, int height, int yPosition, int itemHeight)
	{
		ItemList row = new ScrollPage(this);
		row.font = Theme.smallFont;
		row.setBounds(0, yPosition, width, 25);
		row.highlightSelected = false;
		
		// The labels use the panel's own font, while the row itself is set to Theme.smallFont.
		TextItem leftButton = new TabLabel(this, 0, leftLabel, font);
		leftButton.height = 25;
		leftButton.y = yPosition;
		row.appendItem(leftButton);
		leftButton.x = 10;
		
		TextItem rightButton = new FocusableLabel(this, 0, rightLabel, font);
		rightButton.height = 25;
		rightButton.y = yPosition;
		row.appendSameRow(rightButton);
		rightButton.x += 4;

		row.updating = true;
		row.selectIndex(0);
		addItem(row);
		return row;
	}

}
