/*
 * Worker thread that loads and builds the friend view without first clearing RankScreen.friendList
 * and swaps it in for topView with nothing selected. Any exception shows a failure message, and
 * the loading indicator is hidden either way.
 */
package unnamed;

public final class PageSwapThread extends Thread{
  public PageSwapThread(RankScreen owner)
  {
    this.owner = owner;
  }
  
  public final void run() {
      try
      {
        RankScreen.loadFriendList(owner);
        
        RankScreen.buildFriendViewFrom(owner);
        
        owner.children.removeElement(owner.topView);
        owner.children.addElement(owner.friendView);
        owner.friendView.updating = true;
        owner.topView.updating = false;
        owner.friendView.selectIndex(-1);
      }
      catch(Exception e){
    	  GameApp.showMessage(GameApp.pageLoadFailedMessage);
      }

      GameApp.hideLoading();
    }
 
  private RankScreen owner;
}
