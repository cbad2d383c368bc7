/*
 * Base for UI components: it holds a font, a SelectListener and the indices sent for each key.
 * refresh first delivers any pending index, then reads the current key from GameCanvas. Keys 8, 98
 * and 99 send okIndex, softKey1Index and softKey2Index straight to dispatch, which calls the
 * listener unless the index is -1.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class Component
{

    public Font font;

    public boolean enabled = true;

    private boolean deferred = true;

    /**
     * -1 means nothing is pending.
     */
    private int pendingIndex = -1;

    private byte pendingTicks;

    /**
     * 向下
     */
    public int downIndex = 1;

    /**
     * 向上
     */
    public int upIndex = 2;

    public int softKey2Index = -2;

    public int softKey1Index = -3;

    /**
     * OK键
     */
    private int okIndex = -2;

    /**
     * 为 true 时读取连续按键动作，否则读取单次按键动作
     */
    public boolean useLeftKeys = true;

    public SelectListener listener;

    /**
     * 设置字体
     *
     * @param g
     */
    public void paintFont(Graphics g)
    {
        if (font != null)
        {
            g.setFont(font);
        }
    }

    public void refresh()
    {
        tickPending();
        handleKey();
    }

    /**
     * When defer is true and deferral is on, the index is only stored, and tickPending delivers it
     * two refreshes later.
     */
    public void dispatch(boolean defer, int index)
    {
        if (deferred && defer)
        {
            pendingIndex = index;
        }
        else if (listener != null && index != -1)
        {
            listener.onSelect(this, index);
        }
    }

    /**
     * 处理键盘动作
     */
    public final void handleKey()
    {
        // Chooses repeated or single-press actions from useLeftKeys.
        int key = useLeftKeys ? GameCanvas.repeatAction : GameCanvas.pressAction;
        switch (key)
        {
            case 8:
                dispatch(false, okIndex);
                return;
            case 98:
                dispatch(false, softKey1Index);
                break;
            case 99:
                dispatch(false, softKey2Index);
                return;
            default:
                break;
        }
    }

    /**
     * Setting these to -1 makes dispatch ignore the matching keys.
     */
    public final void resetIndices()
    {
        upIndex = -1;
        downIndex = -1;
        softKey1Index = -1;
        softKey2Index = -1;
    }

    /**
     * Each call counts one tick while an index is pending; on the second tick it delivers the
     * index and clears both counters.
     */
    public final void tickPending()
    {
        if (!deferred)
        {
            return;
        }
        // 延迟两帧后再分发挂起的选中项
        if (pendingIndex != -1 && ++pendingTicks >= 2)
        {
            pendingTicks = 0;
            dispatch(false, pendingIndex);
            pendingIndex = -1;
        }
    }
}
