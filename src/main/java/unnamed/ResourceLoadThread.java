package unnamed;

/**
 * Phase 110: fetches the picture of every game on the board, then adds the board to the
 * TextBarScreen in GameApp.screens[0] and hides loading.
 */
public final class ResourceLoadThread extends Thread {

    private GameApp owner;

    public ResourceLoadThread(GameApp owner) {
        this.owner = owner;
    }

    public final void run() {
        BoardScreen board = owner.moreGamesBoard;
        try {
            for (int i = 0; i < board.games.size(); i++) {
                GameNestingInfo info = (GameNestingInfo) board.games.elementAt(i);
                board.addGame(info, GameApp.getImage(info.gameImgUrl));
            }
            board.selectFirst();
            ((TextBarScreen) GameApp.screens[0]).addItem(board);
        } catch (Exception ex) {
            ex.printStackTrace();
            GameApp.showMessage(GameApp.pageLoadFailedMessage);
        }
        // Runs on both paths, so loading is hidden even after a failure.
        GameApp.hideLoading();
    }
}
