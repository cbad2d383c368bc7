/*
 * Off the UI thread, loads the challenge history, builds its list, swaps it in for the own-battle
 * list and gives it focus. Any exception is printed, and the loading indicator is hidden either
 * way.
 */
package unnamed;

public final class SwapThread extends Thread {
	private ChallengePage swapper;
	
	public SwapThread(ChallengePage page){
		this.swapper =page;
	}
	
	public final void run(){
		try {
			ChallengePage.loadHistoryData(swapper);
			ChallengePage.buildHistoryList(swapper);
			
			swapper.children.removeElement(swapper.ownBattleList);
	        swapper.children.addElement(swapper.historyList);
	        
	        swapper.ownBattleList.updating =false;
	        swapper.historyList.updating =true;
			swapper.historyList.listener =swapper;
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		GameApp.hideLoading();
	}
}
