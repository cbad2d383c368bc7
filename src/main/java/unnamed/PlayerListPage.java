/*
 * Shows a player's header, made of the game icon and the static playerName, above a caption and
 * one page of that player's movements, fetched by account. A pager row is added when the page has
 * any movements. loadPlayers fetches and buildList makes a new list. A pager choice changes
 * pageIndex and starts a PlayerRefreshThread, which repeats both steps through the public static
 * wrappers and swaps the list in children. Paging state and the player are static, so they carry
 * over from one instance to the next.
 */
package unnamed;

import java.util.Vector;

public final class PlayerListPage
        extends TitlePanel {

    /**
     * Page to ask for next, starting at 1. Each fetch overwrites it with GameApp.currentPage.
     */
    private static int pageIndex = 1;
    private static int pageSize = 10;
    private static int pageCount;
    private static int currentPage;
    /**
     * Set by SearchResultPage.onSelect. The constructor fetches by playerAccount and shows
     * playerName, so both must be set before a PlayerListPage is created.
     */
    public static String playerAccount;
    public static String playerName;
    public ItemList playerList;
    private Vector players;
    private ImageListItem header;
    /**
     * Running y position: it starts at clipY and grows by the header height and then by the
     * 25-pixel caption, ending where the list begins.
     */
    private int listY;

    public PlayerListPage() {
        // Loads first, because buildList reads players and the paging numbers.
        this.loadPlayers();
        this.font = Theme.smallFont;
        this.listY = this.clipY;
        this.header = new PlayerHeader(this, this.listY, this.clipWidth);
        this.addItem(this.header);
        // The header icon is the game icon loaded from GameApp.iconPath, not a player picture.
        this.header.setIcon(Draw.loadImage(GameApp.iconPath));
        TextPane textPane = new TextPane();
        textPane.font = Theme.smallFont;
        textPane.paddingTop = 20;
        textPane.addText(playerName,
                                      0x3f760a);
        this.header.layoutIn(textPane);
        // The header's height is only known after layoutIn has run.
        this.listY += this.header.height;
        this.createCaptionBar("玩家动态", 25, this.listY, 6);
        this.listY += 25;
        this.buildList();
        this.addItem(this.playerList);
        this.playerList.updating = true;
        this.playerList.selectFirst();
    }

    private void buildList() {
        this.playerList = new KeyNavigator();
        this.playerList.setWidth(this.width);
        this.playerList.releaseAtTop = true;
        this.playerList.updating = false;
        // The list fills the rest of the panel. For example, with clipY 30 and listY 115, a
        // 280-pixel panel leaves 280 - 85 = 195.
        this.playerList.setBounds(0, this.listY, this.clipWidth,
                                  this.clipHeight - (this.listY - this.clipY));
        int size = this.players.size();
        for (int index = 0; index < size; index++) {
            MovementInfo movement = (MovementInfo) this.players.elementAt(index);
            ImageListItem item = new ImageListItem();
            item.highlighted = true;
            item.width = this.playerList.contentWidth;
            item.setIcon(ProfileHeadItem.headSmall);
            TextPane textPane = new TextPane();
            // The text is indented by a fortieth of the width, for example 6 pixels on a 240-pixel
            // panel.
            textPane.paddingLeft = ((byte) (this.width / 40));
            textPane.itemGap = 2;
            textPane.paddingTop = 2;
            textPane.font = Theme.smallFont;
            textPane.clipEnabled = false;
            item.layoutIn(textPane);
            // Wraps the movement message to the pane's content width.
            Draw.layoutText(textPane, movement.message, textPane.contentWidth, 0);
            item.layoutIn(textPane);
            this.playerList.appendItem(item);
            item.layoutIn(textPane);
        }
        // An empty page gets a placeholder row and returns before any pager is added.
        if (size == 0) {
            this.playerList.appendItem(Draw.createEmptyItem(this.playerList.contentWidth,
                    (byte) (this.width / 40)));
            return;
        }
        Draw.addPager(this.playerList, this.width, PlayerListPage.pageCount,
               PlayerListPage.currentPage);
    }

    private void loadPlayers() {
        this.players = new Vector();
        this.players = GameApp.getUserMovements(PlayerListPage.
                playerAccount, PlayerListPage.pageIndex, PlayerListPage.pageSize);
        // The paging numbers come from GameApp right after the fetch, and pageIndex then equals
        // the page GameApp reported.
        PlayerListPage.pageCount = GameApp.pageCount;
        PlayerListPage.pageIndex = PlayerListPage.currentPage = GameApp.
                currentPage;
    }

    /**
     * The old list stays in children until PlayerRefreshThread removes it.
     */
    private void reloadPage() {
        GameApp.showLoading();
        (new PlayerRefreshThread(this)).start();
    }

    /**
     * Runs after the panel's own refresh. Action 98 queues phase 8 and action 99 calls resume. The
     * list refreshes on every call.
     */
    public final void refresh() {
        super.refresh();
        if (GameCanvas.pressAction == 98) {
            GameApp.instance.pendingPhase = 8;
        } else if (GameCanvas.pressAction == 99) {
            GameApp.resume();
        }
        this.playerList.refresh();
        this.playerList.updating = true;
    }

    /**
     * Only the pager row reacts. Selecting a movement row does nothing.
     */
    public final void onSelect(Object o, int index) {
        if (o == this.playerList) {
            TextItem selected = this.playerList.selectedItem();
            // the last row holds the paging buttons
            if (this.playerList.selectedIndex == this.playerList.items.size() -
                1) {
                MenuItemLayout pager = (MenuItemLayout) selected;
                TextItem entry = (TextItem) pager.textBlock.
                        entries.elementAt(pager.textBlock.
                                                   selectedIndex);
                // Any pager entry other than 上一页 counts as the next page.
                if (entry.text.equals("上一页")) {
                    System.out.println("...prePage");
                    PlayerListPage.pageIndex--;
                    this.reloadPage();
                    return;
                }
                System.out.println("...nextPage");
                PlayerListPage.pageIndex++;
                this.reloadPage();
            }
        }
    }

    /**
     * These wrappers let PlayerRefreshThread reach the private loadPlayers and buildList. They
     * must run in that order, because the build reads what the load stores.
     */
    public static final void refreshPlayers(PlayerListPage page) {
        page.loadPlayers();
    }

    public static final void buildPlayers(PlayerListPage page) {
        page.buildList();
    }
}
