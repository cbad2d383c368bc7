/*
 * Confirm-or-cancel dialog built on TitlePanel. setMessage sizes the panel to the message and
 * fills a TextPane with the text and two buttons. onSelect turns the chosen button into result and
 * calls the onConfirm hook. Both onSelect and refresh close the dialog by clearing
 * GameApp.screens[1]. setMessage has to run before refresh or onSelect, because both of them read
 * textPane.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class DialogPanel extends TitlePanel
{
	private TextPane textPane;
	/**
	 * Stays 0 until a button is chosen, then becomes 1 for the first button and 2 for any other.
	 */
	public int result;
	public String confirmText;
	public String cancelText;

	public DialogPanel()
	{
		result = 0;
		confirmText = "确定";
		cancelText = "取消";
		layoutForMode((byte) 1);

		clipX = x;
		clipY = y;
		clipWidth = width;
		clipHeight = height;
		try
		{
			Thread.sleep(600L);
		}
		catch (InterruptedException e)
		{
			e.printStackTrace();
		}
	}

	public final void setMessage(String message)
	{
		// Measured against the clip before re-layout: a clip 220 wide gives 200, and a message
		// wider than that takes layout mode 4 instead of 1.
		int panelWidth = clipWidth * 10 / 11;
		
		int messageWidth = Theme.smallFont.stringWidth(message);
		
		if (messageWidth > panelWidth)
		{
			layoutForMode((byte) 4);
		}
		else
		{
			layoutForMode((byte) 1);
		}
		clipX = x;
		clipY = y;
		clipWidth = width;
		clipHeight = height;

		textPane = TextPane.create(message, panelWidth, Theme.smallFont);

		textPane.font = Theme.smallFont;
		
		TextButton confirmButton = TextButton.createButton(confirmText, Theme.smallFont);
		textPane.appendItem(confirmButton);
		textPane.entries.addElement(textPane.items.lastElement());

		TextItem cancelButton = TextButton.createButton(cancelText, Theme.smallFont);
		textPane.appendSameRow(cancelButton);
		cancelButton.x += 10;
		textPane.entries.addElement(textPane.items.lastElement());


		textPane.updating = true;
		textPane.selectedIndex = 0;
		addItem(textPane);
		// The x position is a quarter of the clip's right edge, so clipX 10 and clipWidth 220 give
		// 57.
		textPane.setBounds((clipX + clipWidth) >> 2, clipY + 20, clipWidth, clipHeight);

	}

	public final void paintContent(final Graphics graphics)
	{
		graphics.setClip(x, y, width, height);
		graphics.setColor(0xffffff);
		graphics.fillRect(x, y, width, height);
		graphics.setColor(0x3f760a);
		graphics.drawRect(x, y, width - 1, height - 1);
		graphics.setColor(0x00);
	}

	public final void refresh()
	{
		super.refresh();
		textPane.refresh();
		// Action 8 (Canvas.FIRE) or either soft key closes the dialog.
		// The slot is cleared only while it still holds this dialog, so a message that onConfirm
		// has put there stays.
		if ((GameCanvas.repeatAction == 8 || GameCanvas.repeatAction == 99 || GameCanvas.repeatAction == 98) && GameApp.screens[1] == this)
		{
			GameApp.screens[1] = null;
		}
	}

	public final void onSelect(Object button, int id)
	{
		if (button == textPane)
		{
			if (textPane.selectedIndex == 0)
			{
				result = 1;
			}
			else
			{
				result = 2;
			}
			onConfirm();
			if (GameApp.screens[1] == this)
			{
				GameApp.screens[1] = null;
			}
		}
	}

	public void onConfirm()
	{
	}

	public final void paintFont(Graphics g)
	{
		super.paintFont(g);
	}
}
