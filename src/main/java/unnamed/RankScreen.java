package unnamed;

import java.util.Vector;

/**
 * Leaderboard screen with two tabs, 排行榜 and 好友排行, each showing its own paged list below the
 * tab row. 挑战 on another player's row opens DurationScreen for that player.
 */
public final class RankScreen extends TitlePanel
{
    /**
     * Shared across screen instances; null means not loaded yet. The page threads clear them to
     * force a fresh load.
     */
    public static Vector topList;

    public static Vector friendList;

    /**
     * Paging state is static, so it survives a new RankScreen; each load overwrites the page with
     * the one the server reports.
     */
    private static int topPage = 1;

    private static int friendPage = 1;

    private static int pageSize = 10;

    private static int topPageCount = 0;

    private static int topCurrentPage = 0;

    private static int friendPageCount = 0;

    private static int friendCurrentPage = 0;

    public ItemList topView;

    /**
     * Stays null until the friend tab is first opened.
     */
    public ItemList friendView;

    private ImageListItem header;

    private ItemList tabBar;

    /**
     * 内容起始Y坐标
     */
    private int contentTop;

    public RankScreen()
    {
        // topList must be loaded before buildTopViewFrom iterates it.
        loadTopListFrom(this);

        font = Theme.smallFont;

        contentTop = clipY;
        header = new ContentPanel(this, contentTop, width);
        addItem(header);
        header.setIcon(Draw.loadImage(GameApp.iconPath));

        TextPane textPane = new TextPane();
        textPane.font = Theme.plainFontAlt;
        textPane.paddingTop = 20;
        textPane.addText(GameApp.gameTitle, 4158986);
        header.layoutIn(textPane);

        contentTop += header.height;
        // Tab 0 shows topView, tab 1 shows friendView. The tab row starts without focus.
        tabBar = createTwoButtonRow("排行榜", "好友排行", 25, contentTop, 10);
        tabBar.listener = this;
        tabBar.updating = false;
        contentTop += 25;

        buildTopViewFrom(this);
        addItem(topView);
        topView.updating = true;
        topView.selectFirst();
    }

    /**
     * One row per player: rank and name, score, and 挑战 unless the row is the logged-in user's.
     * Row index equals the index in users, which onSelect relies on; the pager row comes last. An
     * empty page gets a placeholder row and no pager.
     */
    private ItemList buildView(Vector users, int pageCount, int currentPage)
    {
        ItemList view = new KeyNavigator();
        view.setWidth(width);
        view.updating = false;
        view.setBounds(0, contentTop, width, clipHeight - (contentTop - clipY));

        for (int i = 0; i < users.size(); i++)
        {
            UserInfo user = (UserInfo) users.elementAt(i);

            ImageListItem item = new ImageListItem();
            item.highlighted = true;
            item.width = view.contentWidth;
            item.setIcon(ProfileHeadItem.headSmall);

            TextPane form = new TextPane();
            form.paddingLeft = (byte) (width / 40);
            form.itemGap = 2;
            form.paddingTop = 2;
            form.font = Theme.smallFont;
            form.clipEnabled = false;
            item.layoutIn(form);

            form.addText(new StringBuffer().append(user.rank).append("  ").append(user.userName).toString(), 0).font = Theme.boldSmallFont;
            form.addText(new StringBuffer().append("分数:").append(user.score).toString(), 0);
            // The user's own row gets no entry, as ChallengePage does for its own challenges.
            if (!user.account.equals(GameApp.loginUser.account))
            {
                form.addRightAligned("挑战", 4158986);
                form.entries.addElement(form.items.lastElement());
            }

            item.layoutIn(form);
            view.appendItem(item);
            item.layoutIn(form);
        }

        if (users.size() == 0)
        {
            view.appendItem(Draw.createEmptyItem(view.contentWidth, (byte) (width / 40)));
        }
        else
        {
            Draw.addPager(view, width, pageCount, currentPage);
        }
        return view;
    }

