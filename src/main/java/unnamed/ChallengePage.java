/*
 * Builds the challenge screen from GameApp data: a header with the game title and the win, loss
 * and rate strings, a two-button row, and a paged list of the user's own challenges below them.
 * The constructor loads the first own page before building widgets, because buildOwnList reads
 * ownItems, ownTotal and ownPage. refresh sends each key to whichever of menuList, ownBattleList
 * or historyList has updating set, and onSelect switches lists, pages through them and runs a
 * challenge's entries. History is fetched only on first opening, by a background thread. The
 * static helpers let other classes run the private load and build steps.
 */
package unnamed;

import java.util.Vector;

/**
 * Challenge screen showing win/loss statistics, the player's open challenges and the challenge history.
 */
public final class ChallengePage extends TitlePanel
{
    /**
     * 自己的挑战分页参数
     */
    private static int ownPageIndex = 1;

    /**
     * Number of challenges asked for per page from GameApp.getChallengerList.
     */
    private static int ownPageSize = 10;

    /**
     * Page count that GameApp.pageCount held after the last own load; Draw.addPager uses it.
     */
    private static int ownTotal;

    /**
     * Page that GameApp reported as current. ownPageIndex is reset to this after each load, so a
     * requested page that GameApp does not return settles on the one it does.
     */
    private static int ownPage;

    /**
     * 历史的挑战分页参数
     */
    private static int challengePageIndex = 1;

    /**
     * Page size passed to GameApp.getChallengerHistory.
     */
    private static int challengePageSize = 10;

    /**
     * Page count that GameApp.pageCount held after the last history load.
     */
    private static int challengeTotal;

    /**
     * Page that GameApp reported as current for history; challengePageIndex is reset to it.
     */
    private static int challengePage;

    /**
     * Filled from elements 0, 1 and 2 of GameApp.getUserChallenger in the constructor and shown in
     * the header.
     */
    private String winCount = "0";

    private String loseCount = "0";

    private String winRate = "0";

    /**
     * Replaced by buildOwnList on every rebuild, so anything holding the old reference must take
     * the new one after a reload.
     */
    public ItemList ownBattleList;

    public ItemList historyList;

    /**
     * ChallengerInfo objects for the current own page. Row i of ownBattleList matches element i,
     * and onSelect relies on this when it looks up the selected challenge.
     */
    private Vector ownItems;

    /**
     * Stays null until history is first loaded; onSelect uses null to decide whether to start the
     * loading thread.
     */
    private Vector historyItems;

    private ImageListItem headerBar;

    /**
     * 菜单：挑战动态 / 挑战历史 按钮
     */
    private ItemList menuList;

    /**
     * 内容起始Y坐标
     */
    private int contentY;

    /**
     * Builds the header, the button row and the own list from the data loaded first.
     */
    public ChallengePage()
    {
        // The result must hold at least three elements.
        String[] stats = GameApp.getUserChallenger();
        winCount = stats[0];
        loseCount = stats[1];
        winRate = stats[2];
        loadOwnData();

        font = Theme.smallFont;
        // contentY starts at the clip top and grows by each band added, so it ends as the list's
        // top edge.
        contentY = clipY;

        headerBar = new HeaderBar(this, contentY, clipWidth);
        addItem(headerBar);
        headerBar.setIcon(Draw.loadImage(GameApp.iconPath));

        TextPane layout = new TextPane();
        layout.font = Theme.smallFont;
        layout.paddingTop = 5;
        layout.addText(GameApp.gameTitle, 4158986);
        layout.addText(new StringBuffer().append("胜:").append(winCount).toString(), 0);
        layout.addText(new StringBuffer().append("负:").append(loseCount).toString(), 0);
        layout.addText(new StringBuffer().append("胜率:").append(winRate).toString(), 0);
        headerBar.layoutIn(layout);

        contentY += headerBar.height;

        // Row height 25 matches the contentY += 25 below; the list is placed under it.
        menuList = createTwoButtonRow("挑战动态", "挑战历史", 25, contentY, 10);
        menuList.listener = this;
        // The button row starts without focus; the own list gets it at row 0.
        menuList.updating = false;
        contentY += 25;

        buildOwnList();
        addItem(ownBattleList);

        ownBattleList.selectIndex(0);
        headerBar.textBox.updating = false;
        ownBattleList.updating = true;

    }

