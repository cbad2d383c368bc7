package unnamed;

/**
 * Background thread that refreshes the player feed asynchronously.
 */
public final class ReloadThread extends Thread
{

    private PlayerFeedPage owner;

    public ReloadThread(PlayerFeedPage owner)
    {
        this.owner = owner;
    }

    public final void run()
    {

        PlayerFeedPage p = owner;

        PlayerFeedPage.refreshPage(p);
        // The old menu must come out of children before relayoutItems replaces p.menu; addItem
        // then attaches the new menu in its place.
        p.children.removeElement(p.menu);
        PlayerFeedPage.relayoutItems(p);
        p.addItem(p.menu);
        p.menu.updating = true;
        p.menu.selectFirst();

        GameApp.hideLoading();

    }
}
