/*
 * Reloads a ChallengePage's history off the canvas thread, replaces its history list and hides
 * loading.
 */
package unnamed;

public final class ChallengeHistoryReloadThread extends Thread {

	private ChallengePage list;

	public ChallengeHistoryReloadThread(ChallengePage list2) {
		list = list2;
	}

	@Override
	public final void run() {
		ChallengePage.loadHistoryData(list);
		// Drops the current list from children; the field is re-read after the rebuild.
		list.children.removeElement(list.historyList);
		ChallengePage.buildHistoryList(list);
		
		list.addItem(list.historyList);
		list.historyList.updating = true;
		list.historyList.selectFirst();
		
		GameApp.hideLoading();
	}

}
