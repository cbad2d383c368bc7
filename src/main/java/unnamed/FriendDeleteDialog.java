package unnamed;

public final class FriendDeleteDialog
        extends DialogPanel {

    private FriendsScreen screen;

    public FriendDeleteDialog(FriendsScreen screen) {
        this.screen = screen;
    }

    public final void onConfirm() {
        if (this.result == 1) {
            // Local data changes only when deleteFriend reports success. The friend is removed
            // from the cache by element, since the list row may be of a filtered view.
            if (GameApp.deleteFriend(FriendsScreen.pendingFriend.account)) {
                FriendsScreen.friends.removeElement(FriendsScreen.pendingFriend);
                this.screen.friendList.removeSelected();
                // Removing the last friend reloads the data and rebuilds the list.
                if (FriendsScreen.friends.size() == 0) {
                    FriendsScreen.reinitFriendData(this.screen);
                    FriendsScreen.removeListItem(this.screen);
                    this.screen.buildFriendList(FriendsScreen.friends);
                }
            }
        }
    }
}
