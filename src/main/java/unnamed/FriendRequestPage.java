/*
 * Shows one page of incoming friend requests, where each row has an accept entry and a reject
 * entry; a pager row is added when the page is not empty. buildList fetches the page from GameApp,
 * copies the paging numbers into static fields and adds a new list to the panel. reloadPage
 * removes that list and runs buildList again on a FriendRefreshThread. Accepting calls
 * acceptFriend and reloads; rejecting stores the request in currentItem and opens a
 * FriendIgnoreDialog, which ends in ignoreRequest. Paging state is static, so it carries over from
 * one instance of the page to the next.
 */
package unnamed;

import java.util.Vector;

public final class FriendRequestPage
        extends TitlePanel {

    /**
     * Page to ask for next, starting at 1. The pager moves it by one, and each fetch then
     * overwrites it with GameApp.currentPage.
     */
    private static int pageIndex = 1;
    private static int pageSize = 10;
    private static int pageCount;
    private static int currentPage;
    /**
     * Set in onSelect before the confirmation dialog opens. FriendIgnoreDialog reads it after the
     * dialog closes, so it must not change in between.
     */
    public static UserInfo currentItem = null;
    private ItemList requestList;
    private static Vector requests;
    /**
     * Height of the caption bar, which is also how far below clipY the list starts.
     */
    private int rowHeight = 25;

    public FriendRequestPage() {
        this.createCaptionBar("好友请求", this.rowHeight, clipY, 10);
        this.buildList();
    }

    public final void buildList() {
        // The fetch runs on the calling thread: the constructor's thread the first time, then a
        // FriendRefreshThread.
        FriendRequestPage.requests = GameApp.getFriendApplyList(FriendRequestPage.
                pageIndex, FriendRequestPage.pageSize);
        FriendRequestPage.pageCount = GameApp.pageCount;
        // After the fetch, pageIndex and currentPage both hold the page GameApp reported, so the
        // next pager step starts from that page.
        FriendRequestPage.pageIndex = FriendRequestPage.currentPage = GameApp.
                                                    currentPage;
        // Each call creates a new list, so the previous one has to leave children first, as
        // reloadPage does before it starts the thread.
        this.requestList = new KeyNavigator();
        this.requestList.setWidth(this.width);
        this.requestList.releaseAtTop = true;
        // The list starts one caption row down and leaves room for one small-font line at the
        // bottom. For example, clipHeight 260, rowHeight 25 and a font height of 16 give 260 - 25
        // - 16 = 219.
        this.requestList.setBounds(this.clipX, this.clipY + this.rowHeight,
                                   this.clipWidth,
                                   this.clipHeight - this.rowHeight -
                                   Theme.smallFont.getHeight());
        for (int index = 0; index < FriendRequestPage.requests.size();
                     index++) {
            UserInfo info = (UserInfo) requests.elementAt(index);
            ImageListItem item = new ImageListItem();
            item.highlighted = true;
            item.width = this.requestList.contentWidth;
            item.setIcon(ProfileHeadItem.headSmall);
            TextPane textPane = new TextPane();
            // The text is indented by a twelfth of the panel width, for example 20 pixels on a
            // 240-pixel panel.
            textPane.paddingLeft = ((byte) (this.width / 12));
            textPane.itemGap = 2;
            textPane.paddingTop = 2;
            textPane.font = Theme.smallFont;
            textPane.clipEnabled = false;
            item.layoutIn(textPane);
            (textPane.addText(new StringBuffer(String.valueOf(
                    info.userName)).append(" 想添加你为好友").toString(),
                                 0)).font = Theme.smallFont;
            // entries holds the selectable parts in order: index 0 is the accept text and index 1
            // the reject button added below. onSelect treats index 0 as accept.
            textPane.entries.addElement(textPane.addText("同意", 0x3f760a));
            TextItem rejectButton = new TextItem(0x3f760a, "拒绝", textPane.font);
            textPane.appendSameRow(rejectButton);
            // Moves the reject button 10 pixels right of where appendSameRow placed it.
            rejectButton.x += 10;
            textPane.entries.addElement(textPane.items.lastElement());
            textPane.updating = false;
            textPane.selectIndex(0);
            item.layoutIn(textPane);
            this.requestList.appendItem(item);
            item.layoutIn(textPane);
        }
        // An empty page gets a placeholder row instead of a pager.
        if (FriendRequestPage.requests.size() == 0) {
            this.requestList.appendItem(Draw.createEmptyItem(this.requestList.contentWidth,
                    (byte) (this.width / 40)));
        } else {
            // The pager row comes last, and onSelect finds it by that position.
            Draw.addPager(this.requestList, this.width, FriendRequestPage.pageCount,
                   FriendRequestPage.currentPage);
        }
        this.addItem(this.requestList);
        this.requestList.selectFirst();
        this.requestList.updating = true;
    }

    /**
     * Removes the current list before the thread builds a new one, so the panel never holds two
     * lists. The loading indicator stays up until the thread hides it.
     */
    private void reloadPage() {
        this.children.removeElement(this.requestList);
        GameApp.showLoading();
        (new FriendRefreshThread(this)).start();
    }

    /**
     * Runs after the panel's own refresh. Action 98 queues phase 5 on GameApp, and action 99 calls
     * resume.
     */
    public final void refresh() {
        super.refresh();
        if (GameCanvas.pressAction == 98) {
            GameApp.instance.pendingPhase = 5;
        } else if (GameCanvas.pressAction == 99) {
            GameApp.resume();
        }
        // With the first row selected, action 1 skips the list's own refresh for this call, so
        // that key does not move the selection away from row 0.
        if (this.requestList.updating & this.requestList.selectedIndex == 0 &&
            GameCanvas.pressAction == 1) {
            this.requestList.selectedIndex = 0;
            this.requestList.updating = true;
            return;
        }
        this.requestList.updating = true;
        this.requestList.refresh();
    }

    public final void onSelect(Object o, int index) {
        if (o == this.requestList) {
            TextItem selected = this.requestList.selectedItem();
            // the last row holds the paging buttons
            if (this.requestList.selectedIndex == this.requestList.items.size() -
                1) {
                MenuItemLayout pager = (MenuItemLayout) selected;
                TextItem entry = (TextItem) pager.textBlock.entries.elementAt(pager.textBlock.selectedIndex);
                // Any pager entry other than 上一页 counts as the next page.
                if (entry.text.equals("上一页")) {
                    System.out.println("...prePage");
                    FriendRequestPage.pageIndex--;
                    this.reloadPage();
                    return;
                }
                System.out.println("...nextPage");
                FriendRequestPage.pageIndex++;
                this.reloadPage();
            } else {
                ImageListItem item = (ImageListItem) this.requestList.
                        selectedItem();
                // The row index is also the index into requests, because rows were appended in the
                // same order and the pager row is handled above.
                currentItem = (UserInfo) requests.
                                   elementAt(this.requestList.
                        selectedIndex);
                // Entry 0 accepts at once and reloads. Otherwise a confirmation dialog goes into
                // screen slot 1, and FriendIgnoreDialog does the ignore.
                if (item.textBox.selectedIndex == 0) {
                    GameApp.acceptFriend(currentItem.account);
                    this.reloadPage();
                    return;
                }
                FriendIgnoreDialog confirmTask = new FriendIgnoreDialog(this);
                confirmTask.setMessage("确认忽略?");
                GameApp.screens[1] = confirmTask;
            }
        }
    }

    /**
     * Ignores the given request and reloads. Reached from FriendIgnoreDialog when its result is 1.
     */
    public static final void ignoreRequest(FriendRequestPage page, UserInfo request) {
        // The reload afterwards rebuilds the list from a new fetch.
        GameApp.ignoreFriend(request.account);
        page.reloadPage();
    }
}