    /**
     * The list of the selected tab gets the keys. Up on its first row hands focus to the tab row,
     * and down from the tab row hands it back; left and right stay with the rows' 挑战 and the pager.
     */
    public final void refresh()
    {
        super.refresh();

        ItemList view = tabBar.selectedIndex == 0 ? topView : friendView;
        if (tabBar.updating)
        {
            if (GameCanvas.pressAction == 6 && view != null)
            {
                tabBar.updating = false;
                view.updating = true;
                view.selectFirst();
            }
            else
            {
                tabBar.refresh();
            }
        }
        else if (view != null && view.updating)
        {
            if (GameCanvas.pressAction == 1 && view.selectedIndex <= 0)
            {
                TextItem first = view.selectedItem();
                if (first instanceof ImageListItem)
                {
                    ((ImageListItem) first).textBox.updating = false;
                }
                view.updating = false;
                tabBar.updating = true;
            }
            else
            {
                view.refresh();
            }
        }

        if (GameCanvas.pressAction == 98)
        {
            GameApp.instance.pendingPhase = 0;
        }
        else if (GameCanvas.pressAction == 99)
        {
            GameApp.resume();
        }
    }

    public final void onSelect(Object src, int selectedIndex)
    {
        if (src == tabBar)
        {
            if (tabBar.selectedIndex == 0)
            {
                // Remove both views before adding one back, so children never holds both.
                children.removeElement(friendView);
                children.removeElement(topView);
                children.addElement(topView);
                if (friendView != null)
                {
                    friendView.updating = false;
                }
                topView.updating = true;
            }
            else
            {
                // The friend view is built in the background the first time; PageSwapThread
                // swaps it in without a selection, so the tab row keeps focus until action 6.
                if (friendView == null)
                {
                    GameApp.showLoading();
                    new PageSwapThread(this).start();
                    return;
                }
                else
                {
                    children.removeElement(friendView);
                    children.removeElement(topView);
                    children.addElement(friendView);
                    topView.updating = false;
                    friendView.updating = true;
                    friendView.selectFirst();
                }
            }

            // Focus leaves the tab row once a built view is shown.
            tabBar.updating = false;
        }
        else if (src == topView || src == friendView)
        {
            ItemList view = (ItemList) src;
            TextItem current = view.selectedItem();

            // 最后一项为翻页项
            if (current instanceof MenuItemLayout)
            {
                TextPane textBlock = ((MenuItemLayout) current).textBlock;
                TextItem entry = (TextItem) textBlock.entries.elementAt(textBlock.selectedIndex);
                // Any pager entry other than "上一页" counts as next page.
                int step = entry.text.equals("上一页") ? -1 : 1;

                GameApp.showLoading();
                if (view == topView)
                {
                    topPage += step;
                    new PageLoadThread(this).start();
                }
                else
                {
                    friendPage += step;
                    new PageRefreshThread(this).start();
                }
            }
            else if (current instanceof ImageListItem && ((ImageListItem) current).textBox.entries.size() > 0)
            {
                // The row's only entry is 挑战. DurationScreen sends challengedUid with the
                // challenge.
                Vector users = view == topView ? topList : friendList;
                DurationScreen.challengedUid = ((UserInfo) users.elementAt(view.selectedIndex)).account;
                GameApp.instance.pendingPhase = 32;
            }
        }
    }

    /**
     * Fetches only while topList is null.
     */
    public static final void loadTopListFrom(RankScreen s)
    {
        if (topList == null)
        {
            topList = GameApp.getHighScores(topPage, pageSize);
            topPageCount = GameApp.pageCount;
            // topPage and topCurrentPage both take the server's current page.
            topPage = topCurrentPage = GameApp.currentPage;
        }
    }

    /**
     * Builds a new topView on every call but does not attach it; callers remove the old one from
     * children and add the new one.
     */
    public static final void buildTopViewFrom(RankScreen s)
    {
        s.topView = s.buildView(topList, topPageCount, topCurrentPage);
    }

    /**
     * Fetches only while friendList is null.
     */
    public static final void loadFriendList(RankScreen s)
    {
        if (friendList == null)
        {
            friendList = GameApp.getFriendScores(friendPage, pageSize);
            friendPageCount = GameApp.pageCount;
            friendPage = friendCurrentPage = GameApp.currentPage;
        }
    }

    /**
     * Builds a new friendView without attaching it. The listener is set here because
     * PageSwapThread attaches the view with children.addElement, which skips addItem.
     */
    public static final void buildFriendViewFrom(RankScreen s)
    {
        s.friendView = s.buildView(friendList, friendPageCount, friendCurrentPage);
        s.friendView.listener = s;
    }
}
