/*
 * Framed multi-line text box. setText wraps the text into a TextPane inset 2 pixels inside the
 * box, and drawing, per-frame scrolling and the focus queries are all passed to that pane. As a
 * ButtonBase, it is painted by the owning ItemList like any other item.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class TextArea extends ButtonBase {
    /* 文本布局管理器（wrap 后的多行文字容器） */
    private TextPane textLayout;

    /*
     * 创建文本区域指定尺寸。
     */
    public TextArea(int w, int h) {
        width = w;
        height = h;
    }

    /*
     * 设置文本并执行 word-wrap，在组件高度内生成子布局。
     */
    public final void setText(String aText) {
        if (aText == null) {
            // null drops the layout, so nothing is drawn and both focus queries return true, but
            // the text field keeps its previous value.
            textLayout = null;
            return;
        }
        text = aText;
        // Example: width 120 wraps at 120 - 5 - 4 = 111, and the 116-wide pane gets contentWidth
        // 116 - 5 = 111 from its own setWidth, so the wrapped lines fit the pane's content area.
        textLayout = TextPane.create(aText, width - 5 /* bounds */
                        - 2 - 2, owner.font);
        TextPane sub = textLayout;
        TextItem self = this;
        // The pane takes the item's x and y at this moment, so setText must follow appendItem,
        // which sets y; moving the item later leaves the text behind.
        sub.setBounds(self.x + 2, self.y + 2, self.width - 2 - 2,
                self.height - 2 - 2);
    }

    /* 委托子布局绘制多行文字。 */
    public final void drawText(Graphics g) {
        if (textLayout != null) {
            g.setColor(0);
            textLayout.paintItems(g);
        }
    }

    /* 绘制组件外观：白色背景 + 灰色边框。 */
    public final void paintColored(Graphics g) {
        g.setColor(0xFFFFFF);
        g.fillRect(this.x + 2, this.y + 2,
                this.width - 2 - 2, this.height - 2 - 2);
        g.setColor(0xC8C8C8);
        g.drawRect(this.x + 2, this.y + 2,
                this.width - 2 - 2 - 1, this.height - 2 - 2 - 1);
        drawText(g);
    }

    /* 绘制聚焦状态：白色背景 + 主题色双边框。 */
    public final void paintSelf(Graphics g) {
        Draw.drawGradientRect(g, 0xFFFFFF, Theme.accentColors[0],
                this.x + 2, this.y + 2,
                this.width - 2 - 2, this.height - 2 - 2);
        g.setColor(0xFFFFFF);
        g.fillRect(this.x + 2, this.y + 2,
                this.width - 2 - 2, this.height - 2 - 2);
        g.setColor(0x3F760A);
        g.drawRect(this.x + 2, this.y + 2,
                this.width - 2 - 2 - 1, this.height - 2 - 2 - 1);
        g.drawRect(this.x + 2 + 1, this.y + 2 + 1,
                this.width - 2 - 2 - 3,
                this.height - 2 - 2 - 3);

        drawText(g);
    }

    /* 委托子布局刷新滚动逻辑。 */
    public final void refresh() {
        if (textLayout != null) {
            textLayout.refresh();
        }
    }

    /* 子布局未溢出时始终可聚焦，否则仅在滚到顶部时可聚焦。 */
    public final boolean isFocusable() {
        if (textLayout != null && textLayout.overflow) {
            return textLayout.isAtTop();
        } else {
            return true;
        }
    }

    /* 子布局未溢出时始终可选中，否则仅在滚到底部时可选中。 */
    public final boolean isSelectable() {
        if (textLayout != null && textLayout.overflow) {
            return textLayout.isAtBottom();
        } else {
            return true;
        }
    }
}
