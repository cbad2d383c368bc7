/*
 * Header row that paints a fixed background fill under the text its ImageListItem parent draws.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class AchievementPanel extends ImageListItem
{

  public AchievementPanel(AchievementScreen achievementScreen, int top, int width)
  {
    super(top,width);
  }

  public final void drawText(Graphics g) {
    fillBackground(g,15527148);
    super.drawText(g);
  }
}
