/*
 * Message-screen header that fills its background with a fixed value, then draws text as
 * ImageListItem does.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class MessagePanel extends ImageListItem
{

  public MessagePanel(MessageScreen messageScreen,int top, int width)
  {
    super( top,width );
  }

  public final void drawText(Graphics g) {
    fillBackground(g,15527148);
    super.drawText(g);
  }
}
