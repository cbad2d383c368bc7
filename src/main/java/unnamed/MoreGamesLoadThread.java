package unnamed;

/**
 * Phase 100: fetches the more-games list. updateLogic hides loading and moves on to phase 110 once
 * moreGamesBoard is set.
 */
public final class MoreGamesLoadThread extends Thread {

    private GameApp owner;

    public MoreGamesLoadThread(GameApp owner) {
        this.owner = owner;
    }

    public final void run() {
        owner.moreGamesBoard = new BoardScreen(GameApp.getMoreGames());
    }
}
