package unnamed;

public final class FriendListReloadThread
        extends Thread {

    private FriendsScreen screen;

    public FriendListReloadThread(FriendsScreen screen) {
        this.screen = screen;
    }

    /**
     * Reloads friend data and rebuilds the list. Then it clears the focus of the request
     * and add-friend buttons and focuses the first row.
     */
    public final void run() {
        FriendsScreen.reinitFriendData(this.screen);
        FriendsScreen.removeListItem(this.screen);
        this.screen.buildFriendList(FriendsScreen.friends);
        this.screen.searchField.focused = false;
        this.screen.addFriendButton.focused = false;
        this.screen.addFriendButton.focused = false;
        this.screen.friendList.updating = true;
        this.screen.friendList.selectFirst();
        GameApp.hideLoading();
    }
}
