package unnamed;

public final class CommentRemoveThread extends Thread {

    private CommentPage page;

    public CommentRemoveThread(CommentPage commentPage) {
        this.page = commentPage;
    }

    /**
     * Rebuilds the friend list and leaves it in components in place of the comment list, moving
     * focus onto it.
     */
    public final void run() {
        CommentPage.initFriendData(this.page);
        CommentPage.buildFriendList(this.page);
        this.page.components.removeElement(this.page.friendList);
        this.page.components.removeElement(this.page.commentList);
        this.page.components.addElement(this.page.friendList);
        this.page.commentList.updating = false;
        this.page.friendList.updating = true;
        GameApp.hideLoading();
    }
}
