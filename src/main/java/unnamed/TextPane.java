/*
 * Scrollable block of wrapped text built on ItemList. create and createPlain split text into rows
 * with Draw.wrapLines and append one TextItem per row. refresh scrolls the view in 4-pixel steps
 * on actions 1 and 6 when the text overflows, moves selectedIndex on 2 and 5, and reports action 8
 * to the listener. TextArea owns one and forwards its painting and refresh to it.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;

public final class TextPane extends ItemList {
    /* 布尔标志: 是否切换原始/左键位 */
    private boolean useAltKeys;

    /**
     * 创建一个空的文本布局面板。
     */
    public TextPane() {
        useAltKeys = true;
        resetIndices();
        TextPane self = this;
        // false makes paintItems call paintSelf and paintColored. dispatchSideKeys false means
        // handleInput never dispatches soft keys.
        self.highlightSelected = false;
        this.dispatchSideKeys = false;
        // Separate and empty, so applySelection leaves selectedIndex unnormalized and
        // scrollToSelection does nothing.
        this.entries = new Vector();
        this.font = Theme.defaultFont;
        this.dispatchSideKeys = false;
    }

    /**
     * 刷新：上下键滚动内容，左右键移动选中项，确认键通知监听器。
     */
    public final void refresh() {
        int action = GameCanvas.repeatAction;
        if (useAltKeys) {
            // useAltKeys is set in the constructor, so action comes from heldAction.
            action = GameCanvas.heldAction;
        }

        switch (action) {
            case 1:
                ItemList upList = this;
                int upOffset;
                if (overflow) {
                    // Scrolling happens only when the last paint found the text taller than the
                    // view; the loop flag is passed to ScrollBarUtil with a step of -4, while
                    // action 6 uses +4.
                    upOffset = ScrollBarUtil.clampScrollOffset(upList.loopUp,
                            upList.scrollOffset, -4, upList.viewHeight,
                            upList.totalHeight);
                    upList.scrollOffset = upOffset;
                }
                break;
            case 2:
            case 5:
                // The index step reads repeatAction directly, so when action came from heldAction,
                // a held key changes selectedIndex only on frames where repeatAction is also 2 or
                // 5.
                if (GameCanvas.repeatAction == 2) {
                    selectedIndex--;
                } else if (GameCanvas.repeatAction == 5) {
                    selectedIndex++;
                }

                this.applySelection();
                break;
            case 6:
                ItemList downList = this;
                int downOffset;
                if (overflow) {
                    downOffset = ScrollBarUtil.clampScrollOffset(downList.loopDown,
                            downList.scrollOffset, 4, downList.viewHeight,
                            downList.totalHeight);
                    downList.scrollOffset = downOffset;
                }
                break;
            case 3:
            case 4:
            case 7:
            default:
                break;
            case 8:
                // Reports the pane itself and selectedIndex as the steps above left it, since the
                // empty entries keep applySelection from normalizing it.
                if (listener != null) {
                    listener.onSelect(this, selectedIndex);
                }
        }
    }

    /**
     * 静态工厂：用指定字体按宽度自动换行，在该字体下计算每行高度。
     */
    public static final TextPane create(String text, int aWidth, Font aFont) {
        TextPane pane = new TextPane();
        // Must precede addText, which measures with font.
        pane.font = aFont;
        String[] lines = Draw.wrapLines(text, aFont, aWidth);

        for (int index = 0; index < lines.length; ++index) {
            TextItem item = pane.addText(lines[index]);
            item.font = aFont;
        }
        return pane;
    }

    /**
     * 静态工厂：按 smallFont 宽度自动换行，以面板字体添加黑色文本行。
     */
    public static final TextPane createPlain(String text, int aWidth, int aFg) {
        TextPane pane = new TextPane();
        // Splitting uses smallFont widths, while items are measured and drawn with font.
        String[] lines = Draw.wrapLines(text, Theme.smallFont, aWidth);

        for (int index = 0; index < lines.length; ++index) {
            pane.addText(lines[index], 0);
        }
        return pane;
    }
}
