/*
 * Shows one comment's text under a caption naming its author, read from the static owner and mode,
 * which must be set before the page is built. Mode 0 uses owner.name, or the logged-in user's name
 * when that is null. Mode 1 uses 我, and any other mode leaves the name empty. The text wraps at
 * 10/11 of the clip width and fills the area under the 25-pixel caption.
 */
package unnamed;

public final class SpeechPage
        extends TitlePanel {

    public static CommentInfo owner;
    public static int mode;
    private TextPane messageArea;

    public SpeechPage() {
        String title = "";
        if (mode == 0) {
            title = owner.name == null ? GameApp.loginUser.userName : owner.name;
        } else if (mode == 1) {
            title = "我";
        }
        this.createCaptionBar(new StringBuffer(String.valueOf(title)).append(
                "说:").
                          toString(), 25, this.clipY, 10);
        // For example, a clip width of 220 wraps the text at 2200 / 11 = 200 pixels.
        this.messageArea = TextPane.createPlain(owner.content, this.clipWidth * 10 / 11, 0);
        this.messageArea.font = Theme.smallFont;
        this.messageArea.setBounds(this.clipX, this.clipY + 25, this.clipWidth,
                                   this.clipHeight - 25);
        this.addItem(this.messageArea);
        this.messageArea.updating = true;
        this.messageArea.selectedIndex = 0;
    }

    public final void refresh() {
        super.refresh();
        if (GameCanvas.pressAction == 98) {
            GameApp.instance.pendingPhase = 4;
        } else if (GameCanvas.pressAction == 99) {
            GameApp.resume();
        }
    }
}
