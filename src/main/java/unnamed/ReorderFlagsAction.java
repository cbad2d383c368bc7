package unnamed;

/**
 * Extending TipRotator makes each new instance the TipRotator.instance.
 */
public final class ReorderFlagsAction extends TipRotator {
   public ReorderFlagsAction() {
      price = 2;
      description = "重新排列所有标志";
      red = 228;
      green = 223;
      blue = 31;
   }

   public final void activate(MainCanvas canvas) {
      System.out.println("I am JewelrySaffronYellow");
      canvas.reshuffleBoard();
   }
}