    /**
     * 创建挑战列表
     */
    private void buildOwnList()
    {
        // The list fills the rest of the clip: clipHeight - (contentY - clipY). For example, clipY
        // 10, contentY 70 and clipHeight 300 give 240.
        ownBattleList = new KeyNavigator();
        ownBattleList.setWidth(width);
        ownBattleList.releaseAtTop = false;
        ownBattleList.setBounds(0, contentY, clipWidth, clipHeight - (contentY - clipY));

        int listSize = ownItems.size();
        for (int i = 0; i < listSize; i++)
        {
            ChallengerInfo info = (ChallengerInfo) ownItems.elementAt(i);
            MenuItemLayout item = new MenuItemLayout();
            item.width = ownBattleList.contentWidth;

            TextPane layout = new TextPane();
            // Left padding is a fortieth of the width, for example 6 on a 240-pixel screen.
            layout.paddingLeft = (byte) (width / 40);
            layout.itemGap = 2;
            layout.paddingTop = 2;
            layout.font = Theme.smallFont;
            layout.clipEnabled = false;
            item.layoutText(layout);

            // 加载换行文本
            Draw.layoutText(layout, info.content, layout.contentWidth, 0);
            TextItem accept;
            // A challenge from another account gets an accept label and one from the logged-in
            // account gets a continue label. Either becomes entry 0, and cancel becomes entry 1,
            // the indices onSelect tests.
            if (!info.challengerUid.equals(GameApp.loginUser.account))
            {
                accept = layout.addText("应战", 4158986);
                layout.entries.addElement(layout.items.lastElement());
            }
            else
            {
                accept = layout.addText("继续", 4158986);
                layout.entries.addElement(layout.items.lastElement());
            }

            TextItem cancel = layout.addRightAligned("取消", 4158986);
            layout.entries.addElement(layout.items.lastElement());
            // Puts the accept label 10 pixels left of the right-aligned cancel; with cancel.x 200
            // and accept.width 30, accept.x is 160.
            accept.x = cancel.x - accept.width - 10;

            item.layoutText(layout);
            ownBattleList.appendItem(item);

            item.layoutText(layout);
        }
        // An empty page gets one placeholder row and no pager, so the pager-row check in onSelect
        // meets that placeholder instead.
        if (listSize == 0)
        {
            ownBattleList.appendItem(Draw.createEmptyItem(ownBattleList.contentWidth, (byte) (width / 40)));
            return;
        }

        // The pager is added as the last row; onSelect treats the last row as the pager.
        Draw.addPager(ownBattleList, width, ownTotal, ownPage);

    }

    /**
     * 加载数据
     */
    private void loadOwnData()
    {

        // pageCount and currentPage are read after this call, so they describe the page it just
        // fetched.
        ownItems = GameApp.getChallengerList(ownPageIndex, ownPageSize);
        ownTotal = GameApp.pageCount;
        ownPageIndex = ownPage = GameApp.currentPage;
    }

    /**
     * 重新加载自己的挑战列表页面
     */
    private void reloadOwnPage()
    {
        // Shows the loading indicator before handing the reload to a background thread.
        GameApp.showLoading();
        new OwnChallengeReloadThread(this).start();
    }

    private void reloadHistoryPage()
    {
        GameApp.showLoading();
        new ChallengeHistoryReloadThread(this).start();
    }

