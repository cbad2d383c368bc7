package unnamed;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

/**
 * Static helpers for drawing, text layout, images, strings and the local store of unread message
 * keys.
 */
public final class Draw
{

    /**
     * Saved clip rectangles, four ints each. Lists nest (a list, a row's text block, a field
     * inside it), so this is a stack rather than one slot.
     */
    private static int[] clipStack = new int[32];

    private static int clipDepth;

    /**
     * Record store of unread message keys: one record per key, holding the key's UTF-8 bytes.
     */
    private static final String MESSAGE_STORE = "msgIndex";

    /**
     * Pushes the current clip rectangle.
     */
    public static final void saveClip(Graphics g)
    {
        if (clipDepth + 4 > clipStack.length)
        {
            int[] grown = new int[clipStack.length * 2];
            System.arraycopy(clipStack, 0, grown, 0, clipStack.length);
            clipStack = grown;
        }
        clipStack[clipDepth++] = g.getClipX();
        clipStack[clipDepth++] = g.getClipY();
        clipStack[clipDepth++] = g.getClipWidth();
        clipStack[clipDepth++] = g.getClipHeight();
    }

    /**
     * Pops the clip rectangle pushed by the matching saveClip.
     */
    public static final void restoreClip(Graphics g)
    {
        if (clipDepth < 4)
        {
            return;
        }
        clipDepth -= 4;
        g.setClip(clipStack[clipDepth], clipStack[clipDepth + 1], clipStack[clipDepth + 2],
                clipStack[clipDepth + 3]);
    }

    /**
     * Whether the span [itemTop, itemTop + itemLen) meets [viewTop, viewTop + viewLen).
     */
    public static final boolean overlaps(int viewTop, int viewLen, int itemTop, int itemLen)
    {
        return itemTop < viewTop + viewLen && itemTop + itemLen > viewTop;
    }

    /**
     * min &lt;= v &lt;= max, both ends included.
     */
    public static final boolean isInRange(int v, int min, int max)
    {
        return v >= min && v <= max;
    }

    /**
     * Draws the text in the current font, centred horizontally and vertically on (cx, cy).
     */
    public static final void drawCentered(Graphics g, String text, int cx, int cy)
    {
        g.drawString(text, cx, cy - (g.getFont().getHeight() >> 1), Graphics.HCENTER | Graphics.TOP);
    }

    /**
     * Fills the rectangle with a vertical gradient from c1 at the top to c2 at the bottom.
     */
    public static final void drawGradientRect(Graphics g, int c1, int c2, int x, int y, int w, int h)
    {
        int r1 = (c1 >> 16) & 0xFF;
        int g1 = (c1 >> 8) & 0xFF;
        int b1 = c1 & 0xFF;
        int r2 = (c2 >> 16) & 0xFF;
        int g2 = (c2 >> 8) & 0xFF;
        int b2 = c2 & 0xFF;
        int steps = h > 1 ? h - 1 : 1;
        for (int i = 0; i < h; i++)
        {
            g.setColor(r1 + (r2 - r1) * i / steps, g1 + (g2 - g1) * i / steps, b1 + (b2 - b1) * i / steps);
            g.drawLine(x, y + i, x + w - 1, y + i);
        }
    }

    /**
     * Draws the outline of a w by h box in the given colour.
     */
    public static final void drawBox(Graphics g, int color, int x, int y, int w, int h)
    {
        g.setColor(color);
        g.drawRect(x, y, w - 1, h - 1);
    }

    /**
     * Breaks the text into lines no wider than w; '\n' also starts a new line.
     */
    public static final String[] wrapLines(String text, Font font, int w)
    {
        return UiUtil.wrapText(text, font, w, '\n');
    }

    /**
     * Cuts the text to one line that fits w, ending in "..." when anything is cut. The line is
     * drawn with drawString, so the text also stops at its first line break.
     */
    public static final String fitLine(String text, int w, Font font)
    {
        int lineEnd = text.indexOf('\n');
        if (lineEnd < 0 && font.stringWidth(text) <= w)
        {
            return text;
        }
        if (lineEnd >= 0)
        {
            text = text.substring(0, lineEnd);
        }
        int tailWidth = font.stringWidth("...");
        int end = text.length();
        while (end > 0 && font.substringWidth(text, 0, end) + tailWidth > w)
        {
            end--;
        }
        return text.substring(0, end) + "...";
    }

    /**
     * Server date text for display. It is shown as sent; null gives "".
     */
    public static final String formatTime(String time)
    {
        if (time == null)
        {
            return "";
        }
        return time;
    }

    /**
     * Loads an image resource. Returns null when the path is null or the image cannot be loaded.
     */
    public static final Image loadImage(String path)
    {
        try
        {
            return Image.createImage(path);
        }
        catch (Exception e)
        {
            return null;
        }
    }

    /**
     * Returns the image unchanged.
     */
    public static final Image convertImage(Image image)
    {
        return image;
    }

    /**
     * Wraps the text at w in the pane's font and adds each line as a new row in the colour.
     */
    public static final void layoutText(TextPane pane, String text, int w, int color)
    {
        String[] lines = wrapLines(text, pane.font, w);
        for (int i = 0; i < lines.length; i++)
        {
            pane.addText(lines[i], color);
        }
    }

