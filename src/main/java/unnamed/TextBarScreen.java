package unnamed;

/**
 * Frame of the more-games board (phases 100 and 110). ResourceLoadThread adds the board.
 * 99 (下载) opens the details page of the selected game; 98 (返回) goes back to the game.
 */
public final class TextBarScreen extends TitlePanel {

    private GameApp owner;

    public TextBarScreen(GameApp owner) {
        this.owner = owner;
    }

    public final void refresh() {
        if (GameCanvas.pressAction == 99) {
            GameNestingInfo info = owner.moreGamesBoard.selectedGame();
            if (info != null) {
                try {
                    GameApp.midlet.platformRequest(info.gameDetailsUrl);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        } else if (GameCanvas.pressAction == 98) {
            GameApp.resume();
        }
        owner.moreGamesBoard.refresh();
    }
}