    /**
     * Handles the key on the button row first, then the own list, then the history list; only the
     * first one with updating set receives it.
     */
    public final void refresh()
    {
        super.refresh();
        if (this.menuList.updating)
        {

            // Actions 2 and 5 go to the button row's own refresh. Action 6 hands focus to the list
            // for the selected button, once that list exists.
            switch (GameCanvas.pressAction)
            {
                case 2:
                case 5:
                    this.menuList.refresh();

                    return;
                case 6:
                    if (this.menuList.selectedIndex == 0)
                    {
                        this.menuList.updating = false;
                        ownBattleList.updating = true;
                        ownBattleList.selectFirst();

                    }
                    else if (this.menuList.selectedIndex == 1 && historyList != null)
                    {

                        this.menuList.updating = false;

                        historyList.updating = true;
                        historyList.selectFirst();
                    }

                    return;
                default:
                    break;
            }

        }
        else if (ownBattleList.updating)
        {

            // Action 1 on the first row returns focus to the button row. Any row that is not a
            // MenuItemLayout must be a FocusButton, or the cast fails.
            if (GameCanvas.pressAction == 1 && ownBattleList.selectedIndex == 0)
            {
                System.out.println("..............movementList.hasFocus");
                if (ownBattleList.selectedItem() instanceof MenuItemLayout)
                {
                    MenuItemLayout item = (MenuItemLayout) ownBattleList.selectedItem();
                    item.textBlock.updating = false;
                    item.textBlock.selectIndex(-1);

                }
                else
                {
                    FocusButton focusItem = (FocusButton) ownBattleList.selectedItem();
                    focusItem.focused = false;
                }
                menuList.updating = true;
                ownBattleList.updating = false;
                ownBattleList.selectIndex(-1);
            }
            else
            {
                this.ownBattleList.refresh();
            }

        }
        else if (historyList.updating)
        {
            // Action 1 on the first history row gives focus back to the button row and clears the
            // list selection.
            if (GameCanvas.pressAction == 1 && historyList.selectedIndex == 0)
            {
                menuList.updating = true;
                historyList.updating = false;
                historyList.selectedIndex = -1;
                historyList.applySelection();
            }
            else
            {
                this.historyList.refresh();
            }

        }

        // These two actions are checked after focus handling, whichever part had focus: 98 sets
        // pendingPhase to 0 and 99 resumes GameApp.
        if (GameCanvas.pressAction == 98)
        {
            GameApp.instance.pendingPhase = 0;

        }
        else if (GameCanvas.pressAction == 99)
        {
            GameApp.resume();
        }
    }

    /**
     * Responds to the button row, the own list or the history list, whichever is the source.
     */
    public final void onSelect(Object source, int actionType)
    {

        if (source == menuList)
        {
            System.out.println("...menuAction...");
            if (menuList.selectedIndex == 0)
            {
                // Both lists are removed before the own list is added back, so only one is
                // attached at a time and never twice. historyList is null until history is opened.
                this.children.removeElement(historyList);
                this.children.removeElement(ownBattleList);
                this.children.addElement(ownBattleList);
                ownBattleList.updating = true;
                ownBattleList.selectIndex(-1);
                if (historyList != null)
                {
                    historyList.updating = false;
                }

            }
            else if (menuList.selectedIndex == 1)
            {
                // On first opening, history is fetched on a thread behind the loading indicator;
                // after that the built list is swapped in directly.
                if (historyItems == null)
                {
                    GameApp.showLoading();
                    new SwapThread(this).start();
                }
                else
                {
                    // Detaches the own list and attaches the history list, moving focus along with
                    // it.
                    this.children.removeElement(ownBattleList);
                    this.children.addElement(historyList);
                    ownBattleList.updating = false;
                    historyList.updating = true;
                    historyList.listener = this;
                }
            }
            return;
        }
        else if (source == ownBattleList)
        {
            TextItem selectedItem = ownBattleList.selectedItem();

            // 最后一项为翻页项
            if (ownBattleList.selectedIndex == ownBattleList.items.size() - 1)
            {
                // The pager row's entries are its page labels. The previous-page label moves back
                // one page, and any other entry moves forward.
                MenuItemLayout item = (MenuItemLayout) selectedItem;
                TextItem txt = (TextItem) item.textBlock.entries.elementAt(item.textBlock.selectedIndex);
                if (txt.text.equals("上一页"))
                {
                    System.out.println("...prePage");
                    ownPageIndex--;
                    reloadOwnPage();

                }
                else
                {
                    System.out.println("...nextPage");
                    ownPageIndex++;
                    reloadOwnPage();

                }
            }
            else if (selectedItem instanceof MenuItemLayout)
            {

                MenuItemLayout item = (MenuItemLayout) selectedItem;
                // Uses the list row index as the index into ownItems, which only holds while the
                // two stay aligned.
                ChallengerInfo challenger = (ChallengerInfo) ownItems.elementAt(ownBattleList.selectedIndex);

                // Entry 0 stores the challenge id in challengeId and resumes; entry 1 deletes
                // the challenge.
                if (item.textBlock.selectedIndex == 0)
                {

                    GameApp.challengeId = challenger.challengerId;
                    GameApp.resume();

                }
                else if (item.textBlock.selectedIndex == 1)
                {

                    // The challenge is removed from both ownItems and the list, so later row
                    // indices still match vector indices.
                    GameApp.deleteChallenger(challenger.challengerId);
                    ownItems.removeElementAt(ownBattleList.selectedIndex);
                    ownBattleList.removeSelected();

                    // When the page empties, it steps back one page unless it is already on page
                    // 1, then reloads and rebuilds on the spot. For example, deleting the last
                    // challenge on page 3 shows page 2.
                    if (ownItems.size() == 0)
                    {
                        if (ownPageIndex > 1)
                        {
                            ownPageIndex--;
                        }

                        loadOwnData();
                        this.children.removeElement(ownBattleList);
                        buildOwnList();
                        addItem(ownBattleList);

                        ownBattleList.selectIndex(0);
                        ownBattleList.updating = true;
                    }

                }

            }

        }
        else if (source == historyList)
        {

            TextItem selectedItem = historyList.selectedItem();

            if (historyList.selectedIndex == historyList.items.size() - 1)
            {
                MenuItemLayout item = (MenuItemLayout) selectedItem;
                TextItem txt = (TextItem) item.textBlock.entries.elementAt(item.textBlock.selectedIndex);
                if (txt.text.equals("上一页"))
                {
                    System.out.println("...prePage");
                    challengePageIndex--;
                    reloadHistoryPage();

                }
                else
                {
                    System.out.println("...nextPage");
                    challengePageIndex++;
                    reloadHistoryPage();

                }
            }

        }
    }

