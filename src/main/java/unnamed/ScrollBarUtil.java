package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Supplies reusable scrolling algorithms and scrollbar painting helpers.
 */
public final class ScrollBarUtil
{
    /**
     * 根据滚动条所需的数据，绘制滚动条
     */
    public static final void drawScrollBar(Graphics g, int x, int y, int height, int offset, int contentSize,
            int visibleCount)
    {
        // Draws nothing for empty content or content shorter than the visible count, which also
        // avoids dividing by zero.
        if (contentSize == 0 || contentSize < visibleCount)
        {
            return;
        }
        if (offset + visibleCount > contentSize)
        {
            offset = contentSize - visibleCount;
        }

        // Leaves the clip set to the 5-pixel track, so callers must reset it before drawing
        // elsewhere.
        g.setClip(x, y, 5, height);

        g.setColor(13816530);
        g.fillRect(x, y, 5, height);

        // Example: 30 items, 10 visible, height 90, offset 5 gives a 30-pixel thumb starting 15
        // pixels down.
        int visibleHeight = (visibleCount * height) / contentSize;
        int topY = (offset * height) / contentSize;

        g.setColor(7105644);
        g.fillRect(x, y + topY, 5, visibleHeight);
    }

    /**
     * Compute the next top index for a scrolled window over a flat list. Wraps at the ends when `wrap` is true,
     * otherwise clamps to valid numeric range. `direction` is the signed step.
     */
    public static final int clampScrollOffset(boolean wrap, int currentTop, int direction,
            int visible, int total)
    {
        // Wrapping happens only from the exact ends. Example with total 20 and visible 5: top 15
        // and step +1 gives 0 with wrap, 15 without. If total is less than visible, the result is
        // 0.
        if (direction > 0)
        {
            if (currentTop == total - visible && wrap)
            {
                return 0;
            }
        }
        else if (direction < 0)
        {
            if (currentTop == 0 && wrap)
            {
                return total - visible;
            }
        }
        else
        {
            return currentTop;
        }

        int top = currentTop + direction;
        if (top + visible >= total)
        {
            top = total - visible;
        }
        if (top < 0)
        {
            top = 0;
        }
        return top;
    }
}
