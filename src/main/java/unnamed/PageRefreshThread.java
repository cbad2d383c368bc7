/*
 * Worker thread that clears RankScreen.friendList, runs the load and build helpers, re-adds
 * friendView with input focus instead of topView, and finally hides the loading indicator.
 */
package unnamed;

public final class PageRefreshThread extends Thread{
  public PageRefreshThread(RankScreen owner)
  {
    this.owner = owner;
  }
  
  public final void run() {
      RankScreen.friendList = null;
      RankScreen.loadFriendList(owner);
      owner.children.removeElement(owner.friendView);
      RankScreen.buildFriendViewFrom(owner);
      owner.addItem(owner.friendView);
      owner.friendView.updating = true;
      owner.topView.updating = false;
      owner.friendView.selectFirst();
      GameApp.hideLoading();
    }
 
  private RankScreen owner;
}
