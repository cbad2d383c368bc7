package unnamed;

public final class SecondItemRemover extends Thread {

	private ChallengePage list;

	public SecondItemRemover(ChallengePage list2) {
		list = list2;
	}

	@Override
	public final void run() {
		ChallengePage.loadHistoryData(list);
		list.items.removeElement(list.historyList);
		ChallengePage.buildHistoryList(list);
		
		list.reloadOwnData(list.historyList);
		list.historyList.ready = true;
		list.historyList.refreshList();
		
		GameApp.hideLoading();
	}

}
