/*
 * Container that holds child components and places itself on the screen by a layout mode, keeping
 * a clip rectangle inset from its edges. The constructor applies mode 0, full screen. paintFont
 * runs the paintContent hook first, then sets the clip and paints the children in vector order, so
 * later children paint over earlier ones.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class ListContainer extends Component
{

    /**
     * 子组件
     */
    public Vector children = new Vector();

    /**
     * 弹窗宽高
     */
    public int width;

    public int height;

    /**
     * 弹窗起始x坐标
     */
    public int x;

    /**
     * 弹窗起始Y坐标
     */
    public int y;

    /**
     * 剪切区域X坐标
     */
    public int clipX;

    /**
     * 剪切区域Y坐标
     */
    public int clipY;

    /**
     * 剪切宽高
     */
    public int clipWidth;

    public int clipHeight;

    /**
     * 标题
     */
    private String title;

    public ListContainer()
    {
        layoutForMode((byte) 0);
    }

    /**
     * Mode 0 fills the screen. Mode 1 is two thirds wide and one third high, centered. Mode 4 is
     * eight ninths wide and three fifths high, centered across, with its top at one third of the
     * spare height. Other modes keep the old bounds. On a 240x320 screen, mode 1 gives width 160,
     * height 106, x 40 and y 107.
     */
    public final void layoutForMode(byte mode)
    {
        short screenWidth = GameCanvas.screenWidth;
        short screenHeight = GameCanvas.screenHeight;

        ListContainer container = this;
        byte targetMode = mode;
        short availableWidth = screenWidth;
        if (targetMode == 0)
        {
            container.y = 0;
            container.x = 0;
            container.width = availableWidth;
            container.height = screenHeight;
        }
        else if (targetMode == 1)
        {
            container.width = (availableWidth << 1) / 3;
            container.height = screenHeight / 3;
            container.x = (availableWidth - container.width) >> 1;
            container.y = (screenHeight - container.height) >> 1;
        }
        else if (targetMode == 4)
        {
            container.width = (availableWidth << 3) / 9;
            container.height = screenHeight * 3 / 5;
            container.x = (availableWidth - container.width) >> 1;
            container.y = (screenHeight - container.height) / 3;
        }
        ListContainer chart = container;
        // The title is set to null here, so within this method the clip comes from the no-title
        // branch.
        chart.title = null;
        // The clip sits inside a 1-pixel border. Vertically it is also inset by Theme.padding on
        // each side.
        chart.clipX = chart.x + 1;
        chart.clipWidth = chart.width - 2;
        if (chart.title != null)
        {
            chart.clipY = chart.y + Theme.itemHeight;
            chart.clipHeight = chart.height - Theme.itemHeight - 1 - Theme.lineSpacing;
        }
        else
        {
            // Inset by the 1-pixel border plus Theme.padding, top and bottom.
            chart.clipY = chart.y + 1 + Theme.padding;
            chart.clipHeight = chart.height - 1 - 1
                    - Theme.padding - Theme.padding;
        }

    }

    public void paintContent(Graphics g)
    {
        // 子类重写
    }

    /**
     * 绘制窗口
     *
     * @param g 画笔
     */
    public void paintFont(Graphics g)
    {
        // Hook for subclasses.
        paintContent(g);
        Graphics graphics = g;
        ListContainer listContainer = this;
        // The clip is set only after paintContent, so it limits the children but not that hook.
        graphics.setClip(listContainer.clipX, listContainer.clipY, listContainer.clipWidth, listContainer.clipHeight);
        for (int i = 0; i < listContainer.children.size(); i++)
        {
            Component component = (Component) listContainer.children.elementAt(i);
            component.paintFont(graphics);
        }
    }
}
