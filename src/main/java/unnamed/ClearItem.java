package unnamed;

/**
 * Icon 1. An effect with nothing to do beyond its message.
 */
public final class ClearItem extends BaseAction {
    public ClearItem() {
        iconIndex = 1;
        text = "清除标志。";
        colorR = 228;
        colorG = 31;
        colorB = 31;
    }

    public final void activate(MainCanvas canvas) {
        // Nothing beyond the match itself.
    }
}
