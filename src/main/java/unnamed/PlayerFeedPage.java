/*
 * Adds a caption and a paged list of activity messages under SocialPage's header and tab grid.
 * buildLayout loads the page from GameApp and lays it out. refresh moves focus among the header
 * text box, the 2x3 tab grid and the list. Choosing the pager row changes the static pageIndex and
 * starts a ReloadThread, which calls refreshPage and relayoutItems and puts the new menu in place.
 */
package unnamed;

import java.util.Vector;

/**
 * Social screen listing recent player activity with paging.
 */
public class PlayerFeedPage extends SocialPage
{

    /**
     * Paging state is static, so the page number survives rebuilding the screen. loadPageData
     * replaces it with GameApp.currentPage.
     */
    private static int pageIndex = 1;

    /**
     * Page size passed to GameApp.getMovementList.
     */
    private static int pageSize = 10;

    /**
     * Page count from GameApp.pageCount, passed to Draw.addPager.
     */
    private static int totalCount;

    /**
     * Page GameApp reported as current after the last load.
     */
    private static int lastPage;

    /**
     * MovementInfo objects, one per list row.
     */
    private Vector items;

    /**
     * Top edge of the list: the bottom of the tab bar plus the 25-pixel caption.
     */
    private int baseY;

    /**
     * super.buildLayout runs first because tabBar must exist before baseY is computed.
     */
    public final void buildLayout()
    {
        super.buildLayout();

        loadPageData();
        baseY = tabBar.originY + tabBar.height;
        // Caption height 25 matches the baseY += 25 that follows.
        createCaptionBar("玩家动态", 25, baseY, 6);
        baseY += 25;
        layoutItems();
        addItem(menu);

    }

    /**
     * Creates a new menu on each call; the old one must be removed from children by the caller, as
     * ReloadThread does.
     */
    private void layoutItems()
    {
        menu = new KeyNavigator();
        menu.setWidth(width);

        // The list starts without focus; refresh gives it focus only when Down is pressed on the
        // lower tab row.
        menu.releaseAtTop = true;
        menu.updating = false;
        // The list fills from baseY down to 25 pixels past clipHeight.
        menu.setBounds(0, baseY, width, clipHeight + 25 - baseY);
        for (int i = 0; i < items.size(); i++)
        {
            MovementInfo info = (MovementInfo) items.elementAt(i);

            ImageListItem item = new ImageListItem();

            item.highlighted = true;
            item.width = menu.contentWidth;

            item.setIcon(ProfileHeadItem.headSmall);
            TextPane layout = new TextPane();

            layout.font = Theme.smallFont;
            // This first layoutIn comes before layoutText, which reads layout.contentWidth. The later
            // calls apply the layout again after the text is added and after the item joins the
            // menu.
            item.layoutIn(layout);
            layout.clipEnabled = false;

            layout.itemGap = 2;
            layout.paddingTop = 2;

            Draw.layoutText(layout, info.message, layout.contentWidth, 0);
            item.layoutIn(layout);

            menu.appendItem(item);
            item.layoutIn(layout);
        }
        // An empty page gets one placeholder row and no pager.
        if (items.size() == 0)
        {
            menu.appendItem(Draw.createEmptyItem(menu.contentWidth, (byte) (width / 40)));
            return;
        }

        // The pager is the last row, which onSelect checks for.
        Draw.addPager(menu, width, totalCount, lastPage);

    }

    /**
     * 加载数据
     */
    private void loadPageData()
    {
        // pageCount and currentPage are read after the fetch, so they describe the page just
        // loaded.
        items = new Vector();
        items = GameApp.getMovementList(pageIndex, pageSize);
        totalCount = GameApp.pageCount;
        // pageIndex follows the page GameApp reports, so a requested page it does not return
        // settles on the one it does.
        pageIndex = lastPage = GameApp.currentPage;
    }

    /**
     * Shows the loading indicator, then rebuilds the list on a ReloadThread.
     */
    private void reloadAsync()
    {
        GameApp.showLoading();
        new ReloadThread(this).start();
    }

