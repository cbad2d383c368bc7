/*
 * Button that draws its own centred label in paintColored and paintSelf, leaving drawText empty;
 * selected switches between the normal colours and greyed ones. The default width is the text plus
 * 24 pixels, createButton gives a narrower one, and the three-argument constructor forces a fixed
 * width.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class TextButton extends ButtonBase {
    public boolean selected = true;

    /* 创建按钮，使用外部提供的字体。 */
    public TextButton(String text, Font font) {
        this.text = text;
        this.font = font;

        int textWidth = font.stringWidth(text);
        this.height = this.font.getHeight() + 4;
        this.width = textWidth + 10 + 10 + 4;
    }

    /* 创建边距较窄的按钮。 */
    public static final TextButton createButton(String text, Font font) {
        int textWidth = font.stringWidth(text);
        TextButton item = new TextButton(text, font);
        // Example: text 40 wide gives a button 64 pixels wide from the constructor and 48 from
        // createButton; the height is the font height plus 4 either way.
        item.width = textWidth + 2 + 2 + 4;
        return item;
    }

    /* 创建按钮，使用给定的固定宽度。 */
    public TextButton(String text, Font font, int width) {
        this(text, font);
        this.width = width;
    }

    /* 本方法为空 —— 文字由 paintSelf()/paintColored() 直接绘制。 */
    public void drawText(Graphics g) {
    }

    /* 绘制按钮：灰色背景 + 选中色文字（用于非选中状态）。 */
    public final void paintColored(Graphics g) {
        if (font != null) {
            g.setFont(font);
        }

        g.setColor(0xD5D5D5);
        g.fillRect(x, y, width, height);
        if (selected) {
            g.setColor(0x3F760A);
        } else {
            g.setColor(0x607B8B);
        }
        // Draw.drawCentered receives the button's centre point.
        Draw.drawCentered(g, text, x + (width >> 1), y + (height >> 1));
    }

    /* 绘制选中按钮：选中色背景 + 白色文字（不可用时为灰色）。 */
    public final void paintSelf(Graphics g) {
        if (font != null) {
            g.setFont(font);
        }

        if (selected) {
            g.setColor(0x3F760A);
        } else {
            g.setColor(0x969696);
        }
        g.fillRect(x, y, width, height);
        if (selected) {
            g.setColor(0xFFFFFF);
        } else {
            g.setColor(0x607B8B);
        }

        Draw.drawCentered(g, text, x + (width >> 1), y + (height >> 1));
    }

    /* 不填充背景。 */
    public final void fillBackground(Graphics g, int selectedColor) {
    }
}
