package unnamed;

/**
 * Icon 8. selectCell draws no effect sprite at its end of the pair, and updateGameplay does not
 * blink its label.
 */
public final class SilentItem extends BaseAction {
    public SilentItem() {
        iconIndex = 8;
        text = "无声消除。";
        colorR = 128;
        colorG = 128;
        colorB = 128;
    }

    public final void activate(MainCanvas canvas) {
        // Nothing beyond the match itself.
    }
}
