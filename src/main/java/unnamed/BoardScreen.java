package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * The more-games board: one row per GameNestingInfo with the game's picture, typeName and
 * billFlag. MoreGamesLoadThread builds it empty; ResourceLoadThread adds the rows once the pictures
 * are fetched.
 */
public final class BoardScreen extends ItemList {

    public Vector games;

    public BoardScreen(Vector games) {
        this.games = games;
        font = Theme.smallFont;
        itemGap = 2;
        // fills the space between the title bar and the soft-key bar
        setBounds(0, 25, GameCanvas.screenWidth, GameCanvas.screenHeight - 50);
        if (games.size() == 0) {
            appendItem(Draw.createEmptyItem(contentWidth, (byte) (width / 40)));
        }
    }

    /**
     * Adds the row of one game; a picture that could not be fetched is replaced by the game icon.
     */
    public final void addGame(GameNestingInfo info, Image image) {
        ImageListItem row = new ImageListItem();
        row.highlighted = true;
        row.width = contentWidth;
        row.setIcon(image != null ? image : Draw.loadImage(GameApp.iconPath));
        TextPane textPane = new TextPane();
        textPane.paddingLeft = (byte) (width / 40);
        textPane.itemGap = 2;
        textPane.paddingTop = 2;
        textPane.font = Theme.smallFont;
        textPane.highlightSelected = false;
        textPane.clipEnabled = false;
        row.layoutIn(textPane);
        textPane.addText(info.typeName, 0x3f760a);
        textPane.addText(info.billFlag, 0);
        row.layoutIn(textPane);
        appendItem(row);
        row.layoutIn(textPane);
    }

    /**
     * The game of the selected row, or null when no game row is selected.
     */
    public final GameNestingInfo selectedGame() {
        if (selectedIndex < 0 || selectedIndex >= games.size()) {
            return null;
        }
        return (GameNestingInfo) games.elementAt(selectedIndex);
    }
}