    public final void refresh()
    {
        super.refresh();
        // Action 99 clears the header focus, selects the first tab and then resumes GameApp.
        if (GameCanvas.pressAction == 99)
        {
            header.textBox.updating = false;
            header.textBox.selectIndex(-1);
            tabBar.updating = true;
            tabBar.selectIndex(0);
            GameApp.resume();
        }

        // Tabs are indexed 0 to 2 on the top row and 3 to 5 on the bottom row.
        if (tabBar.updating)
        {
            // Down on the bottom row moves focus into the list if it has rows.
            if (GameCanvas.repeatAction == 6 && tabBar.selectedIndex >= 3
                    && menu.items.size() > 0)
            {
                tabBar.updating = false;
                menu.updating = true;
                menu.selectIndex(0);
            }
            else
            {
                // 标签按钮为 2 行 3 列的网格
                switch (GameCanvas.repeatAction)
                {
                    // Up from the top row moves focus to the header text box; from the bottom row
                    // it moves up one row, for example from 4 to 1.
                    case 1:
                        if (tabBar.selectedIndex < 3)
                        {
                            tabBar.updating = false;
                            header.textBox.updating = true;
                            header.textBox.selectIndex(0);

                            return;
                        }
                        tabBar.selectIndex(tabBar.selectedIndex - 3);
                        break;
                    // Down from the top row moves down one row, for example from 1 to 4.
                    case 6:
                        if (tabBar.selectedIndex < 3)
                        {
                            tabBar.selectIndex(tabBar.selectedIndex + 3);

                            return;
                        }

                        break;
                    // Left does nothing in the first column (0 and 3).
                    case 2:
                        if (tabBar.selectedIndex != 0 && tabBar.selectedIndex != 3)
                        {
                            tabBar.selectIndex(tabBar.selectedIndex - 1);

                            return;
                        }

                        break;
                    // Right does nothing in the last column (2 and 5).
                    case 5:
                        if (tabBar.selectedIndex != 2 && tabBar.selectedIndex != 5)
                        {
                            tabBar.selectIndex(tabBar.selectedIndex + 1);

                            return;
                        }

                        break;

                    case 8:
                        tabBar.refresh();
                        break;
                }
            }

        }
        else
        {
            // When the list clears its own updating flag during refresh, focus returns to the tab
            // bar.
            if (menu.updating)
            {
                menu.refresh();
                if (!menu.updating)
                {
                    tabBar.updating = true;
                }
            }
            else if (header.textBox.updating)
            {
                // In the header text box, Down moves to the tabs and key 8 opens the input dialog
                // in mode 1.
                if (GameCanvas.repeatAction == 6)
                {
                    header.textBox.updating = false;
                    tabBar.updating = true;
                }
                else if (GameCanvas.repeatAction == 8)
                {

                    GameApp.getInputDialog().show((byte) 1);

                }
            }

        }

    }

    /**
     * super.onSelect handles tab choices before the list's pager is checked here.
     */
    public final void onSelect(Object source, int actionType)
    {
        super.onSelect(source, actionType);

        if (source == this.menu)
        {
            TextItem selectedItem = menu.selectedItem();

            // 最后一项为翻页项
            if (menu.selectedIndex == menu.items.size() - 1)
            {
                // The pager row's selected entry decides the direction: the previous-page label
                // goes back one page, and anything else goes forward.
                MenuItemLayout item = (MenuItemLayout) selectedItem;
                TextItem txt = (TextItem) item.textBlock.entries.elementAt(item.textBlock.selectedIndex);
                if (txt.text.equals("上一页"))
                {
                    System.out.println("...prePage");
                    pageIndex--;
                    reloadAsync();

                }
                else
                {
                    System.out.println("...nextPage");
                    pageIndex++;
                    reloadAsync();

                }
            }
        }

    }

    /**
     * Static bridges that let ReloadThread run the private load and layout steps.
     */
    public static final void refreshPage(PlayerFeedPage p)
    {
        p.loadPageData();
    }

    public static final void relayoutItems(PlayerFeedPage p)
    {
        p.layoutItems();
    }

}
