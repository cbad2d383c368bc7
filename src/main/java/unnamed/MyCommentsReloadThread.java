/*
 * Rebuilds a CommentPage's friendList on its own thread. It reloads the data, replaces the list in
 * children and gives it focus over commentList. It then selects the first row and hides the
 * loading indicator.
 */
package unnamed;

public final class MyCommentsReloadThread
        extends Thread {

    private CommentPage page;

    public MyCommentsReloadThread(CommentPage commentPage) {
        this.page = commentPage;
    }

    public final void run() {
        CommentPage.initFriendData(this.page);
        this.page.children.removeElement(this.page.friendList);
        CommentPage.buildFriendList(this.page);
        this.page.addItem(this.page.friendList);
        this.page.friendList.updating = true;
        this.page.commentList.updating = false;
        this.page.friendList.selectFirst();
        GameApp.hideLoading();
    }
}
