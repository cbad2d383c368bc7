package unnamed;

public final class CommentRefreshTask
        extends DialogPanel {

    private CommentPage page;

    public CommentRefreshTask(CommentPage commentPage) {
        this.page = commentPage;
    }

    public final void onConfirm() {
        // Only result 1 deletes the entry. Any other result does nothing.
        if (this.result == 1) {
            CommentPage.deleteFriendEntry(this.page);
        }
    }
}
