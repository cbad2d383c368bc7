package unnamed;

public final class MyCommentsLoadThread extends Thread {

    private CommentPage page;

    public MyCommentsLoadThread(CommentPage commentPage) {
        this.page = commentPage;
    }

    /**
     * Builds the list of the player's own comments (the page's friendList, tab 我的评论) and leaves
     * it in children in place of the comment list, moving focus onto it.
     */
    public final void run() {
        CommentPage.initFriendData(this.page);
        CommentPage.buildFriendList(this.page);
        this.page.children.removeElement(this.page.friendList);
        this.page.children.removeElement(this.page.commentList);
        this.page.children.addElement(this.page.friendList);
        this.page.commentList.updating = false;
        this.page.friendList.updating = true;
        GameApp.hideLoading();
    }
}
