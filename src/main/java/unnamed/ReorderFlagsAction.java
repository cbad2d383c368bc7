package unnamed;

/**
 * Extending TipRotator makes each new instance the TipRotator.instance.
 */
public final class ReorderFlagsAction extends TipRotator {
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
