/*
 * Base for tool items; each new instance becomes the static instance. drawTip cycles through the
 * three MainCanvas.toolSlots. It paints the current slot for 152 calls before advancing, and moves
 * past an empty slot on the next call.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class ToolItem extends HiddenItem {
   public static HiddenItem currentTip;
   public static int tickCount;
   public static int tipIndex = 0;
   public static ToolItem instance = null;

   public ToolItem() {
      instance = this;
   }

   public final void drawTip(Graphics g) {
      currentTip = MainCanvas.toolSlots[tipIndex];
      if (currentTip != null) {
         currentTip.paintItem(g);
         // tickCount goes 0 to 151 before the test passes, so each slot is shown for 152 draws.
         if (tickCount++ > 150) {
            tickCount = 0;
            // tipIndex wraps through 0, 1 and 2.
            tipIndex = ++tipIndex % 3;
         }

      } else {
         tipIndex = ++tipIndex % 3;
      }
   }
}
