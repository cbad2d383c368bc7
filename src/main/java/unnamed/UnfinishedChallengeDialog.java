/*
 * Dialog whose confirm sets pendingPhase to 3 when result is 1, and otherwise only pauses the
 * calling thread for 600 ms.
 */
package unnamed;

public final class UnfinishedChallengeDialog extends DialogPanel {
	public UnfinishedChallengeDialog(DurationScreen owner){
		
	}

	public final void onConfirm() {
		if(result ==1) {
			GameApp.instance.pendingPhase= 3;
		}else{
			try {
				Thread.sleep(600);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
