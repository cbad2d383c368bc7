/*
 * Confirmation dialog tied to one CommentPage. When the dialog's result is 1, onConfirm asks
 * CommentPage to delete the friend entry.
 */
package unnamed;

public final class CommentDeleteDialog
        extends DialogPanel {

    private CommentPage page;

    public CommentDeleteDialog(CommentPage commentPage) {
        this.page = commentPage;
    }

    public final void onConfirm() {
        if (this.result == 1) {
            CommentPage.deleteFriendEntry(this.page);
        }
    }
}
