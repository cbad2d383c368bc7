/*
 * Shows one page of players found by the static name and phone query that SearchThread sets
 * through setQuery. Each row has an add-friend entry and a view entry. Add-friend calls
 * acceptFriend with that account. View stores the account and name in PlayerListPage and sets
 * pendingPhase to 54. loadResults fills the static results and paging numbers from GameApp, and
 * buildList makes a new list. Pager choices change pageIndex, and a SearchReloadThread repeats
 * both steps through the static wrappers. Action 1 on the first row jumps to the last row.
 */
package unnamed;

import java.util.Vector;

public final class SearchResultPage
        extends TitlePanel {

    /**
     * Page to ask for next, starting at 1. Each fetch overwrites it with GameApp.currentPage.
     */
    private static int pageIndex = 1;
    private static int pageSize = 10;
    private static int pageCount;
    private static int currentPage;
    /**
     * Query fields hold the trimmed text that SearchThread passes in. SearchThread turns null into
     * an empty string.
     */
    private static String queryName;
    private static String queryPhone;
    public ItemList resultList;
    private static Vector results;
    /**
     * Height of the caption bar, which is also how far below clipY the list starts.
     */
    private int rowHeight = 25;

    public static final void setQuery(String name, String phone) {
        queryName = name;
        queryPhone = phone;
    }

    public SearchResultPage() {
        this.createCaptionBar("搜索结果", this.rowHeight, this.clipY, 10);
        // Results load before buildList, because it reads results and the paging numbers.
        SearchResultPage.loadResults();
        this.buildList();
        this.addItem(this.resultList);
        this.resultList.updating = true;
        this.resultList.selectIndex(0);
    }

    private void buildList() {
        this.resultList = new KeyNavigator();
        this.resultList.setWidth(this.width);
        this.resultList.releaseAtTop = true;
        // The list fills the height under the caption. For example, clipHeight 260 leaves 260 - 25
        // = 235.
        this.resultList.setBounds(this.clipX, this.clipY + this.rowHeight, this.clipWidth,
                                  this.clipHeight - this.rowHeight);
        for (int index = 0; index < SearchResultPage.results.size(); index++) {
            UserInfo info = (UserInfo) results.elementAt(index);
            ImageListItem item = new ImageListItem();
            item.highlighted = true;
            item.width = this.resultList.contentWidth;
            item.setIcon(ProfileHeadItem.headSmall);
            TextPane textPane = new TextPane();
            // The text is indented by a twelfth of the width, for example 20 pixels on a 240-pixel
            // panel.
            textPane.paddingLeft = ((byte) (this.width / 12));
            textPane.itemGap = 2;
            textPane.paddingTop = 2;
            textPane.font = Theme.smallFont;
            textPane.clipEnabled = false;
            item.layoutIn(textPane);
            textPane.addText(info.userName, 0);
            // Selectable entries go in order: index 0 is add-friend and index 1 is the view button
            // added below. onSelect matches textBox.selectedIndex against this order.
            textPane.entries.addElement(textPane.addText("添加好友", 0x3f760a));
            TextItem viewButton = new TextItem(0x3f760a, "查看", textPane.font);
            textPane.appendSameRow(viewButton);
            // Moves the view button 10 pixels right of where appendSameRow placed it.
            viewButton.x += 10;
            textPane.entries.addElement(textPane.items.lastElement());
            textPane.updating = false;
            textPane.selectIndex(0);
            item.layoutIn(textPane);
            this.resultList.appendItem(item);
            item.layoutIn(textPane);
        }
        // An empty page gets a placeholder row and returns before any pager is added.
        if (SearchResultPage.results.size() == 0) {
            this.resultList.appendItem(Draw.createEmptyItem(this.resultList.contentWidth,
                                              (byte) (this.width / 40)));
            return;
        }
        Draw.addPager(this.resultList, this.width, SearchResultPage.pageCount,
               SearchResultPage.currentPage);
    }

    /**
     * The old list stays in children until SearchReloadThread removes it.
     */
    private void reloadPage() {
        GameApp.showLoading();
        (new SearchReloadThread(this)).start();
    }

    /**
     * Fetches page pageIndex, with pageSize rows, for the stored query. It then copies the paging
     * numbers GameApp reports.
     */
    private static void loadResults() {
        results = GameApp.findPlayers(queryName, queryPhone,
                                          SearchResultPage.pageIndex,
                                          SearchResultPage.pageSize);
        SearchResultPage.pageCount = GameApp.pageCount;
        SearchResultPage.pageIndex = SearchResultPage.currentPage = GameApp.
                                                  currentPage;
    }

    /**
     * Runs after the panel's own refresh. Action 98 queues phase 7 and action 99 calls resume.
     */
    public final void refresh() {
        super.refresh();
        if (GameCanvas.pressAction == 98) {
            GameApp.instance.pendingPhase = 7;
        } else if (GameCanvas.pressAction == 99) {
            GameApp.resume();
        }
        if (this.resultList.updating) {
            // Only action 1 is handled here. Every other action falls through to the normal list
            // refresh.
            switch (GameCanvas.repeatAction) {
                case 1:
                    // wrap from the first row to the last one
                    if (this.resultList.selectedIndex == 0) {
                        this.resultList.selectedIndex = ((short) (this.resultList.
                                items.size() - 1));
                        // the list's own refresh would take the same key a second time, so
                        // only the view follows the wrap
                        this.resultList.applySelection();
                        return;
                    }
                    break;
                default:
            }
        }
        // Every path except the wrap sets updating and lets the list handle the key itself.
        this.resultList.updating = true;
        this.resultList.refresh();
    }

    /**
     * The row index is also the index into results, because rows were appended in the same order.
     * The pager row is checked first.
     */
    public final void onSelect(Object o, int index) {
        if (o == this.resultList) {
            TextItem selected = this.resultList.selectedItem();
            // the last row holds the paging buttons
            if (this.resultList.selectedIndex == this.resultList.items.size() -
                1) {
                MenuItemLayout pager = (MenuItemLayout) selected;
                TextItem entry = (TextItem) pager.textBlock.entries.elementAt(pager.textBlock.selectedIndex);
                // Any pager entry other than 上一页 counts as the next page.
                if (entry.text.equals("上一页")) {
                    System.out.println("...prePage");
                    SearchResultPage.pageIndex--;
                    this.reloadPage();
                    return;
                }
                System.out.println("...nextPage");
                SearchResultPage.pageIndex++;
                this.reloadPage();
            } else if (((ImageListItem) this.resultList.selectedItem()).
                       textBox.selectedIndex == 0) {
                // No reload follows, so the list stays as it is after the friend is added.
                GameApp.acceptFriend(((UserInfo) results.
                                        elementAt(this.resultList.
                        selectedIndex)).account);
            } else {
                // PlayerListPage reads these static fields when it fetches movements and builds
                // its header.
                PlayerListPage.playerAccount = ((UserInfo) results.elementAt(this.
                        resultList.selectedIndex)).account;
                PlayerListPage.playerName = ((UserInfo) results.
                                             elementAt(this.resultList.
                        selectedIndex)).userName;
                GameApp.instance.pendingPhase = 54;
            }
        }
    }

    /**
     * Wrappers for SearchReloadThread. refreshResults must run before buildResults, because
     * buildList reads the results that loadResults stores.
     */
    public static final void refreshResults(SearchResultPage page) {
        SearchResultPage.loadResults();
    }

    public static final void buildResults(SearchResultPage page) {
        page.buildList();
    }
}
