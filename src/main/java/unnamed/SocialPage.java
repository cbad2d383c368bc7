/*
 * Base social screen. The constructor calls buildLayout, which adds a profile header at the clip
 * top and under it a 2x3 grid of six tab buttons. Each button's selected flag comes from
 * GameApp.modulesEnabled. paintFont draws a 1-pixel line under the header. Choosing an enabled tab
 * sets GameApp.instance.pendingPhase to its index plus one.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Base social screen with a profile header and a grid of six tab buttons.
 */
public class SocialPage extends TitlePanel
{

    public ProfileHeadItem header;

    public ItemList menu;

    /**
     * 标签名
     */
    private static String[] tabNames = new String[]{ "排行", "成就", "挑战", "评论", "好友", "消息" };

    /**
     * Static, so each buildLayout replaces the array every instance shares.
     */
    private static TextButton[] tabItems;

    public ItemList tabBar;

    public SocialPage()
    {
        buildLayout();
    }

    public void buildLayout()
    {

        header = new ProfileHeadItem(this.clipY, this.clipWidth);
        addItem(header);

        this.tabBar = new ItemList();
        this.tabBar.highlightSelected = false;
        tabItems = new TextButton[6];

        for (int i = 0; i < this.tabItems.length; i++)
        {
            tabItems[i] = new TextButton(tabNames[i], Theme.smallFont);
            tabItems[i].height = 21;
            tabItems[i].selected = GameApp.modulesEnabled[i];
            tabBar.addItemRaw(tabItems[i]);
        }

        int padding = 4;
        int startY = this.header.y + this.header.height + 1;

        // The width minus two 9-pixel margins and two 12-pixel gaps, shared by three columns. For
        // width 240 that is 66, so the columns start at x 9, 87 and 165.
        int buttonWidth = (width - 9 - 9 - 12 - 12) / 3;
        int cursorY = padding;

        for (int i = 0; i < tabItems.length; i++)
        {
            TextItem item = tabItems[i];
            item.x = 9 + (i % 3) * (buttonWidth + 12);
            item.width = buttonWidth;
            // Tab 3 starts the second row at y 4 + 21 + 4 = 29.
            if (i == 3)
            {
                cursorY += padding + tabItems[2].height;
            }
            item.y = cursorY;
        }

        // The total height ends at 29 + 4 + 21 = 54.
        cursorY += (padding + tabItems[2].height);

        this.tabBar.setBounds(0, startY, width, cursorY);
        this.tabBar.totalHeight = cursorY;
        tabBar.selectIndex(0);

        addItem(this.tabBar);
    }

    public final void paintFont(Graphics g)
    {
        super.paintFont(g);
        g.setFont(Theme.smallFont);
        g.setColor(11908533);
        g.fillRect(0, this.header.y + this.header.height, width, 1);
    }

    public void onSelect(Object source, int actionType)
    {

        if (source == tabBar)
        {
            TextButton item = (TextButton) this.tabBar.focusedItem;
            if (!item.selected)
            {
                return;
            }
            // Disabled tabs return above; enabled ones map tab 0..5 to phase 1..6.
            GameApp.instance.pendingPhase = tabBar.selectedIndex + 1;

        }

    }
}
