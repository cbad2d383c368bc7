package unnamed;

public final class GreenJewelryTile
        extends TipRotator {

    /**
     * Type 3, drawn in RGB 63, 228, 31.
     */
    public GreenJewelryTile() {
        this.type = 3;
        this.description = "提示一对可消除的标志";
        this.red = 63;
        this.green = 228;
        this.blue = 31;
    }

    public final void activate(MainCanvas mainCanvas) {
        System.out.println("I am JewelryGreen");
        // Activating the tile asks the canvas to check its hint refresh.
        mainCanvas.checkHintRefresh();
    }
}
