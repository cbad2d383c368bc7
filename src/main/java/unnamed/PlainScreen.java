package unnamed;

/**
 * Title bar and soft-key bar only, shown while the main page loads (phase 99).
 */
public final class PlainScreen extends TitlePanel {

    public PlainScreen(GameApp owner) {
    }
}
