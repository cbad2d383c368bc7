package unnamed;

public final class ChallengeSponsorThread extends Thread {
	private DurationScreen owner;
	
	public ChallengeSponsorThread(DurationScreen owner) {
		this.owner =owner;
	}
	
	public final void run(){
		ChallengerInfo challenger =GameApp.sponsorChallenger(DurationScreen.getDurationUnit(owner),owner.durationField.text.trim(),DurationScreen.challengedUid); 
		// Loading is hidden on every path, including a null result.
		GameApp.hideLoading();
		
		if(challenger!=null){
			// Code "0" stores the challenge id and resumes; "3001" opens a dialog with the message;
			// any other code just shows the message.
			if("0".equals(challenger.status)){
				GameApp.challengeId =challenger.challengerId;
				GameApp.resume();
			}else if("3001".equals(challenger.status)){
				DurationScreen.showResult(owner,challenger.message);
			}else{
				GameApp.showMessage(challenger.message);
			}
		}
	}
}
