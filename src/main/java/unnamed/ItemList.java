/*
 * Vertical list of TextItems. The append methods give each item an x and y in content coordinates
 * and grow totalHeight. paintItems draws the items that fall in the visible band, shifted by
 * scrollOffset. refresh turns key actions into selection moves that keep the selected entry
 * scrolled into view. items holds what is drawn and entries what can be selected; the constructor
 * makes them one Vector. Set the paddings before setWidth or setBounds, and set contentWidth
 * before the methods that fit, centre or right-align items against it.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class ItemList extends Component
{
    /* 布尔标志: 是否跟随选中项高亮着色 */
    public boolean highlightSelected;
    /* 布尔标志: 是否处于活动更新状态 */
    public boolean updating;
    /* 布尔标志: 向上越过首项时是否取消选中并停止更新 */
    public boolean releaseAtTop;
    /* 布尔标志: 到达底部时是否循环回顶部 */
    public boolean loopDown;
    /* 布尔标志: 到达顶部时是否循环至底部 */
    public boolean loopUp;
    /* 布尔标志: 左右键时是否分发事件 */
    public boolean dispatchSideKeys;
    /* 布尔标志: 是否启用裁剪绘制 */
    public boolean clipEnabled;
    /* 选中项索引: -1 表示无选中 */
    public short selectedIndex;
    /* x 坐标 */
    public int originX;
    /* y 坐标 */
    public int originY;
    /* 当前滚动偏移量 */
    public int scrollOffset;
    /* 内容区域宽度 */
    public int contentWidth;
    /* 内容总高度（所有项高度之和 + 项间距） */
    public int totalHeight;
    /* 组件总宽度 */
    public int width;
    /* 可见区域高度 */
    public int viewHeight;
    /* 组件总高度 */
    public int height;
    /* 项间距（像素） */
    public byte itemGap;
    /* 项列表（TextItem 向量） */
    public Vector items;
    /* 用于选择的项列表 */
    public Vector entries;
    /* 是否绘制选中高亮 */
    private boolean drawable;
    /* 是否超出可见区域，需要显示滚动条 */
    public boolean overflow;
    /* 左内边距（像素） */
    public byte paddingLeft;
    /* 右内边距（像素） */
    public byte paddingRight;
    /* 顶内边距（像素） */
    public byte paddingTop;
    /* 底内边距（像素） */
    public byte paddingBottom;
    /* 默认字体对象 */
    private static Font defaultFont = Theme.plainFont;
    /* 选中项高亮颜色 */
    private int highlightColor;
    /* 当前选中项（可为 null）*/
    public TextItem focusedItem;
    /* Laid-out height of the block: totalHeight plus the top and bottom paddings. */
    public int boxHeight;
    /* Height used to centre the block in its row: boxHeight, at most the row height. */
    public int textHeight;

    /**
     * 创建空列表并完成初始化。
     */
    public ItemList()
    {
        highlightSelected = true;
        updating = true;
        loopDown = true;
        loopUp = true;
        itemGap = 0;
        drawable = true;
        paddingLeft = 0;
        paddingRight = 0;
        paddingTop = 0;
        paddingBottom = 0;
        highlightColor = 0x3F760A;
        focusedItem = null;
        clipEnabled = true;
        // Copies highlightSelected's value once; changing highlightSelected later does not change
        // dispatchSideKeys.
        dispatchSideKeys = highlightSelected;
        selectedIndex = -1;
        resetIndices();
        font = defaultFont;
        // Sharing one Vector means selectedIndex indexes the drawn items directly; a subclass that
        // needs other selection targets assigns its own entries afterwards, as TextPane does.
        entries = items = new Vector();
    }

    /**
     * 创建 TextItem 的工厂方法。
     *
     * @param text  项文本
     * @return      新创建的 TextItem
     */
    private TextItem createItem(String text)
    {
        TextItem textItem = new TextItem();
        textItem.text = text;
        // Size is always measured with the list's font, even when the caller later sets item.font
        // to another font, so layout follows the list's font metrics.
        textItem.width = font.stringWidth(text);
        textItem.height = font.getHeight();
        return textItem;
    }

    /**
     * 应用循环滚动逻辑。
     */
    public final void updateSelection() {
        // Normalizes selectedIndex after a ++/--. Empty entries leave it untouched. Example with 5
        // entries: -1 becomes 4 if loopUp is set (or -1 with updating cleared if releaseAtTop is
        // set); 5 becomes 0 if loopDown is set, else 4.
        if (entries.size() == 0) {
            return;
        }
        if (selectedIndex < 0) {
            if (releaseAtTop) {
                updating = false;
                selectedIndex = -1;
                return;
            }
            if (loopUp) {
                selectedIndex = (short) (entries.size() - 1);
                return;
            }
            selectedIndex = 0;
        } else {
            if (selectedIndex <= entries.size() - 1) {
                return; // within range, nothing to do
            }
            if (loopDown) {
                selectedIndex = 0;
                return;
            }
            selectedIndex = (short) (entries.size() - 1);
        }
    }

    /**
     * 设置组件完整边界。
     *
     * @param aX     x 坐标
     * @param aY     y 坐标
     * @param aW     宽度
     * @param aH     高度
     */
    public final void setBounds(int aX, int aY, int aW, int aH)
    {
        // setWidth and setHeight subtract the current paddings, so padding changes made after this
        // call leave contentWidth and viewHeight stale until the bounds are set again.
        originX = aX;
        originY = aY;
        setWidth(aW);
        setHeight(aH);
    }

    /**
     * 设置组件宽度并更新内容宽度。
     *
     * @param aW 宽度
     */
    public final void setWidth(int aW) {
        width = aW;
        // Five columns on the right are kept for the scroll bar that paintItems draws at originX +
        // width - 5. Example: width 240 with paddings 4 and 4 gives contentWidth 240 - 5 - 4 - 4 =
        // 227.
        contentWidth = aW - 5 /* bounds */
                - paddingLeft - paddingRight;
    }

    /**
     * 设置组件高度并更新视口高度。
     *
     * @param aH 高度
     */
    public final void setHeight(int aH) {
        height = aH;
        viewHeight = aH - paddingTop - paddingBottom;
    }

    /**
     * 让高度适配内容高度。
     */
    public final void fitToContent()
    {
        // With viewHeight equal to totalHeight, paintItems sees no overflow and draws no scroll
        // bar; call it after the last append, since later appends grow totalHeight again.
        viewHeight = totalHeight;
        height = viewHeight + paddingTop + paddingBottom;
        boxHeight = textHeight = height;
    }

    /**
     * Refreshes boxHeight and textHeight for a row maxHeight tall. The caller sets the bounds
     * right after.
     */
    public final void fitHeight(int maxHeight)
    {
        boxHeight = totalHeight + paddingTop + paddingBottom;
        textHeight = boxHeight > maxHeight ? maxHeight : boxHeight;
    }

    /**
     * 绘制所有可见的 TextItem。
     *
     * @param g 绘图上下文
     */
    public final void paintItems(Graphics g)
    {
        // Height of the visible band: the whole content when it fits, else the viewport. It bounds
        // both the clip and the visibility test for each item.
        int scrollTrackHeight = totalHeight;
        // 检测是否需要滚动
        overflow = totalHeight > viewHeight;
        // 绘制位置（含边框偏移）
        int paddingX = originX + paddingLeft;
        int scrollBarX = originX + width - 5;
        if (overflow) {
            scrollTrackHeight = viewHeight;
        }
        int localY = originY + paddingTop;
        int clipWidth = this.contentWidth;
        // 仅当有项时绘制
        Graphics graphics2 = g;
        ItemList self = this;
        if (items.size() != 0) {
            // Each saveClip here is matched by the restoreClip after the loop under the same flag,
            // so the caller's clip is put back.
            if (self.clipEnabled) {
                Draw.saveClip(graphics2);
                graphics2.setClip(paddingX, localY, clipWidth, scrollTrackHeight);
            }
            // From here items draw at their own x and y, shifted up by scrollOffset. The translate
            // after the loop must undo exactly this translation, or later drawing on g is displaced.
            graphics2.translate(paddingX, localY - self.scrollOffset);

            // 如果启用选中效果，绘制选中项高亮
            if (self.updating && self.selectedIndex != -1 && this.drawable && self.entries.size() > 0) {
                // elementAt needs selectedIndex inside entries, which updateSelection enforces
                // after each step. The highlight is drawn before the item loop so the text lands
                // on top of it.
                self.focusedItem = (TextItem) self.entries.elementAt(self.selectedIndex);
                TextItem highlightItem = self.focusedItem;

                // Visibility is tested in content coordinates: a window that starts at
                // scrollOffset and is scrollTrackHeight tall, checked against the item's y and
                // height.
                if (Draw.overlaps(self.scrollOffset, scrollTrackHeight, highlightItem.y, highlightItem.height)) {
                    if (self.highlightSelected) {
                        graphics2.setColor(0xEBEBEB);
                        graphics2.fillRect(self.paddingLeft, highlightItem.y, self.contentWidth - self.paddingLeft - 1, highlightItem.height);
                    } else {
                        // Without the grey bar, the list's highlight colour is handed to the
                        // focused item's own fillBackground.
                        highlightItem.fillBackground(graphics2, self.highlightColor);
                    }
                }
            } else {
                self.focusedItem = null;
            }

            int index = 0;
            while (index < self.items.size()) {
                TextItem currentItem = (TextItem) self.items.elementAt(index);
                boolean isOverlap = Draw.overlaps(self.scrollOffset, scrollTrackHeight, currentItem.y, currentItem.height);

                if (isOverlap) {
                    // Reset for every item because item paint methods such as LabelField.drawText
                    // and TextButton's painters set their own font on g.
                    graphics2.setFont(self.font);
                    // With highlightSelected, the focused item draws with paintWhiteText over the
                    // grey bar; otherwise each item picks its own focused style (paintSelf) or
                    // normal style (paintColored).
                    if (self.highlightSelected) {
                        if (self.focusedItem == currentItem) {
                            currentItem.paintWhiteText(graphics2);
                        } else {
                            currentItem.drawText(graphics2);
                        }
                    } else if (self.focusedItem == currentItem) {
                        currentItem.paintSelf(graphics2);
                    } else {
                        currentItem.paintColored(graphics2);
                    }
                }
                index++;
            }
            graphics2.translate(-paddingX, -localY + self.scrollOffset);
            if (self.clipEnabled) {
                Draw.restoreClip(graphics2);
            }
        }

        // 如果超出可见区域，绘制滚动条
        if (overflow) {
            // The scroll bar is drawn in screen coordinates after the translation is undone. It
            // sits in the five-pixel strip at scrollBarX, from the top of the content area, for
            // viewHeight pixels.
            if (clipEnabled) {
                Draw.saveClip(g);
            }
            ScrollBarUtil.drawScrollBar(g, scrollBarX, localY, viewHeight, scrollOffset, totalHeight, viewHeight);
            if (clipEnabled) {
                Draw.restoreClip(g);
            }
        }
    }

    /**
     * 添加项（不含文本换行，直接追加）。
     *
     * @param item  项对象
     */
    public final void appendItem(TextItem item)
    {
        // 间距
        if (items.size() > 0) {
            // itemGap is added only between items, never before the first. Example: gap 2 and
            // items 14 high get y 0, 16 and 32, ending with totalHeight 46.
            totalHeight += itemGap;
        }
        // 设置 y 位置并添加
        item.y = totalHeight;
        items.addElement(item);
        // 更新总高度
        totalHeight += item.height;
        // TextArea.setText reads owner.font, so a TextArea must be appended before its text is
        // set.
        item.owner = this;
        // Both heights include the paddings and are recomputed on every append, so a later
        // fitHeight call is needed to cap textHeight at a row limit again.
        boxHeight = textHeight = totalHeight + paddingTop + paddingBottom;
    }

    /**
     * 将项在内容区域内水平居中。
     *
     * @param item  项对象
     */
    public final void centerItem(TextItem item)
    {
        // Subtraction binds tighter than the shift, so this is (contentWidth - item.width) / 2.
        // With contentWidth 227 and an item 51 wide, x is 88; an item wider than the content gets
        // a negative x.
        item.x = contentWidth - item.width >> 1;
    }

    /**
     * 直接添加项而不更新布局。
     *
     * @param item  项对象
     */
    public final void addItemRaw(TextItem item)
    {
        // Neither y nor totalHeight changes, so the caller must already have placed the item
        // inside an existing row; the height fields are refreshed from the unchanged totalHeight.
        items.addElement(item);
        item.owner = this;
        boxHeight = textHeight = totalHeight + paddingTop + paddingBottom;
    }

    /**
     * 添加文本项。
     *
     * @param text  文本
     * @return      创建的项
     */
    public final TextItem addText(String text)
    {
        TextItem item = createItem(text);
        appendItem(item);
        return item;
    }

    /**
     * 添加文本项并指定颜色属性。
     */
    public final TextItem addText(String text, int b) {
        TextItem t = addText(text);
        t.color = b;
        return t;
    }

    /**
     * 添加文本项并指定样式（黑色字体）。
     */
    public final TextItem addTextStyled(String text, int b, Font font) {
        TextItem t = addText(text);
        t.color = 0;
        t.font = font;
        return t;
    }

    /**
     * 向最后一项追加文本，自动换行。
     */
    public final TextItem addLine(String text, int b) {
        TextItem item = createItem(text);
        item.color = 0;
        if (items.size() > 0) {
            TextItem last = (TextItem) items.lastElement();

            // Example: contentWidth 100, last item ending at 80, and a 30-pixel text of 6-pixel
            // characters. The loop sums 86, 92, 98, 104 and stops at index 3, so three characters
            // stay on the current row and the rest starts a new one. If the very first character
            // already reaches contentWidth, bestBreak stays 0 and an empty item is placed on the
            // row.
            if (last.x + last.width + item.width > contentWidth) {
                int candidateWidth = last.x + last.width;
                int bestBreak = 0;

                for (int i = 0; i < text.length(); i++) {
                    char ch = text.charAt(i);
                    candidateWidth += font.charWidth(ch);
                    if (candidateWidth >= contentWidth) {
                        bestBreak = i;
                        break;
                    }
                }

                item = createItem(text.substring(0, bestBreak));
                item.color = 0;
                appendSameRow(item);
                // The remainder goes onto a new row through appendItem without being split again,
                // and the method returns only the first piece.
                addText(text.substring(bestBreak), 0);
                return item;
            }
        }

        appendSameRow(item);
        return item;
    }

    /**
     * 同行追加带样式的文本。
     */
    public final TextItem appendInline(String text, int b, Font font) {
        TextItem item = createItem(text);
        item.color = b;
        item.font = font;
        if (items.size() > 0) {
            TextItem last = (TextItem) items.lastElement();

            // The fit test uses the width measured with the list font, not with the font given
            // here.
            if (last.x + last.width + item.width <= contentWidth) {
                appendSameRow(item);
                return item;
            }
        }

        appendItem(item);
        return item;
    }

    /**
     * 同行追加右对齐的文本项。
     */
    public final TextItem addSameRow(String text, int b) {
        TextItem item = createItem(text);
        item.color = b;
        if (items.size() > 0) {
            TextItem last = (TextItem) items.lastElement();

            // When it fits, the item goes to the right edge of the last row rather than directly
            // after the last item; otherwise it starts a new row.
            if (last.x + last.width + item.width <= contentWidth) {
                appendRightAligned(item);
                return item;
            }
        }

        appendItem(item);
        return item;
    }

    /**
     * 同行追加带样式的文本项（主题色字体）。
     */
    public final void addSameRowStyled(String text, int b, Font font) {
        TextItem e = createItem(text);
        e.color = 0x3F760A;
        e.font = font;
        appendSameRow(e);
    }

    /**
     * 添加右对齐的文本项。
     */
    public final TextItem addRightAligned(String text, int b) {
        TextItem item = createItem(text);
        item.color = 0x3F760A;
        appendRightAligned(item);
        return item;
    }

    /**
     * 将已创建的项追加到最后一项所在行的右侧。
     */
    public final TextItem appendRightAligned(TextItem item) {
        if (items.size() > 0) {
            TextItem last = (TextItem) items.lastElement();
            // The item's right edge is aligned to contentWidth on the last item's row, and
            // totalHeight does not change.
            item.x = contentWidth - item.width;
            item.y = last.y;
            addItemRaw(item);
        } else {
            appendItem(item);
        }
        return item;
    }

    /**
     * 将已创建的项并排放在最后一项旁边。
     */
    public final void appendSameRow(TextItem item) {
        if (items.size() > 0) {
            TextItem last = (TextItem) items.lastElement();
            item.x = last.x + last.width;
            item.y = last.y;
            addItemRaw(item);
        } else {
            appendItem(item);
        }
    }

    /**
     * 同行追加普通文本（主题色字体）。
     */
    public final void addSameRowText(String text, int b) {
        TextItem e = createItem(text);
        e.color = 0x3F760A;
        appendSameRow(e);
    }

    /**
     * 删除当前选中的项。
     */
    public final void removeSelected()
    {
        if (selectedIndex >= 0 && selectedIndex < items.size())
        {
            TextItem item = (TextItem) items.elementAt(selectedIndex);
            ItemList self = this;

            if (items.size() != 0)
            {
                int itemIdx = self.items.indexOf(item);
                self.items.removeElement(item);
                // The removed height includes one gap whenever items remain. Example: three items
                // 14 high with gap 2; removing the middle one subtracts 16, totalHeight drops from
                // 46 to 30, and the last item moves from y 32 to 16.
                int itemHeight = item.height;
                if (self.items.size() > 0) {
                    itemHeight += self.itemGap;
                }
                self.totalHeight -= itemHeight;
                int shiftIdx = itemIdx;

                while (shiftIdx < self.items.size())
                {
                    TextItem currentItem = (TextItem) self.items.elementAt(shiftIdx);
                    currentItem.y -= itemHeight;
                    shiftIdx++;
                }

                // The scroll offset moves back by the same amount wherever the removed item was,
                // then is clamped so it never goes negative.
                self.scrollOffset -= itemHeight;
                if (self.scrollOffset < 0) {
                    self.scrollOffset = 0;
                }
            }
        }

        // Keeps the selection on the new last item after the final one is removed; removing the
        // only item at index 0 leaves -1.
        if (selectedIndex >= items.size()) {
            selectedIndex--;
        }
        boxHeight = textHeight = totalHeight + paddingTop + paddingBottom;
    }

    /**
     * 更新逻辑：先执行循环处理，再执行追随滚动。
     */
    public final void applySelection()
    {
        updateSelection();
        if (updating) {
            scrollToSelection();
        }
    }

    /**
     * 处理按键输入。
     */
    public void handleInput()
    {
        // The focused item gets its frame first, which lets a TextArea scroll its own pane before
        // the list moves.
        if (focusedItem != null) {
            focusedItem.refresh();
        }

        // useLeftKeys chooses repeatAction over pressAction for the first read, and heldAction
        // over currentAction for the held read below.
        int aKey = GameCanvas.pressAction;
        if (useLeftKeys) {
            aKey = GameCanvas.repeatAction;
        }

        // Action 1 or 6 navigates at once. For any other action, once the key has been held more
        // than 6 frames, the held action is read and navigated, which gives auto-repeat.
        if (aKey == 1 || aKey == 6) {
            navigate(aKey);
        } else if (GameCanvas.heldFrames > 6) {
            aKey = GameCanvas.currentAction;
            if (useLeftKeys) {
                aKey = GameCanvas.heldAction;
            }
            navigate(aKey);
        }

        // aKey may have been replaced by the held action above. Actions 5 and 2 send key events
        // for the two soft-key indices and end input handling for this frame.
        if (dispatchSideKeys) {
            switch (aKey) {
                case 5:
                    dispatch(false, softKey2Index);
                    return;
                case 2:
                    dispatch(false, softKey1Index);
                    return;
                default:
                    break;
            }
        }
    }

    /**
     * 每帧刷新并处理按键输入。
     */
    public void refresh()
    {
        // tickPending runs every frame even when updating is false; key handling runs only while
        // the list is active.
        tickPending();

        if (!updating) {
            return;
        }

        handleKey();
        handleInput();
    }

    /**
     * 分发事件。
     *
     * @param aClick true 为点击事件，false 为按键事件
     * @param aEvt   事件标识，-2 表示使用当前选中索引
     */
    public final void dispatch(boolean aClick, int aEvt)
    {
        // -2 stands for the current selection and is replaced by selectedIndex before reaching
        // Component.dispatch, so a list with no selection dispatches -1.
        if (aEvt == -2) {
            dispatch(aClick, selectedIndex);
        } else {
            super.dispatch(aClick, aEvt);
        }
    }

    /**
     * 处理导航键（上下）。
     */
    private void navigate(int direction)
    {
        switch (direction)
        {
            case 1:
            case 6:
                if (direction == 1)
                {
                    // A TextArea reports itself not focusable while its text is scrolled below the
                    // top, so action 1 is left to that item and the selection stays.
                    if (focusedItem != null && !focusedItem.isFocusable()) {
                        return;
                    }
                    selectedIndex--;
                }
                else
                {
                    if (focusedItem != null && !focusedItem.isSelectable()) {
                        return;
                    }
                    selectedIndex++;
                }
                applySelection();
                break;
        }
    }

    /**
     * 确保选中项可见：如果选中项在 viewHeight 外，则滚动。
     */
    public void scrollToSelection()
    {
        if (selectedIndex == -1 || entries.size() <= 0) {
            return;
        }

        TextItem selItem = (TextItem) entries.elementAt(selectedIndex);
        int localTop = selItem.y - scrollOffset;
        int localBottom = selItem.y + selItem.height - scrollOffset;
        boolean topInRange = Draw.isInRange(localTop, 0, viewHeight);
        boolean bottomInRange = Draw.isInRange(localBottom, 0, viewHeight);

        int scrollUp = 0;
        int scrollDown = 0;

        // Example: viewHeight 100, scrollOffset 0, and an item at y 110 that is 14 high. localTop
        // 110 and localBottom 124 both lie past the view, so scrollDown sets scrollOffset to 124 -
        // 100 = 24 and the item's bottom meets the view's bottom.
        if (!topInRange && !bottomInRange)
        {
            if (localBottom < 0) {
                scrollUp = 1;
            } else {
                if (viewHeight < localTop) {
                    scrollDown = 1;
                }
            }
        }
        else
        {
            // Example: an item at y 20, 14 high, with scrollOffset 30. localTop is -10, outside
            // the view, so scrollUp sets scrollOffset to 20 and the item's top meets the view's
            // top.
            scrollUp = topInRange ? 0 : 1;
            scrollDown = bottomInRange ? 0 : 1;
        }

        if (scrollUp != 0) {
            scrollOffset = localTop + scrollOffset;
        }
        if (scrollDown != 0) {
            scrollOffset = localBottom + scrollOffset - viewHeight;
        }
    }

    /**
     * 直接选中指定索引的项。
     */
    public final void selectIndex(int index)
    {
        // For -1, the list is first scrolled as if the first entry were selected, then the
        // selection is cleared, leaving the view at the first entry with nothing highlighted.
        if (index == -1) {
            selectedIndex = 0;
            applySelection();
            selectedIndex = -1;
        } else {
            selectedIndex = (short) index;
            applySelection();
        }
    }

    /**
     * 绘制列表内容。
     */
    public void paintFont(Graphics g) {
        this.paintItems(g);
    }

    /**
     * 检测是否到达顶部。
     */
    public final boolean isAtTop()
    {
        if (scrollOffset == 0) {
            return true;
        }
        return false;
    }

    /**
     * 检测是否到达底部。
     */
    public final boolean isAtBottom()
    {
        // Example: scrollOffset 24, viewHeight 100 and totalHeight 124 counts as the bottom; with
        // scrollOffset 0, content no taller than the view counts as well.
        if (scrollOffset + viewHeight >= totalHeight) {
            return true;
        }
        return false;
    }

    /**
     * 获取当前选中的项。
     */
    public final TextItem selectedItem()
    {
        // Indexes items rather than entries, which matters once a subclass gives entries its own
        // Vector.
        if (selectedIndex >= 0 && selectedIndex < items.size()) {
            return (TextItem) items.elementAt(selectedIndex);
        }
        return null;
    }

    /**
     * 选中第一个项。
     */
    public final void selectFirst()
    {
        if (items.size() > 0) {
            selectIndex(0);
        }
    }
}
