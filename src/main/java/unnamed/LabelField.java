/*
 * Inline key-value field: an optional black label on the left and a framed value box on the right,
 * whose text is centred and clipped to the box. The constructor splits the given width between
 * label and box. paintColored and paintSelf draw the unfocused and focused frames, then drawText
 * draws the label and the value.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class LabelField extends ButtonBase {
    /* 标签文本（为 null 时表示仅显示值） */
    public String label;
    /* 标签与值之间的水平间距 */
    private byte gap = 4;
    /* 标签文字左侧偏移 */
    private int labelOffset;
    /* 值文字的水平起始坐标 */
    public int valueX;
    /* 值区域宽度 */
    public int valueWidth;

    /**
     * 直接设置值区域的显示宽度。
     */
    public final void setValueWidth(int w) {
        this.valueWidth = w;
        // The total width ends at the value box's right edge, so the right-hand margin of 5 left
        // by the constructor is dropped.
        this.width = valueX + this.valueWidth;
    }

    /**
     * 创建行内键值输入框。
     *
     * @param aLabel    左侧标签文本（为 null 则不显示标签）
     * @param aFont     渲染字体
     * @param aWidth    组件总宽度
     */
    public LabelField(String aLabel, Font aFont, int aWidth) {
        x = 0;
        label = aLabel;
        width = aWidth;
        font = aFont;
        if (aLabel != null) {
            int labelWidth = aFont.stringWidth(aLabel);
            // Example: width 120 and a label 40 wide give valueWidth 120 - 40 - 4 - 10 = 66 and
            // valueX 5 + 40 + 4 = 49; with no label the box is 110 wide, starting at x 5.
            valueWidth = aWidth - labelWidth - gap - 5 * 2;
            labelOffset = 5;
            valueX = labelOffset + labelWidth + gap;
        } else {
            valueWidth = aWidth - 5 * 2;
            valueX = 5;
        }

        height = aFont.getHeight() + 4;
    }

    /**
     * 绘制标签与水平居中的值文字。
     *
     * @param g 绘图上下文
     */
    public final void drawText(Graphics g) {
        if (font != null) {
            g.setFont(font);
        }

        if (label != null) {
            g.setColor(0);
            g.drawString(label, x + labelOffset, y + 3, 0);
        }

        Draw.saveClip(g);
        // Clipping to the box cuts off value text wider than valueWidth instead of letting it run
        // over the label or the frame.
        g.setClip(x + valueX, y, valueWidth, height);
        g.setColor(Theme.textColors[0]);
        if (text != null) {
            g.drawString(text, x + valueX + (valueWidth >> 1), y + 2,
                    Graphics.TOP | Graphics.HCENTER);
        }
        Draw.restoreClip(g);
    }

    /**
     * 绘制值区域为白底灰边框。
     *
     * @param g 绘图上下文
     */
    public final void paintColored(Graphics g) {
        g.setColor(0xFFFFFF);
        g.fillRect(x + valueX, y, valueWidth, height);
        g.setColor(0xC8C8C8);
        g.drawRect(x + valueX, y, valueWidth - 1, height - 1);
        drawText(g);
    }

    /**
     * 绘制值区域为白底 + 主题色双框（聚焦高亮）。
     *
     * @param g 绘图上下文
     */
    public final void paintSelf(Graphics g) {
        g.setColor(0xFFFFFF);
        g.fillRect(x + valueX, y, valueWidth, height);
        g.setColor(0x3F760A);
        g.drawRect(x + valueX, y, valueWidth - 1, height - 1);
        g.drawRect(x + valueX + 1, y + 1, valueWidth - 3, height - 3);
        drawText(g);
    }

    /* 不填充背景。 */
    public final void fillBackground(Graphics g, int aColor) {
        // no-op
    }
}
