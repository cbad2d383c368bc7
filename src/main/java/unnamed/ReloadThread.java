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

        PlayerFeedPage.refreshPage(owner);
        // The old menu must come out of children before relayoutItems replaces owner.menu; addItem
        // then attaches the new menu in its place.
        owner.children.removeElement(owner.menu);
        PlayerFeedPage.relayoutItems(owner);
        owner.addItem(owner.menu);
        owner.menu.updating = true;
        owner.menu.selectFirst();

        GameApp.hideLoading();

    }
}
