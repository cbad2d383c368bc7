package unnamed;

public final class FirstItemRemover extends Thread {

	private ChallengePage list;

	public FirstItemRemover(ChallengePage list2) {
		list = list2;
	}

	@Override
	public final void run() {
		ChallengePage.reloadOwnData(list);
		list.items.removeElement(list.ownBattleList);
		ChallengePage.rebuildOwnList(list);
		
		list.reloadOwnData(list.ownBattleList);
		list.ownBattleList.ready = true;
		list.ownBattleList.refreshList();
		
		GameApp.hideLoading();
	}

}
