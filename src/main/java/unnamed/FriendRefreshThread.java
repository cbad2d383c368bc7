/*
 * Rebuilds a FriendRequestPage's list on its own thread, then hides the loading indicator that
 * reloadPage shows first.
 */
package unnamed;

public final class FriendRefreshThread extends Thread {

    private FriendRequestPage page;

    public FriendRefreshThread(FriendRequestPage page) {
        this.page = page;
    }

    public final void run() {
        this.page.buildList();
        GameApp.hideLoading();
    }
}