    /**
     * The row shown for an empty page: a FocusButton reading "暂无数据", w wide less margin on each
     * side.
     */
    public static final TextItem createEmptyItem(int w, byte margin)
    {
        FocusButton item = new FocusButton("暂无数据", Theme.smallFont);
        item.x = margin;
        item.width = w - margin - margin;
        return item;
    }

    /**
     * Appends the pager row: entry 0 is "上一页", entry 1 is "下一页", with "current/count" between
     * them. The row's block starts inactive with entry 0 selected.
     */
    public static final void addPager(ItemList list, int width, int pageCount, int currentPage)
    {
        MenuItemLayout pager = new MenuItemLayout();
        pager.width = list.contentWidth;

        TextPane block = new TextPane();
        block.paddingLeft = (byte) (width / 40);
        block.itemGap = 2;
        block.paddingTop = 2;
        block.font = Theme.smallFont;
        block.clipEnabled = false;
        pager.layoutText(block);

        block.addText("上一页", 4158986);
        block.entries.addElement(block.items.lastElement());
        TextItem pageText = new TextItem(0, currentPage + "/" + pageCount, block.font);
        block.appendSameRow(pageText);
        pageText.x += 10;
        TextItem next = new TextItem(4158986, "下一页", block.font);
        block.appendSameRow(next);
        next.x += 10;
        block.entries.addElement(next);

        pager.layoutText(block);
        list.appendItem(pager);
        // appendItem moves the row, so the block is placed again.
        pager.layoutText(block);

        block.updating = false;
        block.selectIndex(0);
    }

    /**
     * Whether the text holds a character the server protocol cannot take: &amp; = % &lt; &gt;.
     */
    public static final boolean hasSpecialChars(String text)
    {
        for (int i = 0; i < text.length(); i++)
        {
            if ("&=%<>".indexOf(text.charAt(i)) >= 0)
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Length with characters above U+007F counted twice.
     */
    public static final int charLength(String text)
    {
        int length = 0;
        for (int i = 0; i < text.length(); i++)
        {
            length += text.charAt(i) > 0x7F ? 2 : 1;
        }
        return length;
    }

    /**
     * Returns the text unchanged; request parameters are percent-encoded later.
     */
    public static final String encodeText(String text)
    {
        return text;
    }

    /**
     * Splits at every sep, keeping empty tokens: "name=" split at "=" gives {"name", ""}.
     */
    public static final String[] split(String text, String sep)
    {
        Vector parts = new Vector();
        int start = 0;
        int index;
        while ((index = text.indexOf(sep, start)) >= 0)
        {
            parts.addElement(text.substring(start, index));
            start = index + sep.length();
        }
        parts.addElement(text.substring(start));
        String[] result = new String[parts.size()];
        parts.copyInto(result);
        return result;
    }

    /**
     * Splits "http://host[:port]/path?query" into {"host[:port]", "/path?query"}. Returns null for
     * anything that is not an http URL.
     */
    public static final String[] parseHostUrl(String url)
    {
        if (url == null || !url.startsWith("http://"))
        {
            return null;
        }
        String rest = url.substring(7);
        int slash = rest.indexOf('/');
        if (slash < 0)
        {
            return new String[] { rest, "/" };
        }
        return new String[] { rest.substring(0, slash), rest.substring(slash) };
    }

    /**
     * Reads the unread message index: message key to Integer record id. Never null.
     */
    public static final Hashtable readMessageIndex()
    {
        Hashtable index = new Hashtable();
        RecordStore store = null;
        try
        {
            store = RecordStore.openRecordStore(MESSAGE_STORE, true);
            RecordEnumeration records = store.enumerateRecords(null, null, false);
            while (records.hasNextElement())
            {
                int id = records.nextRecordId();
                index.put(new String(store.getRecord(id), "UTF-8"), new Integer(id));
            }
            records.destroy();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            closeStore(store);
        }
        return index;
    }

    /**
     * Records the key as unread. A key already in the index is not added again.
     */
    public static final void writeMessage(String key)
    {
        if (readMessageIndex().containsKey(key))
        {
            return;
        }
        RecordStore store = null;
        try
        {
            store = RecordStore.openRecordStore(MESSAGE_STORE, true);
            byte[] data = key.getBytes("UTF-8");
            store.addRecord(data, 0, data.length);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            closeStore(store);
        }
    }

    /**
     * Deletes one record of the unread message index.
     */
    public static final void deleteMessageRecord(int id)
    {
        RecordStore store = null;
        try
        {
            store = RecordStore.openRecordStore(MESSAGE_STORE, true);
            store.deleteRecord(id);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            closeStore(store);
        }
    }

    private static void closeStore(RecordStore store)
    {
        if (store != null)
        {
            try
            {
                store.closeRecordStore();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Debug output.
     */
    public static final void log(String message)
    {
        System.out.println(message);
    }

    /**
     * Sleeps for ms milliseconds; an interruption just ends the pause early.
     */
    public static final void pause(long ms)
    {
        try
        {
            Thread.sleep(ms);
        }
        catch (InterruptedException e)
        {
        }
    }
}
