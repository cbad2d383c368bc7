/*
 * Repeats a PlayerListPage's fetch and list build on its own thread. It swaps the old list in
 * children for the new one, focuses its first row and hides the loading indicator.
 */
package unnamed;

public final class PlayerRefreshThread
        extends Thread {

    private PlayerListPage page;

    public PlayerRefreshThread(PlayerListPage page) {
        this.page = page;
    }

    public final void run() {
        PlayerListPage.refreshPlayers(this.page);
        this.page.children.removeElement(this.page.playerList);
        PlayerListPage.buildPlayers(this.page);
        this.page.addItem(this.page.playerList);
        this.page.playerList.updating = true;
        this.page.playerList.selectFirst();
        GameApp.hideLoading();
    }
}
