/*
 * Tool that adds 20 seconds to the scene's remaining time when activated, capping the total at the
 * scene's time limit.
 */
package unnamed;

public final class TimeBoostItem extends ToolItem
{
  public TimeBoostItem()
  {
    iconIndex = 4;
    text = "增加20秒时间";
    colorR = 31;
    colorG = 36;
    colorB = 228;
  }

  public final void activate(MainCanvas scene)
  {
    System.out.println("I am JewelrySmalt");
    scene.timeRemaining += 20; 
    // With a limit of 60 and 50 seconds left, the addition gives 70, which is cut back to 60.
    if(scene.timeRemaining >= scene.timeLimit){
 	   scene.timeRemaining = scene.timeLimit;
    }
  }
}
