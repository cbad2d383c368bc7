package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * List row without an icon that holds a TextPane block. The block spans the row from x 0, less a
 * 4-pixel right margin; its paddingLeft gives the indent.
 */
public final class MenuItemLayout extends TextItem
{
    public TextPane textBlock;

    private int padding = 4;

    private int vPadding = 3;

    public MenuItemLayout()
    {
    }

    /**
     * Height is the block's height plus 3 pixels above and below. Everything is derived from the
     * current y and width, so callers lay out again after appendItem moves the row.
     */
    public final void layoutText(TextPane block)
    {
        this.textBlock = block;
        this.height = block.boxHeight + this.vPadding + this.vPadding;
        block.fitHeight(this.height);
        block.setBounds(0, this.y + (this.height - block.textHeight >> 1), this.width - this.padding, this.height);
    }

    public void drawText(Graphics g)
    {
        // The block is centred vertically again on every paint.
        this.textBlock.originY = this.y + (this.height - this.textBlock.textHeight >> 1);
        this.textBlock.paintItems(g);
    }
}
