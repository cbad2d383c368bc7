package unnamed;

/**
 * Extending ToolItem makes each new instance the ToolItem.instance.
 */
public final class ReorderFlagsAction extends ToolItem {
   public ReorderFlagsAction() {
      iconIndex = 2;
      text = "重新排列所有标志";
      colorR = 228;
      colorG = 223;
      colorB = 31;
   }

   public final void activate(MainCanvas canvas) {
      System.out.println("I am JewelrySaffronYellow");
      canvas.reshuffle();
   }
}
