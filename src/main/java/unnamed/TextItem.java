/*
 * Base text element with position, size, color and an owning ItemList. paintFont goes to
 * paintColored and then drawText, while paintSelf goes to paintWhiteText and then drawText.
 * Subclasses change the look by overriding those two methods.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Base UI element providing drawing helpers and selection metrics.
 */
public class TextItem extends Component
{

    /**
     * 内容属性
     */

    public int color = 130817;

    public String text;

    /**
     * 尺寸属性
     */

    public int x;

    public int y;

    public int width;

    public int height;

    public ItemList owner;

    /**
     * The no-argument constructor starts x at 5; the others leave it 0.
     */
    public TextItem()
    {
        this.x = 5;
    }

    public TextItem(String text)
    {
        this.text = text;
    }

    public TextItem(int color, String text)
    {
        this.color = color;
        this.text = text;
    }

    /**
     * Size is measured from the font, so font and text must be non-null here.
     */
    public TextItem(int color, String text, Font font)
    {
        this.color = color;
        this.font = font;
        this.text = text;
        width = font.stringWidth(this.text);
        height = font.getHeight();

    }

    public void paintSelf(Graphics g)
    {
        paintWhiteText(g);
    }

    public void paintColored(Graphics g)
    {
        // 130817 表示未设置颜色
        if (this.color != 130817)
        {
            g.setColor(this.color);
        }
        drawText(g);
    }

    public void drawText(Graphics g)
    {
        if (font != null)
        {
            g.setFont(font);
        }
        if (text != null)
        {
            // Anchor 0 is treated by MIDP as top-left.
            g.drawString(text, x, y, 0);
        }
    }

    public void paintWhiteText(Graphics g)
    {
        g.setColor(16777215);
        drawText(g);
    }

    public void paintFont(Graphics g)
    {
        paintColored(g);
    }

    public void fillBackground(Graphics g, int color)
    {
        g.setColor(color);
        g.fillRect(x, y, width, height);
    }

    public boolean isFocusable()
    {
        return true;

    }

    public boolean isSelectable()
    {
        return true;

    }
}
