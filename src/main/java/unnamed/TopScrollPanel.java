/*
 * List that, after its normal scrolling, resets scrollOffset to 0 whenever the first row is
 * selected.
 */
package unnamed;

public final class TopScrollPanel
        extends ItemList {

    public TopScrollPanel(FriendAchieveScreen achieveScreen) {
    }

    public final void scrollToSelection() {
        super.scrollToSelection();
        if (this.selectedIndex == 0) {
            this.scrollOffset = 0;
        }
    }
}
