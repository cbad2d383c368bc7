/*
 * Reloads the player's own challenge data off the canvas thread. It then swaps in a rebuilt
 * ownBattleList with its first row focused and hides loading.
 */
package unnamed;

public final class OwnChallengeReloadThread extends Thread {

	private ChallengePage list;

	public OwnChallengeReloadThread(ChallengePage list2) {
		list = list2;
	}

	@Override
	public final void run() {
		ChallengePage.reloadOwnData(list);
		list.children.removeElement(list.ownBattleList);
		ChallengePage.rebuildOwnList(list);
		
		list.addItem(list.ownBattleList);
		list.ownBattleList.updating = true;
		list.ownBattleList.selectFirst();
		
		GameApp.hideLoading();
	}

}
