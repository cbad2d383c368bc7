/*
 * Tool item with icon 3 and a green colour. Activating it logs a line and asks the MainCanvas for
 * a hint.
 */
package unnamed;

public final class GreenJewelryTile
        extends ToolItem {

    public GreenJewelryTile() {
        this.iconIndex = 3;
        this.text = "提示一对可消除的标志";
        this.colorR = 63;
        this.colorG = 228;
        this.colorB = 31;
    }

    public final void activate(MainCanvas mainCanvas) {
        System.out.println("I am JewelryGreen");
        mainCanvas.requestHint();
    }
}
