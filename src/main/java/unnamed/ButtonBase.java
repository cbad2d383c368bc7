/*
 * Rectangular text item drawn on a flat fill, grey when unfocused and the theme green when
 * focused, with the text from drawText on top. paintFont chooses between the two styles by
 * focused; subclasses override paintSelf, paintColored and fillBackground to restyle.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class ButtonBase extends TextItem {
    public boolean focused;

    /**
     * 绘制按钮：灰色背景 + 文字（用于非聚焦状态）。
     *
     * @param g 绘图上下文
     */
    public void paintColored(Graphics g) {
        g.setColor(0xD5D5D5);
        g.fillRect(x, y, width, height);
        drawText(g);
    }

    /**
     * 绘制按钮：主题色背景 + 文字（用于聚焦状态）。
     *
     * @param g 绘图上下文
     */
    public void paintSelf(Graphics g) {
        g.setColor(0x3F760A);
        g.fillRect(x, y, width, height);
        drawText(g);
    }

    public void fillBackground(Graphics g, int color) {
        g.setColor(0x3F760A);
        g.fillRect(x, y, width, height);
    }

    /**
     * 绘制按钮的完整状态：根据 focused 切换不同样式。
     *
     * @param g 绘图上下文
     */
    public final void paintFont(Graphics g) {
        if (focused) {
            fillBackground(g, color);
            paintSelf(g);
            drawText(g);
        } else {
            paintColored(g);
            drawText(g);
        }
    }
}
