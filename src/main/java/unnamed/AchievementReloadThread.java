/*
 * Worker thread that loads friend entries, builds the friend list, swaps it into children in place
 * of the achievement list with input focus, then hides the loading indicator.
 */
package unnamed;

public final class AchievementReloadThread extends Thread {
  public AchievementReloadThread(AchievementScreen screen) {
	    owner = screen;
	  }

	  public final void run() {
		AchievementScreen.loadFriendEntries(owner);
		AchievementScreen.refreshFriendList(owner);
		owner.children.removeElement(owner.achievementList);
		owner.children.addElement(owner.friendList);
		owner.friendList.updating = true;
		owner.achievementList.updating = false;
		owner.friendList.listener = owner;
		owner.friendList.selectFirst();
		GameApp.hideLoading();
	  }

  private AchievementScreen owner;
}