    /**
     * Static bridge that lets another class run the private own-page load.
     */
    public static final void reloadOwnData(ChallengePage p)
    {
        p.loadOwnData();
    }

    /**
     * Static bridge for rebuilding ownBattleList; the caller must detach the old list from
     * children.
     */
    public static final void rebuildOwnList(ChallengePage p)
    {
        p.buildOwnList();
    }

    /**
     * Fills historyItems and the static history paging fields from GameApp for challengePageIndex.
     */
    public static final void loadHistoryData(ChallengePage c)
    {
        c.historyItems = GameApp.getChallengerHistory(challengePageIndex, challengePageSize);
        challengeTotal = GameApp.pageCount;
        // Like the own list, the history page number follows GameApp.currentPage.
        challengePageIndex = challengePage = GameApp.currentPage;
    }

    /**
     * Builds the history list like the own list, but each row holds only its wrapped text. Row
     * width is read from ownBattleList, which must already exist.
     */
    public static final void buildHistoryList(ChallengePage page)
    {
        page.historyList = new KeyNavigator();

        page.historyList.setWidth(page.width);
        page.historyList.releaseAtTop = false;
        page.historyList.setBounds(0, page.contentY, page.clipWidth, page.clipHeight
                - (page.contentY - page.clipY));

        int listSize = page.historyItems.size();
        for (int i = 0; i < listSize; i++)
        {
            ChallengerInfo info = (ChallengerInfo) page.historyItems.elementAt(i);
            MenuItemLayout item = new MenuItemLayout();
            item.width = page.ownBattleList.contentWidth;

            TextPane layout = new TextPane();
            layout.paddingLeft = (byte) (page.width / 40);
            layout.itemGap = 2;
            layout.paddingTop = 2;
            layout.font = Theme.smallFont;
            layout.clipEnabled = false;
            item.layoutText(layout);

            // 加载换行文本
            Draw.layoutText(layout, info.content, layout.contentWidth, 0);

            item.layoutText(layout);
            page.historyList.appendItem(item);

            item.layoutText(layout);
        }
        if (listSize == 0)
        {
            page.historyList.appendItem(Draw.createEmptyItem(page.historyList.contentWidth, (byte) (page.width / 40)));
            return;
        }

        // Adds the pager as the last row, which the history branch of onSelect relies on.
        Draw.addPager(page.historyList, page.width, challengeTotal, challengePage);

    }

}
