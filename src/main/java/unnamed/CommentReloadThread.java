/*
 * Rebuilds a CommentPage's comment list on its own thread. It reloads the comment data, swaps the
 * old list in children for a new one and gives that list focus instead of friendList. It then
 * selects the first row and hides the loading indicator.
 */
package unnamed;

public final class CommentReloadThread
        extends Thread {

    private CommentPage page;

    public CommentReloadThread(CommentPage commentPage) {
        this.page = commentPage;
    }

    public final void run() {
        CommentPage.reinitCommentData(this.page);
        this.page.children.removeElement(this.page.commentList);
        CommentPage.rebuildCommentList(this.page);
        System.out.println("reload_Comments .....1");
        this.page.addItem(this.page.commentList);
        System.out.println("reload_Comments .....2");
        this.page.commentList.updating = true;
        if (this.page.friendList != null) {
            this.page.friendList.updating = false;
        }
        this.page.commentList.selectFirst();
        GameApp.hideLoading();
    }
}
