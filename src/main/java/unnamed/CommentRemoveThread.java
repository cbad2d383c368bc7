package unnamed;

public final class CommentRemoveThread extends Thread {

    private CommentPage page;

    public CommentRemoveThread(CommentPage commentPage) {
        this.page = commentPage;
    }

    /**
     * Rebuilds the friend list and leaves it in children in place of the comment list, moving
     * focus onto it.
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
