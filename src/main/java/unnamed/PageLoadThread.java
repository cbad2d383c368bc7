/*
 * Worker thread that clears RankScreen.topList, runs its load and build helpers, re-adds topView
 * as the focused list with this screen as listener, disables friendView if present, then hides
 * loading.
 */
package unnamed;

public final class PageLoadThread extends Thread{
  public PageLoadThread(RankScreen screen) {
    owner = screen;
  }

  public final void run()
  {
    RankScreen.topList = null;
    RankScreen.loadTopListFrom(owner);
    owner.children.removeElement(owner.topView);
    RankScreen.buildTopViewFrom(owner);
    owner.addItem(owner.topView);
    owner.topView.listener = owner;
    if (owner.friendView != null)
      owner.friendView.updating = false;
    owner.topView.updating = true;
    owner.topView.selectFirst();
    GameApp.hideLoading();
  }

  private RankScreen owner;
}
