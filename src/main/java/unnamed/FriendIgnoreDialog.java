package unnamed;

public final class FriendIgnoreDialog
        extends DialogPanel {

    private FriendRequestPage page;

    public FriendIgnoreDialog(FriendRequestPage page) {
        this.page = page;
    }

    public final void onConfirm() {
        // Only result 1 acts. ignoreRequest then ignores the current request and reloads the page.
        if (this.result == 1) {
            FriendRequestPage.ignoreRequest(this.page, FriendRequestPage.currentItem);
        }
    }
}
