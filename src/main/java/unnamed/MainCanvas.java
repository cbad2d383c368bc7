/*
 * Runs a tile-linking puzzle on one full-screen canvas. A thread started by the constructor
 * repeats updateInput, updateFrame and a synchronous repaint about every 50 ms until running turns
 * false, and then destroys the MIDlet. Two static codes steer everything: screenState picks the
 * menu, loading or info screen, and the value 28 hands control to gameState, which sequences
 * fly-in, play, the board-cleared transition, the score summary, the in-game menu and the lost and
 * finished screens. Menu keys are latched in keyDown and cleared by whichever handler uses them.
 * In-game keys become a single pendingCommand, which updateInput reads first, then updateGame,
 * which finally clears it. LinkBoard holds the tiles and the link logic, while this class owns the
 * cursor, selection, timer, combo scoring, hidden items, the three tool slots, the record stores
 * and the drawing.
 */
package unnamed;

import LLK.MyMIDlet;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Random;
import java.util.Timer;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.MediaException;
import javax.microedition.rms.RecordStore;

/**
 * Implements Runnable so that the constructor can start gameThread on this same object, with run
 * as the frame loop.
 */
public final class MainCanvas extends Canvas implements Runnable {
    /**
     * Counts ticks while gameState is 2 (see incrementTick). drawLevelClear derives each sliding
     * line's x from it and resets it to 0 whenever a summary step completes.
     */
    public static int animTick;
    public static final Font smallFont = Font.getFont(0, 0, 8);
    /**
     * In-game phase, read only while screenState is 28. The values handled here are -1 (outside a
     * game), 0 lost, 1 playing, 2 level summary, 3 paused timer, 4 tile fly-in, 5 all levels done,
     * 6 board emptied, 7 in-game menu, 8 quit confirmation, 9 help and 10 volume.
     */
    public static int gameState = -1;
    /**
     * Pixel position of board column 0 and row 0. A 0-based cell index c is drawn at c *
     * cellSpacingX + boardOriginX, and likewise for rows.
     */
    public static int boardOriginX;
    public static int boardOriginY;
    public static int cellSpacingY = 18;
    public static int cellSpacingX = 18;
    /**
     * Lines of the about screen, drawn centred one under another by drawAboutScreen.
     */
    public static String[] publisherInfo = {"\u53d1\u884c\u5546\uff1a",
            "\u793a\u4f8b\u6e38\u620f\u5de5\u4f5c\u5ba4",
            "\u5ba2\u670d\u90ae\u7bb1\uff1a", "service@publisher.example", "\u5ba2\u670d\u7535\u8bdd\uff1a", "000-00000000"};
    /**
     * Passed to UiUtil.wrapText with '@' as the separator character, and the wrapped lines are
     * paged by the help screens.
     */
    public static String rulesText = "\u672c\u4f5c\u54c1\u662f\u4e00\u6b3e\u4ee5\u8ba4\u77e5\u6c7d\u8f66\u6807\u5fd7\u4e3a\u4e3b\u9898\u7684\u8fde\u8fde\u770b\u6e38\u620f\uff0c\u5185\u5bb9\u6536\u5f55\u4e86\u4e16\u754c\u4e0a\u8457\u540d\u7684\u8dd1\u8f66\u3001\u8c6a\u534e\u8f7f\u8f66\u7b49\u591a\u8fbe32\u79cd\u56fd\u9645\u9876\u7ea7\u6c7d\u8f66\u7684\u54c1\u724c\u3002@\u57fa\u672c\u89c4\u5219\uff1a@\u7b2c\u4e00\u6b21\u9009\u4e2d\u4e00\u4e2a\u6807\u5fd7\uff0c\u8be5\u6807\u5fd7\u6b64\u65f6\u4e3a\u201c\u88ab\u9009\u4e2d\u201d\uff0c\u4ee5\u7eff\u6846\u65b9\u5f0f\u663e\u793a\uff1b\u518d\u6b21\u9009\u4e2d\u5176\u4ed6\u6807\u5fd7\uff0c\u82e5\u8be5\u6807\u5fd7\u4e0e\u88ab\u9009\u4e2d\u7684\u6807\u5fd7\u56fe\u6848\u76f8\u540c\uff0c\u4e14\u628a\u7b2c\u4e00\u4e2a\u6807\u5fd7\u5230\u7b2c\u4e8c\u4e2a\u6807\u5fd7\u8fde\u8d77\u6765\uff0c\u4e2d\u95f4\u7684\u76f4\u7ebf\u4e0d\u8d85\u8fc7\u4e09\u6839\uff0c\u5219\u6d88\u6389\u8fd9\u4e00\u5bf9\u6807\u5fd7\u3002@\u64cd\u4f5c\u8bf4\u660e\uff1a@\u5de6\u8f6f\u952e\uff1a\u786e\u5b9a/\u5f39\u51fa\u83dc\u5355\uff1b\u53f3\u8f6f\u952e\uff1a\u8fd4\u56de/\u5173\u95ed\u83dc\u5355\uff1b\u65b9\u5411\u952e\u548c\u6570\u5b572468\u952e\uff1a\u63a7\u5236\u5149\u6807\u79fb\u52a8\uff1b\u6570\u5b575\u952e/\u4e2d\u5fc3\u952e\uff1a\u786e\u5b9a\u9009\u9879\u3002\u6e38\u620f\u4e2d\u6309*\uff0c0\uff0c#\u952e\u4f7f\u7528\u76f8\u5e94\u9053\u5177\u3002@\u672c\u6e38\u620f\u5177\u6709\u4e92\u52a8\u529f\u80fd\uff0c\u4f7f\u7528\u4e92\u52a8\u529f\u80fd\u5c06\u4f1a\u4ea7\u751f\u6d41\u91cf\uff0c\u6d41\u91cf\u8d44\u8d39\u6309\u4e2d\u56fd\u79fb\u52a8\u6d41\u91cf\u8d44\u8d39\u6807\u51c6\u6536\u53d6\u3002";
    /**
     * Number of wrapped rule lines shown per help page. It also sets the page arithmetic in
     * paginateRules and drawHelpPage.
     */
    public static byte linesPerPage = 8;
    /**
     * Index of the final help page, computed by paginateRules. pageIndex is clamped to
     * 0..lastPageIndex by the key handlers.
     */
    public static int lastPageIndex;
    public static int pageIndex;
    public static short textWrapWidth = 200;
    public static String[] wrappedLines;
    /**
     * Paints spent flashing the current tool slot on the summary screen. Once it passes 20, that
     * slot is cleared and 50 is added to propScore.
     */
    public int itemTimer;
    public int propScore;
    public int animStep = 0;
    public int blinkCount;
    public boolean markerMode;
    /**
     * Cursor cell in 1-based board coordinates. The key handlers keep it within 2..boardCols-1 and
     * 2..boardRows-1, and board.cells is reached with cursorCol - 1.
     */
    public int cursorCol;
    public int cursorRow;
    /**
     * 1-based coordinates of the first chosen cell. The pair -33/-51 means nothing is selected,
     * because negative values fail the >= 0 test in selectCell and put the green frame far off
     * screen.
     */
    public int selectedCol;
    public int selectedRow;
    /**
     * Labels of the most recently matched pair. Their selected flags are toggled in updateGameplay
     * so the icons flash, and commitMatch clears both.
     */
    public static HiddenItem secondPiece = null;
    public static HiddenItem firstPiece = null;
    /**
     * Hint pair as 0-based board.cells indices, filled by locateHint. -1 means no hint, and while
     * a hint is set the pair blinks in updateGameplay.
     */
    public int hintCol1;
    public int hintCol2;
    public int hintRow1;
    public int hintRow2;
    public int cellHeight = 18;
    public int cellWidth = 18;
    /**
     * Board size including a one-cell border ring, so 10 by 10 gives 8 by 8 playable cells.
     * boardState and the fly-in depend on that border.
     */
    public int boardRows = 10;
    public int boardCols = 10;
    /**
     * Seconds allowed per level, indexed by currentLevel 0..7. For example, level index 3 gets
     * 130.
     */
    public static final int[] levelTimeLimits = {150, 150, 140, 130, 120, 110, 105, 100};
    /**
     * Sum of the combo-adjusted match scores in the current level. It is shown as the score in the
     * top bar, added into levelScore, and added to totalScore for the submitted total.
     */
    public static int bonusScoreTotal;
    public int levelScore;
    public int lastMatchScore = 0;
    public boolean newRecord;
    /**
     * Number of distinct tile types. It must not exceed tileImages.length, because
     * drawBoardBackground draws tileImages[value] only for values below it.
     */
    public int tileTypeCount = 16;
    /**
     * Screen position given to boardOriginX/boardOriginY at the start of each level.
     */
    public int boardOffsetX = 31;
    public int boardOffsetY = 80;
    public int lineThickness;
    public int highlightColor;
    public int cursorColor;
    public int selectedColor;
    public int currentLevel;
    /**
     * Seconds left. updateGameplay lowers it by one every 20 frames. Each match adds 2, capped at
     * timeLimit, and a forced reshuffle costs 10.
     */
    public int timeRemaining;
    /**
     * Copy of timeRemaining taken when the board empties, because the summary animation counts
     * timeRemaining down to 0 while still displaying the original value.
     */
    public int timeSnapshot;
    public int timeLimit;
    public int softKeyOffset;
    /**
     * Tile pictures indexed by tile type. loadGameImages refills the array from a different file
     * set depending on whether the level index is odd or even.
     */
    public static Image[] tileImages = new Image[16];
    public Image tileFrameImage;
    public Image effectSprite;
    public static Image jewelSheet;
    public Image titleImage;
    public static Image backgroundImage;
    /**
     * Offscreen image of the board area only (bufferWidth by bufferHeight). It is rebuilt in
     * drawBoardBackground when needRedraw is set and blitted at boardShiftX/boardShiftY on every
     * frame.
     */
    public Image boardBuffer = null;
    public Graphics boardGraphics = null;
    /**
     * Full-screen offscreen image used during the fly-in. It holds the background plus the tiles
     * that have already landed.
     */
    public Image screenBuffer = null;
    public Graphics screenGraphics = null;
    public LinkBoard board;
    public Thread gameThread = null;
    /**
     * Single in-game command for this tick, set by keyPressed from the raw key. Soft keys become
     * -7 (confirm) and -6 (back), and direction and fire keys become 1, 2, 5, 6 and 8. updateGame
     * resets it to 0 after each tick, so a command acts only once.
     */
    public int pendingCommand = 0;
    /**
     * Frame index of the match effect sprite. It is set to 0 after a match so drawTransitionEffect
     * plays frames 1..7, and set to 300 by nextLevel so no effect shows on a new board.
     */
    public int animCounter;
    /**
     * Ticks since the last match that uncovered a label. selectCell sets it to 0 only when a
     * matched cell carries a label, updateGameplay advances it while lineAnimating, and the match
     * is committed once it reaches 40.
     */
    public int tickCounter;
    /**
     * Pixel positions where the match effect is drawn. -100 keeps it off screen, and selectCell
     * moves an end to -200 for a SilentItem.
     */
    public int lineStartX;
    public int lineStartY;
    public int lineEndX;
    public int lineEndY;
    /**
     * Three tool slots, filled from index 0 upward without gaps. Using slot 0 or 1 shifts the
     * later slots down, and commitMatch drops the oldest tools when new ones do not fit.
     */
    public static ToolItem[] toolSlots;
    /**
     * Up to two tools uncovered by the last match. They wait here until commitMatch moves them
     * into toolSlots.
     */
    public ToolItem[] pickedTools;
    /**
     * x,y pairs for the three tool slots on screen: slot i uses entries 2i and 2i+1.
     */
    public int[] toolSlotCoords;
    public Random random;
    public boolean lineAnimating;
    /**
     * While false, keyPressed drops in-game keys and the cursor blinks. updateGameplay turns it
     * back on five seconds after lockStartTime.
     */
    public boolean inputEnabled;
    /**
     * While false, only the 3 by 3 cells around the cursor are visible (revealAroundCursor). Five
     * seconds after hintStartTime it becomes true again and the whole board is shown.
     */
    public boolean hintPending;
    public long lockStartTime;
    public long hintStartTime;
    /**
     * Requests a rebuild of boardBuffer. The cursor and the selection frame are drawn directly
     * every frame, so moving them needs no rebuild.
     */
    public boolean needRedraw;
    public int blinkTimer;
    public int bufferWidth;
    public int bufferHeight;
    /**
     * Screen offset of boardBuffer. Everything drawn into boardGraphics subtracts it so that
     * buffer pixels line up with screen pixels.
     */
    public int boardShiftX;
    public int boardShiftY;
    /**
     * Set when the fly-in screenBuffer must be redrawn, which happens after a tile lands or on
     * every eleventh tick.
     */
    public boolean refreshLines;
    public int refreshCounter;
    public long totalPlayTime;
    public long playSegmentStart;
    /**
     * Per playable cell [col][row]: -(tile type + 1) until that tile has flown in, then +(tile
     * type + 1). updateFlyIn ends the fly-in when no entry is negative.
     */
    public int[][] boardState;
    /**
     * Endpoints of the current fly-in tile: it moves from the random point flyTarget to its cell
     * at flyStart.
     */
    public int flyTargetX;
    public int flyTargetY;
    public int flyStartX;
    public int flyStartY;
    /**
     * Highest comboStreak reached this level. nextLevel adds (comboCount + 1) * 50 to the level
     * score.
     */
    public int comboCount;
    /**
     * Largest single combo-adjusted match score this level.
     */
    public int maxCombo;
    public int blinkFrame;
    /**
     * Current x of the flying tile. It advances 30 px per frame toward the cell, and y is computed
     * from the line between the two endpoints.
     */
    public int animX;
    public boolean animStarting;
    /**
     * animTileIndex walks all board cells column by column, including the border, while
     * animTileCount counts only the tiles that have landed and indexes boardState.
     */
    public int animTileIndex;
    public int animTileCount;
    public boolean animRight;
    public boolean transitionDone;
    /**
     * x of the scrolling hint text on the pause screen. It restarts at 240 after the text has
     * fully left the left edge.
     */
    public int scrollX;
    /**
     * Target and current x of each line on the summary screen. Each line slides from -50 to its
     * target in steps of 3 px per tick.
     */
    public int titleTargetX;
    public int titleX;
    public int timeBonusTarget;
    public int timeBonusX;
    public int comboBonusTarget;
    public int comboBonusX;
    public int baseScoreTarget;
    public int baseScoreX;
    public int propBonusTarget;
    public int propBonusX;
    public int finalScoreTarget;
    public int finalScoreX;
    /**
     * Start time of the two-second wait after which updateGameplay shows all cells and drops the
     * hint. 0 means the wait has not started.
     */
    public long hintTimer;
    public int transitionTicks;
    /**
     * Time of the last match and the number of consecutive matches made within two seconds of each
     * other (see applyCombo).
     */
    public long lastMatchTime;
    public int comboStreak;
    public boolean gameEnded;
    public static final Font proportionalFont;
    /**
     * Current screen. 28 is the game, and the other values handled here are 0 to 2 (startup), 5
     * opening, 6 main menu, 7 about, 8 help, 9 visit prompt, 12 sound question, 13 sound menu, 14
     * records, 16 about, 17 volume, 19 intro, 20 loading, 21 exit, 22 no records and 29 level
     * select.
     */
    public static int screenState;
    public int menuFrame;
    public int selectedIndex;
    public int selectedLevel;
    public int bonusFlag;
    public int soundOptionIndex;
    /**
     * Latched key state for menus, indexed by keyToIndex. Handlers clear the flag they consume, so
     * one press triggers one action.
     */
    public static boolean[] keyDown;
    public Image[] helpImages;
    public static Image[] openImages;
    public static Image[] soundImages;
    public static Image menuBackground;
    public static Image[] buttonImages;
    public static Image[] mainMenuImages;
    public static Image moreImage;
    public static Image[] levelSelectImages;
    public static Image[] gameMenuImages;
    public static Image[] gameImages;
    public RecordStore recordStore;
    /**
     * Entries read from the current score store by loadRecords. The array is null when the store
     * is empty, and drawRecordList then draws no entries.
     */
    public ScoreRecord[] records;
    public String[] recordNames;
    public int splashFrame;
    public static AppLauncher communityLauncher;
    public static boolean moreScreenShown;
    public static int loadProgressWidth;
    public static UiUtil levelLoader;
    public static int menuIndex;
    public int messageTimer;
    public Vector messageQueue;
    /**
     * Counts unpaused frames. randomMod takes it modulo n, which gives deterministic blink phases.
     */
    public static int frameCounter;
    public boolean running;
    public boolean updating;
    public int initCounter;
    /**
     * Set by any mapped key press and cleared on release or when the canvas is hidden. updateInput
     * uses it to leave the pause.
     */
    public static boolean anyKeyPressed;
    /**
     * Sum of levelScore over the levels finished in this run. It is reset when a new game starts
     * from the menu.
     */
    public static int totalScore;
    /**
     * Network actions deferred until the game resumes after the network prompt.
     * handleNetworkPrompt sets them, and the paused branch of updateInput performs and clears
     * them.
     */
    public static boolean scoreSubmitPending;
    public static boolean openCommunityPending;
    public static boolean openMoreGamesPending;
    /**
     * networkPromptOpen shows the network prompt. After the prompt has once been confirmed,
     * networkPromptAnswered lets later requests go ahead without showing it again.
     */
    public static boolean networkPromptOpen;
    public static boolean networkPromptAnswered;
    /**
     * Set by hideNotify. While true, updateFrame does nothing and paint shows only the pause text,
     * until a key press is seen in updateInput.
     */
    public static boolean paused;
    public static int gameMenuCursor;
    /**
     * askSubmitScore shows the submit question on the lost and finished screens. scoreSubmitted
     * shows the confirmation. With both false, the plain result screen appears.
     */
    public static boolean askSubmitScore;
    public static boolean scoreSubmitted;
    private static RecordStore scoreStore;
    /**
     * Highest level the player has reached or unlocked (0..7). It is stored in the record store
     * named lian. The level select draws levels above it as locked and refuses to start them.
     */
    public static int bestLevel;

    static {
        Font.getFont(64, 1, 16);
        proportionalFont = Font.getFont(64, 0, 8);
        // One flag per index 0..13 returned by keyToIndex.
        keyDown = new boolean[14];
        openImages = new Image[5];
        soundImages = new Image[4];
        buttonImages = new Image[2];
        mainMenuImages = new Image[13];
        levelSelectImages = new Image[7];
        gameMenuImages = new Image[3];
        gameImages = new Image[11];
        communityLauncher = new AppLauncher();
        levelLoader = new UiUtil();
    }

    /**
     * Maps a raw key code to a keyDown slot, or -1 if unmapped. Digits '0', '1', '3', '7' and '9'
     * map to their own digit. '2', '4', '6' and '8', some negative device codes and the
     * game-action values UP 1, LEFT 2, RIGHT 5 and DOWN 6 map to 2, 4, 6 and 8, as on a keypad.
     * '5' and the negative fire codes map to 5. Soft-key codes -6/-20 map to 11 (confirm) and
     * -7/-21 to 10 (back). '*' maps to 13 and '#' to 12. For example, 50 ('2') and 1 both give 2
     * (up).
     */
    public static final int keyToIndex(int i) {
        switch (i) {
            case 48:
                return 0;
            case 49:
                return 1;
            case -22:
            case -5:
            case 53:
                return 5;
            case 51:
                return 3;
            case -21:
            case -7:
                return 10;
            case 35:
                return 12;
            case -20:
            case -6:
                return 11;
            case 42:
                return 13;
            case -10:
            case -1:
            case 50:
            case 1:
                return 2;
            case 5:
            case 54:
            case -13:
            case -4:
                return 6;
            case 57:
                return 9;
            case -11:
            case -2:
            case 56:
            case 6:
                return 8;
            case 2:
            case 52:
            case -12:
            case -3:
                return 4;
            case 55:
                return 7;
            default:
                return -1;
        }
    }

    /**
     * Draws the text four times in shadowColor, shifted one pixel left, right, up and down, and
     * then once in textColor on top, which gives a one-pixel outline.
     */
    public final void drawOutlinedText(Graphics graphics, String text, int textColor, int shadowColor, int x, int y, int anchor, Font font) {
        graphics.setFont(font);
        graphics.setColor(shadowColor);
        graphics.drawString(text, x - 1, y, anchor);
        graphics.drawString(text, x + 1, y, anchor);
        graphics.drawString(text, x, y - 1, anchor);
        graphics.drawString(text, x, y + 1, anchor);
        graphics.setColor(textColor);
        graphics.drawString(text, x, y, anchor);
    }

    public final void drawAboutScreen(Graphics graphics) {
        // The anchors used throughout are MIDP Graphics constants: 20 is TOP|LEFT, 17 is
        // TOP|HCENTER, 33 is BOTTOM|HCENTER, 36 is BOTTOM|LEFT and 40 is BOTTOM|RIGHT.
        graphics.setClip(0, 0, 240, 320);
        graphics.drawImage(menuBackground, 0, 0, 20);
        graphics.drawImage(mainMenuImages[5], 120, 10, 17);
        // UiUtil.drawImageClipped takes a source rectangle (x, y, width, height), then a
        // destination x, y, then the image. Here the top 5-pixel band of mainMenuImages[1] is
        // drawn at (45, 38).
        UiUtil.drawImageClipped(graphics, 0, 0, mainMenuImages[1].getWidth(), 5, 45, 38, mainMenuImages[1]);
        graphics.setColor(-1);
        for (int index = 0; index < publisherInfo.length; ++index) {
            // Each line is placed one font height plus 2 px below the previous one, starting at y
            // 60.
            graphics.drawString(publisherInfo[index], 120, 60 + index * (smallFont.getHeight() + 2), 17);
        }
        drawSoftKeys(graphics, 1);
    }

    /**
     * Draws the two-page exit screen that handleMoreScreen drives. Before moreScreenShown is set
     * it shows a question with two soft-key labels on black. Afterwards it shows three info lines
     * over moreImage.
     */
    public static final void drawExitDialog(Graphics graphics) {
        graphics.setClip(0, 0, 240, 320);
        graphics.drawImage(moreImage, 0, 0, 20);
        graphics.setColor(16777215);
        if (moreScreenShown) {
            String[] infoLines = new String[]{"\u66f4\u591a\u7cbe\u5f69\u6e38\u620f", "\u5c3d\u5728\u6e38\u620f\u9891\u9053", "wap.portal.example"};
            for (int i = 0; i < infoLines.length; ++i) {
                graphics.drawString(infoLines[i], 120, 80 + i * 22, 17);
            }
            graphics.drawString("\u786e\u5b9a", 1, 320 - smallFont.getHeight(), 20);
            graphics.drawString("\u9000\u51fa", 240 - smallFont.stringWidth("\u9000\u51fa"), 320 - smallFont.getHeight(), 20);
            return;
        }
        graphics.setColor(0);
        graphics.fillRect(0, 0, 240, 320);
        graphics.setColor(16777215);
        graphics.drawString("\u662f\u5426\u9000\u51fa\u6e38\u620f\uff1f", 120, 50, 17);
        graphics.drawString("\u662f", 1, 320 - smallFont.getHeight(), 20);
        graphics.drawString("\u5426", 240 - smallFont.stringWidth("\u5426"), 320 - smallFont.getHeight(), 20);
    }

    /**
     * Wraps the rules and computes the last page as ceil(lines / linesPerPage) - 1. For example,
     * 17 lines give 17 / 8 = 2 with remainder 1, so lastPageIndex is 2 (pages 0..2), and exactly
     * 16 lines give 1.
     */
    public static final void paginateRules() {
        wrappedLines = UiUtil.wrapText(rulesText, smallFont, textWrapWidth, '@');
        pageIndex = 0;
        if (wrappedLines.length % linesPerPage == 0) {
            lastPageIndex = wrappedLines.length / linesPerPage - 1;
        } else {
            lastPageIndex = wrappedLines.length / linesPerPage;
        }
    }

    public static final void drawHelpPage(Graphics graphics) {
        graphics.setClip(0, 0, 240, 320);
        graphics.drawImage(menuBackground, 0, 0, 20);
        graphics.drawImage(mainMenuImages[4], 120, 10, 17);
        UiUtil.drawImageClipped(graphics, 0, 0, mainMenuImages[1].getWidth(), 5, 45, 38, mainMenuImages[1]);
        // The second condition stops the final page at the last wrapped line, so a partial page
        // never reads past the array.
        for (int i = 0; i < linesPerPage && i + pageIndex * linesPerPage <= wrappedLines.length - 1; ++i) {
            graphics.setColor(-1);
            graphics.drawString(wrappedLines[i + pageIndex * linesPerPage], (240 - textWrapWidth) / 2 + 3, 60 + i * smallFont.getHeight(), 20);
        }
        // While more pages follow, a downward arrow blinks under the text, drawn on the five
        // frames out of every ten where frameCounter % 10 is below 5.
        if (pageIndex != lastPageIndex && pageIndex != lastPageIndex && randomMod(10) < 5) {
            drawArrow(graphics, 120, 264, 1, 15209984, 4);
        }
        drawSoftKeys(graphics, 1);
    }

    /**
     * Fills a triangle from size one-pixel lines with its tip at the pivot. Direction 0 widens
     * downward (points up), 1 widens upward (points down), 2 widens to the right (points left) and
     * 3 widens to the left (points right). Other values draw nothing.
     */
    public static final void drawArrow(Graphics graphics, int pivotX, int pivotY, int direction, int color, int size) {
        graphics.setColor(color);
        switch (direction) {
            case 0: {
                for (int i = 0; i < size; ++i) {
                    graphics.drawLine(pivotX - i, pivotY + i, pivotX + i, pivotY + i);
                }
                return;
            }
            case 1: {
                for (int i = 0; i < size; ++i) {
                    graphics.drawLine(pivotX - i, pivotY - i, pivotX + i, pivotY - i);
                }
                return;
            }
            case 2: {
                graphics.setColor(color);
                for (int i = 0; i < size; ++i) {
                    graphics.drawLine(pivotX + i, pivotY - i, pivotX + i, pivotY + i);
                }
                return;
            }
            case 3: {
                graphics.setColor(color);
                for (int i = 0; i < size; ++i) {
                    graphics.drawLine(pivotX - i, pivotY - i, pivotX - i, pivotY + i);
                }
                return;
            }
            default: {
                return;
            }
        }
    }

    /**
     * Loads what the target screen draws and then sets screenState. Some cases also reset the
     * per-screen counters or cursors and open prompts.
     */
    public final void setScreen(int newState) {
        switch (newState) {
            case 20: {
                loadProgressWidth = 0;
                // The loader thread is started only if it is not already running. drawLoading
                // watches UiUtil.running to pace the progress bar.
                if (!UiUtil.running) {
                    levelLoader.start();
                }
                menuFrame = 0;
                break;
            }
            // Both the visit prompt (9) and the exit screen (21) draw moreImage as their
            // background.
            case 9:
            case 21: {
                moreImage = loadImage("/res/more.png");
                break;
            }
            // Screens 12 and 19 load the same menu art. The opening pictures are loaded here too,
            // ahead of screen 5, which draws them.
            case 12: {
                for (int i = 0; i < soundImages.length; ++i) {
                    soundImages[i] = loadImage("/res/soundImg" + i + ".png");
                }
                menuBackground = loadImage("/res/menuBack.png");
                jewelSheet = loadImage("/res/jewelries.png");
                for (int i = 0; i < buttonImages.length; ++i) {
                    buttonImages[i] = loadImage("/res/button" + i + ".png");
                }
                loadOpenImages();
                break;
            }
            case 19: {
                for (int i = 0; i < soundImages.length; ++i) {
                    soundImages[i] = loadImage("/res/soundImg" + i + ".png");
                }
                menuBackground = loadImage("/res/menuBack.png");
                jewelSheet = loadImage("/res/jewelries.png");
                for (int i = 0; i < buttonImages.length; ++i) {
                    buttonImages[i] = loadImage("/res/button" + i + ".png");
                }
                loadOpenImages();
                menuFrame = 0;
                break;
            }
            case 29: {
                for (int i = 0; i < levelSelectImages.length; ++i) {
                    // Level-select pictures are cached in the static array and loaded only once
                    // per run.
                    if (levelSelectImages[i] != null) continue;
                    levelSelectImages[i] = loadImage("/res/selectlevel/" + i + ".png");
                }
                selectedLevel = 0;
                break;
            }
            case 8: {
                MainCanvas.paginateRules();
                break;
            }
            case 14: {
                String[] fileNames =
                        {
                                "BB", "Li", "PN", "WB", "score"
                        };
                // Records screen: helpImages 0..4 are the tab, line, rank-digit, selected-tab and
                // number images. The first of the four score stores is opened right away.
                loadHelpImages("/res/", fileNames);
                selectedIndex = 0;
                loadRecords(this.recordNames[this.selectedIndex]);
                menuFrame = 0;
                break;
            }
            case 16: {
                menuFrame = 0;
                break;
            }
            // Entering the opening screen raises the network prompt at once, because paint and
            // updateInput handle an open, unanswered prompt before anything else. The
            // sound-question images are dropped since that screen is done.
            case 5: {
                networkPromptOpen = true;
                networkPromptAnswered = false;
                for (int i = 0; i < soundImages.length; ++i) {
                    soundImages[i] = null;
                }
                break;
            }
        }
        screenState = newState;
    }

    public final void loadOpenImages() {
        for (int i = 0; i < openImages.length; ++i) {
            openImages[i] = loadImage("/res/open/" + i + ".png");
        }
    }

    /**
     * Runs one tick of the current in-game phase. The states that wait for a menu or confirmation
     * have no case here, because updateInput handles their keys.
     */
    public final void updateGame() {
        switch (gameState) {
            case 0: {
                updateResultLogged();
                break;
            }
            case 1: {
                updateGameplay();
                break;
            }
            case 2: {
                incrementTick();
                break;
            }
            case 3: {
                updatePlayTimer();
                break;
            }
            case 4: {
                updateFlyIn();
                break;
            }
            case 5: {
                updateResult();
                break;
            }
            case 6: {
                updateTransition();
                break;
            }
        }
        // Clearing here makes every command last exactly one tick, after both updateInput and the
        // state update have seen it.
        pendingCommand = 0;
    }

    /**
     * Main-menu input, called from updateFrame. Up and down move menuIndex within 0..8 without
     * wrapping. Confirm ('5' or the confirm soft key) opens the entry under the cursor.
     */
    public final void handleMenuInput() {
        if (keyDown[2]) {
            // The pre-decrement both changes menuIndex and yields the new value, so the assignment
            // stores it. At 0 the index stays 0.
            menuIndex = menuIndex > 0 ? --menuIndex : 0;
            keyDown[2] = false;
            return;
        }
        if (keyDown[8]) {
            menuIndex = menuIndex < 8 ? ++menuIndex : 8;
            keyDown[8] = false;
            return;
        }
        if (keyDown[5] || keyDown[11]) {
            keyDown[5] = false;
            keyDown[11] = false;
            switch (menuIndex) {
                case 0: {
                    keyDown[5] = false;
                    keyDown[11] = false;
                    setScreen(29);
                    // The best level is read before the level-select screen draws its locks.
                    // totalScore is reset because this starts a fresh run.
                    loadBestLevel("lian");
                    totalScore = 0;
                    break;
                }
                case 1: {
                    keyDown[5] = false;
                    keyDown[11] = false;
                    // Continue starts straight at the stored best level. When no stored level can
                    // be read, the no-records screen (22) appears instead.
                    if (MainCanvas.loadBestLevel("lian")) {
                        currentLevel = bestLevel;
                        setScreen(20);
                        return;
                    }
                    setScreen(22);
                    return;
                }
                case 2: {
                    // If the prompt was confirmed earlier, the community page opens at once.
                    // Otherwise the open prompt takes over, and the request is carried out by the
                    // paused branch of updateInput after handleNetworkPrompt flags it.
                    networkPromptOpen = true;
                    if (!networkPromptAnswered) break;
                    communityLauncher.openCommunity();
                    return;
                }
                case 3: {
                    networkPromptOpen = true;
                    if (!networkPromptAnswered) break;
                    communityLauncher.openMoreGames();
                    return;
                }
                case 4: {
                    keyDown[5] = false;
                    keyDown[11] = false;
                    setScreen(9);
                    return;
                }
                case 5: {
                    keyDown[5] = false;
                    keyDown[11] = false;
                    setScreen(17);
                    return;
                }
                case 6: {
                    keyDown[5] = false;
                    keyDown[11] = false;
                    setScreen(8);
                    return;
                }
                case 7: {
                    keyDown[5] = false;
                    keyDown[11] = false;
                    setScreen(7);
                    return;
                }
                case 8: {
                    keyDown[5] = false;
                    keyDown[11] = false;
                    setScreen(21);
                    break;
                }
            }
        }
    }

    /**
     * Reads every record of the named store into records. Each record holds a UTF name, an int
     * score and a second int, in that order.
     */
    public final void loadRecords(String storeName) {
        try {
            this.recordStore = RecordStore.openRecordStore(storeName, true);
            int recordCount = this.recordStore.getNumRecords();
            if (recordCount == 0) {
                this.records = null;
            } else {
                this.records = null;
                this.records = new ScoreRecord[recordCount];
                // RMS record IDs start at 1, so record i goes to records[i - 1]. This assumes the
                // IDs run 1..count without gaps.
                for (int i = 1; i <= recordCount; ++i) {
                    ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(this.recordStore.getRecord(i));
                    DataInputStream dataInputStream = new DataInputStream(byteArrayInputStream);
                    String name = dataInputStream.readUTF();
                    int val = dataInputStream.readInt();
                    int ration = dataInputStream.readInt();
                    this.records[i - 1] = new ScoreRecord(name, val, ration);
                }
            }
            this.recordStore.closeRecordStore();
        }
        catch (Exception exception) {
            System.out.println("RecordStore open error ! " + exception);
        }
    }

    /**
     * Loading screen shown while UiUtil's loader runs. The bar grows 2 px per frame while the
     * loader is busy and 8 px once it has finished. For example, with the loader already done, it
     * fills 240 px in 30 frames, about 1.5 s at 50 ms per tick.
     */
    public final void drawLoading(Graphics graphics) {
        graphics.setClip(0, 0, 240, 320);
        graphics.drawImage(menuBackground, 0, 0, 20);
        graphics.setColor(-1);
        graphics.drawString("\u52a0\u8f7d\u4e2d", 120, 80, 17);
        if (UiUtil.running) {
            loadProgressWidth += 2;
        } else {
            loadProgressWidth += 8;
        }
        // The clip width is the bar's progress, so the row of five jewel images is revealed from
        // the left as loadProgressWidth grows.
        graphics.setClip(0, 0, loadProgressWidth, 320);
        for (int i = 0; i < 5; ++i) {
            graphics.drawImage(jewelSheet, i * jewelSheet.getWidth(), 290, 20);
        }
        // A full bar waits at 240 while the loader still runs. Once the loader has stopped, the
        // game screen (28) is entered directly rather than through setScreen.
        if (loadProgressWidth >= 240) {
            if (UiUtil.running) {
                loadProgressWidth = 240;
            } else {
                screenState = 28;
                SoundManager.switchMusic(-1);
            }
        }
    }

    public static final void drawVolumeScreen(Graphics graphics) {
        graphics.setClip(0, 0, 240, 320);
        graphics.drawImage(menuBackground, 0, 0, 20);
        graphics.drawImage(mainMenuImages[3], 120, 10, 17);
        UiUtil.drawImageClipped(graphics, 0, 0, mainMenuImages[1].getWidth(), 5, 45, 38, mainMenuImages[1]);
        graphics.drawImage(mainMenuImages[6], 120, 81, 17);
        graphics.drawImage(mainMenuImages[10], 120, 138, 17);
        graphics.drawImage(mainMenuImages[8], 120, 142, 17);
        // The clip starts at x 71 and is musicVolume pixels wide, so the filled part of the volume
        // bar grows with the volume. Volume changes in steps of 20.
        graphics.setClip(71, 0, SoundManager.musicVolume, 320);
        graphics.drawImage(mainMenuImages[9], 120, 146, 17);
        drawSoftKeys(graphics, 2);
    }

    public static final void drawVisitPrompt(Graphics graphics) {
        graphics.setClip(0, 0, 240, 320);
        graphics.drawImage(moreImage, 120, 0, 17);
        graphics.setColor(-1);
        String[] lines =
                {
                        "\u4f60\u786e\u5b9a\u8981\u8bbf\u95ee\u6e38\u620f\u9891", "\u9053\u5e76\u9000\u51fa\u6e38\u620f\u5417\uff1f"
                };
        for (int i = 0; i < lines.length; ++i) {
            graphics.drawString(lines[i], 120, 80 + i * 22, 17);
        }
        graphics.drawString("\u786e\u5b9a", 1, 320 - smallFont.getHeight(), 20);
        graphics.drawString("\u8fd4\u56de", 240 - smallFont.stringWidth("\u9000\u51fa"), 320 - smallFont.getHeight(), 20);
    }

    /**
     * Paints the loading text once and switches to screen 1, which only blanks the screen and
     * requests another paint.
     */
    public final void drawLoadingScreen(Graphics graphics) {
        graphics.setColor(0);
        graphics.fillRect(0, 0, 240, 320);
        graphics.setColor(0);
        graphics.fillRect(0, 0, 240, 320);
        graphics.setColor(255, 255, 255);
        graphics.drawString("\u52a0\u8f7d\u4e2d...", 93, 171, 17);
        screenState = 1;
    }

    public final void drawBlankThenAbout(Graphics graphics) {
        graphics.setColor(0);
        graphics.fillRect(0, 0, 240, 320);
        drawAboutScreen(graphics);
    }

    /**
     * Shows the labels of the last match that took effect at once, one after another. With one
     * queued, it is painted for 150 paints. With two, the first shows for paints 0..149 and the
     * second for 150..299. The queue is then emptied. When the queue is empty, the current
     * ToolItem tip is drawn instead.
     */
    public final void drawMessages(Graphics graphics) {
        if (!messageQueue.isEmpty()) {
            switch (messageQueue.size()) {
                case 0: {
                    messageTimer = 0;
                    break;
                }
                case 1: {
                    if (messageTimer++ < 150) {
                        ((HiddenItem) messageQueue.elementAt(0)).paintItem(graphics);
                        break;
                    }
                    messageQueue.removeAllElements();
                    messageTimer = 0;
                    break;
                }
                case 2: {
                    if (messageTimer++ < 150) {
                        ((HiddenItem) messageQueue.elementAt(0)).paintItem(graphics);
                        break;
                    }
                    if (messageTimer < 300) {
                        ((HiddenItem) messageQueue.elementAt(1)).paintItem(graphics);
                        break;
                    }
                    messageQueue.removeAllElements();
                    messageTimer = 0;
                    break;
                }
            }
        } else if (ToolItem.instance != null) {
            ToolItem.instance.drawTip(graphics);
        }
    }

    /**
     * Records screen: four tabs 32 px apart, with the selected one overlaid by helpImages[3], then
     * seven rows 23 px apart. Each row shows its rank digit cut from helpImages[2] (5 by 7 px per
     * digit), a separator line, and, if a record exists, its score and name.
     */
    public final void drawRecordList(Graphics graphics) {
        graphics.setFont(Font.getFont(0, 0, 8));
        graphics.setColor(0);
        graphics.fillRect(0, 0, 240, 320);
        String[] tabLabels =
                {
                        "\u95ef\u5173", "\u7adf\u901f", "\u65f6\u95f4", "\u7ec3\u4e60"
                };
        for (int i = 0; i < 4; ++i) {
            graphics.drawImage(this.helpImages[0], i * 32 + 5 + 2, 9, 20);
            if (i == this.selectedIndex) {
                graphics.drawImage(this.helpImages[3], i * 32 + 5 + 2, 9, 20);
            }
            graphics.drawString(tabLabels[i], i * 32 + 9 + 2 - 2 - 1, 11, 20);
        }
        graphics.drawImage(this.helpImages[1], 20, 25, 20);
        graphics.setColor(255, 255, 255);
        for (int i = 0; i < 7; ++i) {
            graphics.drawRegion(this.helpImages[2], i * 5, 0, 5, 7, 0, 10, 45 + i * 23, 20);
            graphics.drawImage(this.helpImages[1], 20, 54 + i * 23 + 10 - 5, 20);
            if (this.records == null || i >= this.records.length) continue;
            if (i == 0) {
                // the top entry blinks
                if ((this.menuFrame & 0x10) == 0) continue;
                UiUtil.drawNumber(graphics, this.helpImages[4], 18, 44 + i * 23, 8, 8, this.records[i].value, 2);
                graphics.drawString(this.records[i].name, 90, 40 + i * 23, 20);
                continue;
            }
            UiUtil.drawNumber(graphics, this.helpImages[4], 18, 44 + i * 23, 8, 8, this.records[i].value, 2);
            graphics.drawString(this.records[i].name, 90, 40 + i * 23, 20);
        }
    }

    /**
     * Sound menu: title plus two options. The option at soundOptionIndex (kept at 1 or 2 by
     * updateInput) gets a white outline while bits 2 and 4 of menuFrame are clear. Otherwise every
     * outline is dark red, so the chosen item blinks.
     */
    public final void drawSoundMenu(Graphics graphics) {
        graphics.setColor(0);
        graphics.fillRect(0, 0, 240, 320);
        int[] itemColors =
                {
                        11141120, 11141120, 11141120, 11141120, 11141120
                };
        if ((this.menuFrame & 0x14) == 0) {
            itemColors[this.soundOptionIndex] = 0xFFFFFF;
        }
        this.drawOutlinedText(graphics, "\u97f3\u4e50\u8bbe\u7f6e", 0xFFFFFF, itemColors[0], 55, 40, 20, Font.getDefaultFont());
        this.drawOutlinedText(graphics, "\u63d0\u793a\u529f\u80fd[\u5f00]", 0xFFFFFF, itemColors[1], 75, 80, 20, proportionalFont);
        this.drawOutlinedText(graphics, "\u63d0\u793a\u529f\u80fd[\u5173]", 0xFFFFFF, itemColors[2], 75, 100, 20, proportionalFont);
        ++this.menuFrame;
    }

    public static final void drawSoundQuestion(Graphics graphics) {
        graphics.drawImage(menuBackground, 0, 0, 20);
        graphics.drawImage(soundImages[0], 120, 68, 17);
        graphics.drawImage(soundImages[3], 120, 99, 17);
        graphics.drawImage(soundImages[1], 10, 310, 36);
        graphics.drawImage(soundImages[2], 230, 310, 40);
    }

    /**
     * Level grid of two columns and four rows. Level i sits at x 86 + (i % 2) * 65 and y 86 + (i /
     * 2) * 50, so level 5 is at (151, 186). The strip at the bottom shows the selected level's
     * 16-px band from levelSelectImages[6].
     */
    public final void drawLevelSelect(Graphics graphics) {
        graphics.drawImage(menuBackground, 0, 0, 20);
        graphics.drawImage(levelSelectImages[0], 120, 10, 17);
        graphics.drawImage(levelSelectImages[1], 120, 35, 17);
        graphics.drawImage(levelSelectImages[2], 120, 64, 17);
        // levels beyond the best reached one are drawn locked
        for (int i = bestLevel + 1; i < 8; ++i) {
            graphics.drawImage(levelSelectImages[3], 86 + i % 2 * 65 + 12, 86 + i / 2 * 50 + 2, 20);
        }
        graphics.drawImage(levelSelectImages[4], 86 + this.selectedLevel % 2 * 65, 86 + this.selectedLevel / 2 * 50, 20);
        graphics.drawImage(levelSelectImages[5], 120, 267, 17);
        UiUtil.drawImageClipped(graphics, 0, this.selectedLevel * 16, 42, 16, 99, 270, levelSelectImages[6]);
        MainCanvas.drawSoftKeys(graphics, 2);
    }

    /**
     * Direction 0 draws only the left soft-key button, 1 only the right one, and 2 both. Each is
     * anchored to its bottom corner near y 313.
     */
    public static final void drawSoftKeys(Graphics graphics, int direction) {
        graphics.setClip(0, 0, 240, 320);
        switch (direction) {
            case 0: {
                graphics.drawImage(buttonImages[0], 7, 313, 36);
                break;
            }
            case 1: {
                graphics.drawImage(buttonImages[1], 233, 313, 40);
                break;
            }
            case 2: {
                graphics.drawImage(buttonImages[0], 7, 313, 36);
                graphics.drawImage(buttonImages[1], 233, 313, 40);
                break;
            }
        }
    }

    /**
     * mainMenuImages[0] is one tall sheet of nine equal rows. Row i is drawn at y 18 + 33 * i, and
     * the cursor image is drawn over the row at menuIndex.
     */
    public final void drawMainMenu(Graphics graphics) {
        graphics.setClip(0, 0, 240, 320);
        graphics.drawImage(menuBackground, 0, 0, 20);
        for (int i = 0; i < 9; ++i) {
            UiUtil.drawImageClipped(graphics, 0, mainMenuImages[0].getHeight() / 9 * i, mainMenuImages[0].getWidth(), mainMenuImages[0].getHeight() / 9, 80, 18 + i * 33, mainMenuImages[0]);
        }
        graphics.drawImage(mainMenuImages[1], 120, 10 + menuIndex * 33, 17);
    }

    /**
     * Not random: it returns frameCounter modulo n. For example, randomMod(10) < 5 holds for five
     * frames, then fails for five, which the screens use as a blink.
     */
    public static final int randomMod(int n) {
        return frameCounter % n;
    }

    /**
     * Switches background every five frames. The bottom prompt image appears only in the second
     * phase, so it blinks.
     */
    public final void drawOpenScreen(Graphics graphics) {
        if (MainCanvas.randomMod(10) < 5) {
            graphics.drawImage(openImages[1], 0, 0, 20);
        } else {
            graphics.drawImage(openImages[0], 0, 0, 20);
            graphics.drawImage(openImages[4], 120, 295, 33);
        }
        graphics.drawImage(openImages[2], 120, 43, 17);
        graphics.drawImage(openImages[3], 120, 86, 17);
    }

    /**
     * Frees the opening pictures and the first records-screen image before the main menu loads its
     * own art, then asks for garbage collection.
     */
    public final void releaseImages() {
        for (int i = 0; i < openImages.length; ++i) {
            openImages[i] = null;
        }
        if (this.helpImages != null) {
            this.helpImages[0] = null;
        }
        System.gc();
    }

    /**
     * Loads folder + name + ".png" for each name into helpImages in the same order. loadImage
     * returns null for a file it cannot read, so that slot stays null.
     */
    public final void loadHelpImages(String folder, String[] fileNames) {
        this.helpImages = null;
        this.helpImages = new Image[fileNames.length];
        try {
            for (int i = 0; i < this.helpImages.length; ++i) {
                this.helpImages[i] = loadImage(String.valueOf(folder) + fileNames[i] + ".png");
            }
        }
        catch (Exception exception) {
            System.out.println("Load helpSystemImage error " + exception);
        }
    }

    /**
     * Sets up the initial state, reads the stored best level, enters the intro screen (19) and
     * starts the menu music and sound effects. The update thread is started last, so its first
     * tick sees a fully initialised canvas.
     */
    public MainCanvas(MyMIDlet owner) {
        this.animCounter = 0;
        this.tickCounter = 1000;
        this.lineStartX = -100;
        this.lineStartY = -100;
        this.lineEndX = -100;
        this.lineEndY = -100;
        this.toolSlotCoords = new int[]
                {
                        62, 255, 82, 255, 102, 255
                };
        this.random = new Random();
        this.lineAnimating = false;
        this.inputEnabled = true;
        this.hintPending = true;
        this.lockStartTime = 0L;
        this.hintStartTime = 0L;
        this.needRedraw = true;
        this.blinkTimer = 0;
        this.bufferWidth = 170;
        this.bufferHeight = 170;
        this.boardShiftX = 35;
        this.boardShiftY = 87;
        this.refreshLines = true;
        this.refreshCounter = 0;
        this.totalPlayTime = 0L;
        this.playSegmentStart = 0L;
        this.boardState = null;
        this.flyTargetX = 0;
        this.flyTargetY = 0;
        this.flyStartX = 0;
        this.flyStartY = 0;
        this.comboCount = 0;
        this.maxCombo = 0;
        this.blinkFrame = 0;
        this.animX = 0;
        this.animStarting = true;
        this.animTileIndex = 0;
        this.animTileCount = 0;
        this.animRight = false;
        this.transitionDone = false;
        this.scrollX = 240;
        this.hintTimer = 0L;
        this.transitionTicks = 0;
        this.lastMatchTime = 0L;
        this.comboStreak = 0;
        this.gameEnded = false;
        this.selectedLevel = 0;
        this.bonusFlag = 0;
        this.helpImages = null;
        this.recordStore = null;
        // Four score stores, one per tab on the records screen, indexed by selectedIndex.
        this.recordNames = new String[]{"rmsMode11", "rmsMode22", "rmsMode33", "rmsMode44"};
        this.splashFrame = 0;
        Font.getFont(0, 0, 8);
        new IntroScreen();
        this.messageTimer = 0;
        this.messageQueue = new Vector();
        this.running = true;
        this.updating = true;
        this.initCounter = 0;
        MainCanvas.loadBestLevel("lian");
        this.setScreen(19);
        MainCanvas.totalScore = 0;
        this.setFullScreenMode(true);
        SoundManager.playBgm(0);
        SoundManager.loadSoundEffects();
        this.gameThread = new Thread(this);
        this.gameThread.start();
    }

    /**
     * Fixed-rate loop: each tick runs input, update and a synchronous paint, then sleeps for what
     * remains of 50 ms. For example, a 12 ms tick sleeps 38 ms, and a tick of 50 ms or more does
     * not sleep. When running turns false (exit choices), the MIDlet is destroyed.
     */
    public final void run() {
        while (this.running) {
            if (!this.updating) continue;
            long tickStart = System.currentTimeMillis();
            this.updateInput();
            this.updateFrame();
            this.repaint();
            this.serviceRepaints();
            long elapsed = System.currentTimeMillis() - tickStart;
            if (elapsed >= 50L) continue;
            try {
                Thread.sleep(50L - elapsed);
            }
            catch (InterruptedException interruptedException) {
                System.out.println("Sleep Error");
            }
        }
        MyMIDlet.instance.destroyApp(true);
    }

    /**
     * Prepares a level: images, a full state reset, then the real starting values, then a new
     * board. debugStep records how far it got so that the log line on failure names the step.
     */
    public final void initMainCanvas() {
        int debugStep = 0;
        try {
            System.out.println("init main canvas begin");
            debugStep = 1;
            loadGameImages();
            debugStep = 2;
            initProgram();
            debugStep = 3;
            // These assignments must follow initProgram, which zeroes the same fields. In
            // particular, hint coordinates of 0 would read as a hint at cell (0,0), while -1 means
            // none.
            cursorCol = 4;
            cursorRow = 4;
            selectedCol = -33;
            selectedRow = -51;
            hintCol1 = -1;
            hintCol2 = -1;
            hintRow1 = -1;
            hintRow2 = -1;
            boardOriginX = 2;
            boardOriginY = 2;
            lineThickness = 2;
            highlightColor = 16711680;
            cursorColor = 16711680;
            selectedColor = 65280;
            timeLimit = 100;
            softKeyOffset = 47;
            debugStep = 4;
            new Timer();
            initCounter++;
            this.setFullScreenMode(true);
            debugStep = 5;
            boardOriginX = boardOffsetX;
            boardOriginY = boardOffsetY;
            debugStep = 6;
            // Needs currentLevel in 0..7, the range of levelTimeLimits.
            timeLimit = levelTimeLimits[currentLevel];
            debugStep = 7;
            setupBoard();
            debugStep = 8;
            System.out.println("init main canvas ok");
        }
        catch (Exception exception) {
            System.out.println("ex = " + exception + " debug = " + debugStep);
        }
    }

    /**
     * Resets the per-level play state: timers, cursor, selection, hint, score-summary positions,
     * combo and match effect. currentLevel, totalScore, toolSlots and the board are left as they
     * are.
     */
    public final void initProgram() {
        System.out.println("m_initProgram begin");
        animTick = 0;
        itemTimer = 0;
        propScore = 0;
        animStep = 0;
        blinkCount = 0;
        markerMode = false;
        cursorCol = 0;
        cursorRow = 0;
        selectedCol = -33;
        selectedRow = -51;
        hintCol1 = 0;
        hintCol2 = 0;
        hintRow1 = 0;
        hintRow2 = 0;
        boardOriginX = 0;
        boardOriginY = 0;
        lineThickness = 0;
        highlightColor = 0;
        bonusScoreTotal = 0;
        timeRemaining = 0;
        timeSnapshot = 0;
        timeLimit = 0;
        softKeyOffset = 0;
        pendingCommand = 0;
        animCounter = 0;
        tickCounter = 1000;
        lastMatchScore = 0;
        lineStartX = -100;
        lineStartY = -100;
        lineEndX = -100;
        lineEndY = -100;
        lineAnimating = false;
        inputEnabled = true;
        hintPending = true;
        lockStartTime = 0L;
        hintStartTime = 0L;
        needRedraw = true;
        blinkTimer = 0;
        refreshLines = true;
        refreshCounter = 0;
        totalPlayTime = 0L;
        playSegmentStart = 0L;
        flyTargetX = 0;
        flyTargetY = 0;
        flyStartX = 0;
        flyStartY = 0;
        comboCount = 0;
        maxCombo = 0;
        animX = 0;
        animStarting = true;
        animTileIndex = 0;
        animTileCount = 0;
        animRight = false;
        transitionDone = false;
        scrollX = 240;
        finalScoreX = 0;
        finalScoreTarget = 0;
        propBonusX = 0;
        propBonusTarget = 0;
        baseScoreX = 0;
        baseScoreTarget = 0;
        comboBonusX = 0;
        comboBonusTarget = 0;
        timeBonusX = 0;
        timeBonusTarget = 0;
        titleX = 0;
        titleTargetX = 0;
        hintTimer = 0L;
        transitionTicks = 0;
        lastMatchTime = 0L;
        comboStreak = 0;
        gameEnded = false;
        System.out.println("m_initProgram ok");
    }

    /**
     * Builds a new board, scatters hidden items, empties the tool slots and records every playable
     * tile in boardState as not yet landed.
     */
    public final void setupBoard() {
        cursorCol = 2;
        cursorRow = 2;
        board = new LinkBoard(boardCols, boardRows, tileTypeCount);
        createItems();
        resetToolSlots();
        boardState = new int[boardCols - 2][boardRows - 2];
        for (int col = 1; col < boardCols - 1; col++) {
            for (int row = 1; row < boardRows - 1; row++) {
                // negative while the tile has not flown in yet
                boardState[col - 1][row - 1] = -board.cells[col][row].index - 1;
            }
        }
        timeRemaining = timeLimit;
        // State 4 runs the fly-in, and updateFlyIn switches to play when it ends.
        gameState = 4;
    }

    public final void resetToolSlots() {
        toolSlots = new ToolItem[3];
    }

    /**
     * Tries to hide six items under distinct playable cells, indices 1..boardCols-2 by
     * 1..boardRows-2, which keeps them off the border ring. A random cell that already has a label
     * counts as a retry, and the eleventh such collision stops placement early, so fewer than six
     * items may be placed.
     */
    public final void createItems() {
        try {
            int retries = 0;
            int placed = 0;
            while (placed < 6) {
                // The % result can be negative for a negative nextInt, and Math.abs folds it into
                // 0..boardCols-3.
                int col = Math.abs(random.nextInt() % (boardCols - 2)) + 1;
                int row = Math.abs(random.nextInt() % (boardRows - 2)) + 1;
                if (board.cells[col][row].label != null) {
                    if (retries++ >= 10) {
                        return;
                    }
                    continue;
                }
                board.cells[col][row].label = createRandomItem(col, row);
                placed++;
            }
        }
        catch (Exception exception) {
            System.out.println("CreateLogicAssociate Error : " + exception);
        }
    }

    public final HiddenItem createRandomItem(int col, int row) {
        // The result is 0..3. Even Integer.MIN_VALUE, for which Math.abs stays negative, is
        // divisible by 4 and gives 0, so one of the four first item types is returned.
        switch (Math.abs(random.nextInt()) % 4) {
            case 0:
                return new TimeBoostItem();
            case 1:
                return new GreenJewelryTile();
            case 2:
                return new ReorderFlagsAction();
            case 3:
                return new RandomAddAction();
            case 4:
                return new JewelryItem();
            case 5:
                return new PurpleJewel();
            case 6:
                return new ClearItem();
            case 7:
                return new SilentItem();
            default:
                return null;
        }
    }

    /**
     * Scores the finished level and prepares the next board while the summary is shown. levelScore
     * is the time left, plus (comboCount + 1) * 50, plus the match scores, plus 50 per filled tool
     * slot. For example, 40 s left, comboCount 2, 300 match points and one tool give 40 + 150 +
     * 300 + 50 = 540.
     */
    public final void nextLevel() {
        levelScore = 0;
        levelScore += timeRemaining;
        levelScore += (comboCount + 1) * 50;
        levelScore += bonusScoreTotal;
        for (int i = 0; i < toolSlots.length; i++) {
            if (toolSlots[i] != null) {
                levelScore += 50;
            }
        }
        totalScore += levelScore;
        try {
            newRecord = false;
        }
        catch (Exception exception) {
            System.out.println("nextLevel get level index error ex = " + exception);
        }
        // Index 7 is the eighth and last level, so the run ends on the finished screen instead of
        // generating a board.
        if (currentLevel >= 7) {
            System.currentTimeMillis();
            // The last level's points are in totalScore now, so they are not submitted twice.
            bonusScoreTotal = 0;
            gameEnded = true;
            setGameState(5);
            pendingCommand = 0;
            return;
        }
        // currentLevel is not advanced here. updateInput does that when the player confirms the
        // summary, and then enters the loading screen.
        if (currentLevel >= 0 && currentLevel <= 8) {
            comboStreak = 0;
            lockStartTime = 0L;
            for (int i = 0; i < pickedTools.length; i++) {
                pickedTools[i] = null;
            }
            boardOriginX = boardOffsetX;
            boardOriginY = boardOffsetY;
            LinkBoard.colorCount = tileTypeCount;
            timeLimit = levelTimeLimits[currentLevel];
            lineStartX = -100;
            lineStartY = -100;
            lineEndX = -100;
            lineEndY = -100;
            cursorCol = 2;
            cursorRow = 2;
            selectedCol = -33;
            selectedRow = -51;
            // Any value of 8 or more makes drawTransitionEffect finish at once, so no match effect
            // is drawn on the fresh board.
            animCounter = 300;
            board.generate(boardCols, boardRows);
            createItems();
            hintPending = true;
            showAllCells();
        }
    }

    /**
     * Decodes a hint code into two 0-based cells. Each half is a linear index row * boardCols +
     * col. For example, 23045 splits into 23 (col 3, row 2) and 45 (col 5, row 4). A code of 0
     * means no pair exists and leaves the hint unchanged.
     */
    public final void locateHint() {
        // the board packs the hint pair as first * 1000 + second
        int hintCode = board.findHint();
        if (hintCode > 0) {
            hintCol1 = hintCode / 1000 % boardCols;
            hintRow1 = hintCode / 1000 / boardCols;
            hintCol2 = hintCode % 1000 % boardCols;
            hintRow2 = hintCode % 1000 / boardCols;
        }
    }

    /**
     * Held UP, LEFT, RIGHT and DOWN repeat as fresh presses so the cursor keeps moving. Other
     * keys, fire included, do not repeat.
     */
    public final void keyRepeated(int keyCode) {
        switch (this.getGameAction(keyCode)) {
            case 1:
            case 2:
            case 5:
            case 6:
                keyPressed(keyCode);
                break;
            default:
                break;
        }
    }

    /**
     * Touch input: on the lost screen any tap returns to the menu. A tap on a playable cell moves
     * the cursor there and fires. Taps in three zones near the bottom act as the '9', '#' and '7'
     * keys.
     */
    public final void pointerPressed(int x, int y) {
        if (gameState == 0) {
            returnToMenu();
            return;
        }
        int localX = x - boardOriginX;
        int localY = y - boardOriginY;
        // For example, a tap at (100, 150) with origin (31, 80) gives local (69, 70), which is
        // 0-based cell (3, 3). The cursor becomes (4, 4) because it is 1-based.
        int col = localX / cellWidth;
        int row = localY / cellHeight;
        if (localX > 230 && localY > 310) {
            return;
        }
        if (col < boardCols - 1 && col > 0 && row < boardRows - 1 && row > 0) {
            cursorCol = col + 1;
            cursorRow = row + 1;
            // Simulates the FIRE game action so the selection goes through the same pendingCommand
            // path as the keypad.
            keyPressed(this.getKeyCode(8));
            return;
        }
        if (localX > 173 && localY > 307 && localX < 186) {
            keyPressed(57);
            return;
        }
        if (localX > 207 && localY > 307 && localX < 217) {
            keyPressed(35);
            return;
        }
        if (localX > 53 + softKeyOffset && localY > 307 && localX < 68 + softKeyOffset) {
            keyPressed(55);
        }
    }

    /**
     * On the game screen the key is turned into pendingCommand, after noting that a key was
     * pressed (needed to leave the pause even when input is locked). Elsewhere it only latches
     * keyDown.
     */
    public final void keyPressed(int keyCode) {
        if (screenState == 28) {
            if (keyToIndex(keyCode) != -1) {
                anyKeyPressed = true;
            }
            if (!inputEnabled) {
                return;
            }
            switch (keyCode) {
                // The soft keys are swapped into commands: key -7 (back) becomes -6 and key -6
                // (confirm) becomes -7. The in-game handlers treat -7 as confirm.
                case -7:
                    pendingCommand = -6;
                    break;
                case -6:
                    pendingCommand = -7;
                    break;
                // '#' uses tool slot 2, '*' slot 0 and '0' slot 1. '3' toggles markerMode.
                case 35:
                    pendingCommand = 33;
                    break;
                case 42:
                    pendingCommand = 13;
                    break;
                case 48:
                    pendingCommand = -13;
                    break;
                case 49:
                    pendingCommand = 333;
                    break;
                case 51:
                    pendingCommand = 3;
                    break;
                case 55:
                    pendingCommand = 42;
                    break;
                case 57:
                    pendingCommand = 48;
                    break;
                default:
                    break;
            }
            // When the platform reports a game action for the key, its command replaces the one
            // set above. This is how the digit keys 2, 4, 6 and 8 and the fire key become movement
            // and selection.
            switch (this.getGameAction(keyCode)) {
                case 1:
                    pendingCommand = 1;
                    return;
                case 2:
                    pendingCommand = 2;
                    return;
                case 5:
                    pendingCommand = 5;
                    break;
                case 6:
                    pendingCommand = 6;
                    return;
                case 8:
                    pendingCommand = 8;
                    return;
                default:
                    break;
            }
            return;
        }
        int index = keyToIndex(keyCode);
        if (index != -1) {
            keyDown[index] = true;
            anyKeyPressed = true;
        }
    }

    /**
     * Does nothing while a hint is already shown, so a new pair cannot replace the blinking one.
     */
    public final void requestHint() {
        if (hintCol1 >= 0) {
            return;
        }
        locateHint();
        this.repaint();
    }

    /**
     * Any release clears anyKeyPressed. keyDown is left alone on the game screen, because in-game
     * keys never set it.
     */
    public final void keyReleased(int keyCode) {
        anyKeyPressed = false;
        int index;
        if (screenState != 28 && (index = keyToIndex(keyCode)) != -1) {
            keyDown[index] = false;
        }
    }

    /**
     * Forces a new arrangement that has at least one linkable pair.
     */
    public final void reshuffle() {
        // The blinking may have left a hint cell hidden, so both are made visible before the
        // coordinates are dropped.
        if (hintCol1 != -1) {
            board.cells[hintCol2][hintRow2].visible = true;
            board.cells[hintCol1][hintRow1].visible = true;
            hintRow2 = -1;
            hintRow1 = -1;
            hintCol2 = -1;
            hintCol1 = -1;
        }
        do {
            board.shuffle();
        } while (board.findHint() == 0);
        board.arrange(currentLevel);
    }

    /**
     * Per-tick input. An open, unanswered network prompt is handled first, then the pause, then
     * the in-game state, and otherwise the menu screen.
     */
    public final void updateInput() {
        if (networkPromptOpen && !networkPromptAnswered) {
            handleNetworkPrompt();
            return;
        }
        if (paused) {
            if (anyKeyPressed) {
                SoundManager.switchMusic(6);
                paused = false;
                // Clearing all latched keys stops the key that ended the pause from also acting on
                // the screen underneath.
                for (int i = 0; i < keyDown.length; i++) {
                    keyDown[i] = false;
                }
                // Actions the network prompt deferred are carried out here. The submitted score is
                // totalScore + bonusScoreTotal, the same total the submit prompt shows.
                if (scoreSubmitPending) {
                    communityLauncher.submitScore(totalScore + bonusScoreTotal);
                    askSubmitScore = false;
                    scoreSubmitted = true;
                }
                if (openCommunityPending) {
                    communityLauncher.openCommunity();
                }
                if (openMoreGamesPending) {
                    communityLauncher.openMoreGames();
                }
                openMoreGamesPending = false;
                openCommunityPending = false;
                scoreSubmitPending = false;
            }
            return;
        }
        // State 4 (fly-in) is left out so any command reaches updateFlyIn, which uses it to skip
        // the animation.
        if (screenState == 28 && gameState != 4) {
            switch (gameState) {
                case 0:
                case 5:
                    return;
                case 1:
                    switch (pendingCommand) {
                        case -13:
                            // Using slot 1 moves slot 2 down into it and empties slot 2, keeping
                            // the slots packed from index 0.
                            if (toolSlots[1] != null) {
                                toolSlots[1].activate(this);
                                toolSlots[1] = null;
                                for (int i = 1; i < 3; i++) {
                                    toolSlots[i] = i == 2 ? null : toolSlots[i + 1];
                                }
                            }
                            return;
                        case -7:
                            setGameState(7);
                            return;
                        case 1:
                            cursorRow--;
                            // Vertical movement wraps within the playable rows 2..boardRows-1. For
                            // example, moving up from row 2 goes to row 9 on the 10-row board.
                            if (cursorRow < 2) {
                                cursorRow = boardRows - 1;
                            }
                            // In reveal mode the visible 3 by 3 area follows the cursor, so the
                            // board buffer must be rebuilt after each move.
                            if (!hintPending) {
                                needRedraw = true;
                            }
                            return;
                        case 2:
                            cursorCol--;
                            if (cursorCol < 2) {
                                cursorCol = boardCols - 1;
                            }
                            if (!hintPending) {
                                needRedraw = true;
                            }
                            return;
                        case 3:
                            if (gameState == 1) {
                                if (markerMode) {
                                    markerMode = false;
                                    return;
                                }
                                if (!markerMode) {
                                    markerMode = true;
                                    return;
                                }
                            }
                            return;
                        case 5:
                            cursorCol++;
                            if (cursorCol > boardCols - 1) {
                                cursorCol = 2;
                            }
                            if (!hintPending) {
                                needRedraw = true;
                            }
                            return;
                        case 6:
                            cursorRow++;
                            if (cursorRow > boardRows - 1) {
                                cursorRow = 2;
                            }
                            if (!hintPending) {
                                needRedraw = true;
                            }
                            return;
                        case 8:
                            selectCell();
                            return;
                        case 13:
                            // Using slot 0 shifts slots 1 and 2 down one place and empties slot 2.
                            if (toolSlots[0] != null) {
                                toolSlots[0].activate(this);
                                toolSlots[0] = null;
                                for (int i = 0; i < 3; i++) {
                                    toolSlots[i] = i == 2 ? null : toolSlots[i + 1];
                                }
                            }
                            return;
                        case 33:
                            // Slot 2 is the last one, so nothing needs shifting.
                            if (toolSlots[2] != null && gameState == 1) {
                                toolSlots[2].activate(this);
                                toolSlots[2] = null;
                            }
                            return;
                        case 35:
                            if (hintCol1 >= 0 && hintRow1 >= 0 && hintCol2 >= 0 && hintRow2 >= 0) {
                                return;
                            }
                            locateHint();
                            this.repaint();
                            return;
                        case 42:
                            return;
                        case 55:
                            return;
                        case 57:
                            return;
                        default:
                            return;
                    }
                case 2:
                    inputEnabled = true;
                    // The summary waits until its animation has reached step 10. Confirm then
                    // advances to the next level through the loading screen.
                    if (pendingCommand == -7 && animStep >= 10) {
                        pendingCommand = 0;
                        if (currentLevel < 7) {
                            currentLevel++;
                            setScreen(20);
                            return;
                        }
                    }
                    return;
                case 6:
                    return;
                case 7:
                    switch (pendingCommand) {
                        case -7:
                        case 8:
                            // gameMenuCursor values: 0 resumes, 1 opens help, 2 the volume
                            // screen, 3 the quit prompt.
                            switch (gameMenuCursor) {
                                case 0:
                                    gameState = 1;
                                    return;
                                case 1:
                                    gameState = 9;
                                    paginateRules();
                                    return;
                                case 2:
                                    gameState = 10;
                                    return;
                                case 3:
                                    gameState = 8;
                                    break;
                                default:
                                    break;
                            }
                            return;
                        case -6:
                            gameState = 1;
                            pendingCommand = 0;
                            break;
                        case 1:
                            // Up and down move gameMenuCursor within 0..3 through UiUtil's step
                            // helpers.
                            gameMenuCursor = UiUtil.stepDown(0, 3, gameMenuCursor);
                            return;
                        case 6:
                            gameMenuCursor = UiUtil.stepUp(0, 3, gameMenuCursor);
                            return;
                        default:
                            break;
                    }
                    return;
                case 8:
                    switch (pendingCommand) {
                        case -7:
                            // Quitting still records a newly reached level before returning to the
                            // menu.
                            if (currentLevel > bestLevel) {
                                bestLevel = currentLevel;
                            }
                            saveBestLevel("lian");
                            returnToMenu();
                            return;
                        case -6:
                            gameState = 7;
                            pendingCommand = 0;
                            break;
                        default:
                            break;
                    }
                    return;
                case 9:
                    switch (pendingCommand) {
                        case -6:
                            gameState = 7;
                            break;
                        case 1:
                            pageIndex--;
                            if (pageIndex < 0) {
                                pageIndex = 0;
                            }
                            return;
                        case 6:
                            pageIndex++;
                            if (pageIndex > lastPageIndex) {
                                pageIndex = lastPageIndex;
                            }
                            return;
                        default:
                            break;
                    }
                    return;
                case 10:
                    switch (pendingCommand) {
                        case -7:
                        case -6:
                            gameState = 7;
                            break;
                        case 2:
                            // Left lowers the volume by 20, and reaching 0 turns music off. Right
                            // from 0 turns music on again, starting track 6 at level 0 before the
                            // step up.
                            SoundManager.adjustVolume(-20);
                            if (SoundManager.musicVolume == 0) {
                                SoundManager.musicEnabled = false;
                                SoundManager.stopMusic();
                            }
                            return;
                        case 5:
                            if (SoundManager.musicVolume == 0) {
                                SoundManager.musicEnabled = true;
                                SoundManager.switchMusic(6);
                                SoundManager.bgmVolume.setLevel(0);
                                SoundManager.musicVolume = 0;
                            }
                            SoundManager.adjustVolume(20);
                            return;
                        default:
                            break;
                    }
                    return;
                default:
                    break;
            }
            return;
        }
        switch (screenState) {
            case 5:
                // On the opening screen any latched key frees the opening art, loads any main-menu
                // images not yet loaded and shows the main menu.
                for (int i = 0; i < keyDown.length; i++) {
                    if (keyDown[i]) {
                        keyDown[i] = false;
                        releaseImages();
                        for (int j = 0; j < mainMenuImages.length; j++) {
                            if (mainMenuImages[j] == null) {
                                mainMenuImages[j] = loadImage("/res/mainmenu/" + j + ".png");
                            }
                        }
                        setScreen(6);
                        return;
                    }
                }
                return;
            case 7:
                if (keyDown[10]) {
                    setScreen(6);
                    keyDown[10] = false;
                    return;
                }
                break;
            case 8:
                if (keyDown[2]) {
                    pageIndex--;
                    if (pageIndex < 0) {
                        pageIndex = 0;
                    }
                    keyDown[2] = false;
                    return;
                }
                if (keyDown[8]) {
                    pageIndex++;
                    if (pageIndex > lastPageIndex) {
                        pageIndex = lastPageIndex;
                    }
                    keyDown[8] = false;
                    return;
                }
                if (keyDown[10]) {
                    setScreen(6);
                    keyDown[10] = false;
                    return;
                }
                break;
            case 9:
                // Confirm on the visit prompt opens the portal page, stops the music and ends the
                // update loop, which then destroys the MIDlet.
                if (keyDown[11]) {
                    keyDown[11] = false;
                    visitPortal("");
                    SoundManager.stopMusic();
                    running = false;
                    return;
                }
                if (keyDown[10]) {
                    setScreen(6);
                    keyDown[10] = false;
                    return;
                }
                break;
            case 12:
                // Confirm enables music at volume 60 with track 6, and back leaves it off. Both go
                // on to the opening screen, whose setScreen case raises the network prompt.
                if (keyDown[11]) {
                    setScreen(5);
                    SoundManager.musicEnabled = true;
                    SoundManager.musicVolume = 60;
                    SoundManager.switchMusic(6);
                } else if (keyDown[10]) {
                    setScreen(5);
                }
                keyDown[11] = false;
                keyDown[10] = false;
                return;
            case 13:
                if (keyDown[2]) {
                    // The sound menu cursor is kept between 1 and 2, because index 0 is the title
                    // line.
                    soundOptionIndex = soundOptionIndex > 1 ? soundOptionIndex - 1 : 1;
                    keyDown[2] = false;
                    return;
                }
                if (keyDown[8]) {
                    if (soundOptionIndex < 2) {
                        soundOptionIndex++;
                    }
                    keyDown[8] = false;
                    return;
                }
                if (keyDown[10]) {
                    screenState = 12;
                    keyDown[10] = false;
                    return;
                }
                break;
            case 14:
                // Left and right pick one of the four score stores (0..3) and reload the records
                // immediately.
                if (keyDown[4]) {
                    selectedIndex = selectedIndex > 0 ? selectedIndex - 1 : 0;
                    keyDown[4] = false;
                    loadRecords(recordNames[selectedIndex]);
                    return;
                }
                if (keyDown[6]) {
                    selectedIndex = selectedIndex < 3 ? selectedIndex + 1 : 3;
                    keyDown[6] = false;
                    loadRecords(recordNames[selectedIndex]);
                    return;
                }
                if (keyDown[10]) {
                    helpImages = null;
                    keyDown[10] = false;
                    setScreen(6);
                    return;
                }
                break;
            case 16:
                if (keyDown[10]) {
                    setScreen(6);
                    keyDown[10] = false;
                    return;
                }
                break;
            case 17: {
                // Left and right change the volume in steps of 20, as in the in-game volume state.
                // Either soft key returns to the main menu.
                if (!keyDown[10] && !keyDown[11]) {
                    if (keyDown[4]) {
                        SoundManager.adjustVolume(-20);
                        if (SoundManager.musicVolume == 0) {
                            SoundManager.musicEnabled = false;
                            SoundManager.stopMusic();
                        }
                        keyDown[4] = false;
                        return;
                    }
                    if (keyDown[6]) {
                        if (SoundManager.musicVolume == 0) {
                            SoundManager.musicEnabled = true;
                            SoundManager.switchMusic(6);
                            SoundManager.bgmVolume.setLevel(0);
                            SoundManager.musicVolume = 0;
                        }
                        SoundManager.adjustVolume(20);
                        keyDown[6] = false;
                        return;
                    }
                    break;
                }
                setScreen(6);
                keyDown[11] = false;
                keyDown[10] = false;
                return;
            }
            case 19:
                IntroScreen.updateIntro();
                return;
            case 21:
                handleMoreScreen();
                return;
            case 22:
                if (keyDown[10]) {
                    setScreen(6);
                    keyDown[10] = false;
                }
                break;
            case 28:
                return;
            case 29: {
                // Up and down move by a row of two levels and undo the move if it leaves 0..7. For
                // example, level 1 up gives -1, which is put back to 1.
                if (keyDown[2]) {
                    selectedLevel -= 2;
                    if (selectedLevel < 0) {
                        selectedLevel += 2;
                    }
                    keyDown[2] = false;
                    return;
                }
                if (keyDown[8]) {
                    selectedLevel += 2;
                    if (selectedLevel > 7) {
                        selectedLevel -= 2;
                    }
                    keyDown[8] = false;
                    return;
                }
                if (keyDown[4]) {
                    selectedLevel--;
                    if (selectedLevel <= 0) {
                        selectedLevel = 0;
                    }
                    keyDown[4] = false;
                    return;
                }
                if (keyDown[6]) {
                    selectedLevel++;
                    if (selectedLevel >= 7) {
                        selectedLevel = 7;
                    }
                    keyDown[6] = false;
                    return;
                }
                if (keyDown[10]) {
                    setScreen(6);
                    keyDown[10] = false;
                    return;
                }
                if (!keyDown[5] && !keyDown[11]) {
                    break;
                }
                keyDown[11] = false;
                keyDown[5] = false;
                // locked levels cannot be started
                if (selectedLevel > bestLevel) {
                    return;
                }
                currentLevel = selectedLevel;
                setScreen(20);
                return;
            }
            default:
                break;
        }
    }

    /**
     * Asks the platform to open the portal page and logs any failure. The code argument is not
     * read.
     */
    public static final void visitPortal(String code) {
        try {
            MyMIDlet.instance.platformRequest("http://wap.portal.example/go");
        }
        catch (Exception exception) {
            System.out.println("\u8bbf\u95ee\u7f51\u7ad9\u51fa\u9519" + exception);
        }
    }

    /**
     * Drives the two-page exit screen. On the first page, confirm turns to the second page and
     * back returns to the main menu. On the second page the music is stopped, and either key ends
     * the update loop, with confirm opening the portal first.
     */
    public final void handleMoreScreen() {
        if (moreScreenShown) {
            try {
                SoundManager.bgmPlayer.stop();
            }
            catch (MediaException mediaException) {
                // stopping the music is best effort before leaving
            }
            if (keyDown[11]) {
                visitPortal("02");
                running = false;
                keyDown[11] = false;
            }
            if (keyDown[10]) {
                running = false;
                keyDown[10] = false;
            }
        } else {
            if (keyDown[11]) {
                moreScreenShown = true;
                keyDown[11] = false;
                return;
            }
            if (keyDown[10]) {
                moreScreenShown = false;
                setScreen(6);
                keyDown[10] = false;
            }
        }
    }

    /**
     * Handles the fire key on the board. The cursor is 1-based, so the playable cells are
     * 2..boardCols-1, and board.getValue and connectPair take that form. board.cells is 0-based,
     * which is why the label lookups below subtract one. A negative value means the cell is empty
     * and the key does nothing. Pressing the selected cell again clears the selection. A second
     * cell that cannot be linked also clears it and does not become the new selection.
     */
    public final void selectCell() {
        if (gameState == 0) {
            return;
        }
        // Negative board values are empty cells, so the key does nothing there.
        if (board.getValue(cursorCol, cursorRow) >= 0) {
            if (selectedCol == cursorCol && selectedRow == cursorRow) {
                selectedCol = -33;
                selectedRow = -51;
            } else if (selectedCol >= 0 && selectedRow >= 0) {
                // This call with false decides whether the pair links and gives its score, before
                // the items below can put tiles on its path. The later call with true marks the
                // path.
                int linkScore = board.connectPair(cursorCol, cursorRow, selectedCol, selectedRow, false);
                if (linkScore > 0) {
                    // An earlier match may still be flashing its labels. Committing it first moves
                    // its tools into the slots before pickedTools is replaced below.
                    if ((firstPiece != null || secondPiece != null) && lineAnimating) {
                        commitMatch();
                    }
                    pickedTools = new ToolItem[2];
                    int picked = 0;
                    HiddenItem cursorLabel = board.cells[cursorCol - 1][cursorRow - 1].label;
                    if (cursorLabel != null) {
                        cursorLabel.selected = true;
                        tickCounter = 0;
                        // A BaseAction takes effect immediately and is queued for drawMessages, at
                        // most two at a time. A ToolItem only waits in pickedTools until
                        // commitMatch.
                        if (cursorLabel instanceof BaseAction) {
                            cursorLabel.activate(this);
                            if (messageQueue.size() < 2) {
                                messageQueue.addElement(cursorLabel);
                            }
                        } else if (cursorLabel instanceof ToolItem) {
                            // The count makes the selected cell's tool go to index 1 when the
                            // cursor cell already supplied one.
                            picked++;
                            pickedTools[0] = (ToolItem) cursorLabel;
                        }
                    }
                    HiddenItem selectedLabel = board.cells[selectedCol - 1][selectedRow - 1].label;
                    if (selectedLabel != null) {
                        selectedLabel.selected = true;
                        tickCounter = 0;
                        if (selectedLabel instanceof BaseAction) {
                            selectedLabel.activate(this);
                            if (messageQueue.size() < 2) {
                                messageQueue.addElement(selectedLabel);
                            }
                        } else if (selectedLabel instanceof ToolItem) {
                            pickedTools[picked] = (ToolItem) selectedLabel;
                        }
                    }
                    board.connectPair(cursorCol, cursorRow, selectedCol, selectedRow, true);
                    lastMatchScore = applyCombo(linkScore);
                    comboCount = comboStreak > comboCount ? comboStreak : comboCount;
                    maxCombo = lastMatchScore > maxCombo ? lastMatchScore : maxCombo;
                    bonusScoreTotal += lastMatchScore;
                    animCounter = 0;
                    // Pixel positions of both matched cells for the match effect. The cell
                    // coordinates are 1-based, hence the -1.
                    lineStartX = (selectedCol - 1) * cellSpacingX + boardOriginX + 1;
                    lineStartY = (selectedRow - 1) * cellSpacingY + boardOriginY + 1;
                    lineEndX = (cursorCol - 1) * cellSpacingX + boardOriginX + 1;
                    lineEndY = (cursorRow - 1) * cellSpacingY + boardOriginY + 1;
                    needRedraw = true;
                    secondPiece = board.cells[selectedCol - 1][selectedRow - 1].label;
                    firstPiece = board.cells[cursorCol - 1][cursorRow - 1].label;
                    if (firstPiece instanceof SilentItem) {
                        lineEndY = -200;
                        lineEndX = -200;
                    }
                    if (secondPiece instanceof SilentItem) {
                        lineStartY = -200;
                        lineStartX = -200;
                    }
                    // Paints synchronously so that the link path marked by connectPair(true) is
                    // drawn before both cells are emptied below.
                    this.repaint();
                    this.serviceRepaints();
                    board.setValue(cursorCol, cursorRow, -1);
                    board.setValue(selectedCol, selectedRow, -1);
                    // The hint is stored 0-based and the cursor 1-based, hence the +1. If either
                    // matched cell was part of the hint, the hint is dropped.
                    if (cursorCol == hintCol1 + 1 && cursorRow == hintRow1 + 1 || cursorCol == hintCol2 + 1 && cursorRow == hintRow2 + 1 || selectedCol == hintCol1 + 1 && selectedRow == hintRow1 + 1
                            || selectedCol == hintCol2 + 1 && selectedRow == hintRow2 + 1) {
                        hintCol1 = -1;
                        hintRow1 = -1;
                        hintCol2 = -1;
                        hintRow2 = -1;
                    }
                    selectedCol = -33;
                    selectedRow = -51;
                    board.normalize();
                    // Each match gives 2 s back, up to timeLimit. For example, with a limit of
                    // 150, 149 becomes 151 and is capped to 150.
                    timeRemaining += 2;
                    SoundManager.playSound(0);
                    if (timeRemaining > timeLimit) {
                        timeRemaining = timeLimit;
                    }
                    // tickCounter is still positive only when neither cell carried a label, so the
                    // board is rearranged now. Otherwise it is deferred until updateGameplay has
                    // flashed the labels for 40 ticks.
                    if (tickCounter > 0) {
                        board.arrange(currentLevel);
                    } else {
                        lineAnimating = true;
                    }
                    needRedraw = true;
                    // An empty board hands over to state 6, which waits for the effect and then
                    // shows the level summary.
                    if (board.countFilled() == 0) {
                        gameState = 6;
                        return;
                    }
                    // no pair left: shuffle until one exists, at a time cost
                    if (board.findHint() == 0) {
                        do {
                            board.shuffle();
                        } while (board.findHint() == 0);
                        // The forced reshuffle costs 10 s, and timeRemaining can drop to 0 or
                        // below here, which updateGameplay then treats as a loss.
                        timeRemaining -= 10;
                        board.arrange(currentLevel);
                    }
                    this.repaint();
                } else {
                    // The two cells cannot be linked, so the selection is cleared.
                    selectedCol = -33;
                    selectedRow = -51;
                }
            } else {
                // No cell was selected yet, so the cursor cell becomes the first of the pair.
                selectedCol = cursorCol;
                selectedRow = cursorRow;
            }
            this.repaint();
        }
    }

    /**
     * The second step doubles the score, the next quadruples it, and so on, so a 20-point link
     * scores 40, then 80. A gap of more than 2 s resets comboStreak to 0 and returns the plain
     * score.
     */
    public final int applyCombo(int score) {
        // matches within two seconds of each other double the score per step
        long now = System.currentTimeMillis();
        if (now - lastMatchTime <= 2000L) {
            lastMatchTime = now;
            comboStreak++;
            return score * (1 << comboStreak);
        }
        lastMatchTime = now;
        comboStreak = 0;
        return score;
    }

    /**
     * The lost (0) and finished (5) states start in the submit-score question. Other states are
     * simply assigned.
     */
    public final void setGameState(int newState) {
        try {
            switch (newState) {
                case 0:
                    askSubmitScore = true;
                    scoreSubmitted = false;
                    System.out.println("GameOver");
                    inputEnabled = true;
                    newRecord = false;
                    break;
                case 5:
                    askSubmitScore = true;
                    scoreSubmitted = false;
                    inputEnabled = true;
                    System.out.println("TongGuan");
                    break;
                default:
                    break;
            }
            gameState = newState;
        }
        catch (Exception exception) {
            System.out.println("setGameState error " + exception);
        }
    }

    /**
     * Per-tick update. It is frozen while paused, so frameCounter and every timer driven by it
     * stop too.
     */
    public final void updateFrame() {
        if (paused) {
            return;
        }
        frameCounter++;
        if (screenState == 28) {
            updateGame();
            return;
        }
        switch (screenState) {
            case 5:
                return;
            case 6:
                // Main-menu keys are read here rather than in updateInput, so they are handled
                // after the menu screen's input step.
                handleMenuInput();
                return;
            case 14:
                menuFrame = ++menuFrame >= 1000 ? 0 : menuFrame;
                break;
            case 16:
                return;
            case 18:
                return;
            case 19:
                IntroScreen.runAnimation();
                return;
            default:
                break;
        }
    }

    /**
     * State 6: once the last match effect has finished (transitionDone), it waits 81 more ticks,
     * then shows the summary and scores the level through nextLevel.
     */
    public final void updateTransition() {
        if (transitionDone && transitionTicks++ == 80) {
            transitionTicks = 0;
            // -33 pushes the selection and cursor frames off screen on the summary.
            selectedCol = -33;
            cursorCol = -33;
            gameState = 2;
            timeSnapshot = timeRemaining;
            nextLevel();
            if (gameEnded) {
                return;
            }
        }
        // Rebuilds the board buffer every 16 ticks when no rebuild is already pending.
        if (!needRedraw && blinkTimer++ >= 15) {
            needRedraw = true;
            blinkTimer = 0;
        }
    }

    /**
     * Confirm connects, marks the score for submission when on a result screen, and remembers
     * which menu entry asked. networkPromptAnswered then lets later requests skip the prompt. Back
     * only closes the prompt, so it appears again next time.
     */
    public final void handleNetworkPrompt() {
        // Confirm comes either as the latched menu key or, on the game screen, as the swapped
        // soft-key command -7.
        if (keyDown[11] || pendingCommand == -7) {
            keyDown[11] = false;
            AppLauncher.connect();
            // States 0 and 5 mean the prompt was raised from a result screen. The score is then
            // submitted when play resumes.
            if (gameState == 0 || gameState == 5) {
                askSubmitScore = false;
                scoreSubmitted = true;
                scoreSubmitPending = true;
            }
            if (menuIndex == 2) {
                openCommunityPending = true;
            }
            if (menuIndex == 3) {
                openMoreGamesPending = true;
            }
            networkPromptOpen = false;
            networkPromptAnswered = true;
        }
        if (keyDown[10] || pendingCommand == -6) {
            keyDown[10] = false;
            networkPromptOpen = false;
        }
    }

    public static final void drawNetworkPrompt(Graphics graphics) {
        graphics.setClip(0, 0, 240, 320);
        graphics.setColor(0);
        graphics.fillRect(0, 0, 240, 320);
        graphics.setColor(-1);
        graphics.drawString("\u9700\u8981\u8054\u7f51\u624d\u80fd ", 120, 106, 17);
        graphics.drawString("\u4f7f\u7528\u4e92\u52a8\u529f\u80fd ", 120, 129, 17);
        graphics.drawString("\u662f\u5426\u7acb\u5373\u8054\u7f51\uff1f", 120, 152, 17);
        graphics.drawString("\u662f", 0, 319, 36);
        graphics.drawString("\u5426", 239, 319, 40);
    }

    /**
     * Finished-run screen, in three phases. While askSubmitScore is set, confirm submits (or first
     * raises the network prompt if it was never answered) and back saves the best level and
     * leaves. While scoreSubmitted is set, back drops to the plain result. Otherwise either key
     * saves and leaves.
     */
    public final void updateResult() {
        if (askSubmitScore) {
            if (pendingCommand == -7) {
                if (!networkPromptAnswered) {
                    networkPromptOpen = true;
                    return;
                }
                communityLauncher.submitScore(totalScore + bonusScoreTotal);
                askSubmitScore = false;
                scoreSubmitted = true;
            }
            if (pendingCommand == -6) {
                scoreSubmitted = false;
                if (currentLevel > bestLevel) {
                    bestLevel = currentLevel;
                    saveBestLevel("lian");
                }
                returnToMenu();
            }
            return;
        }
        if (scoreSubmitted) {
            if (pendingCommand == -6) {
                askSubmitScore = false;
                scoreSubmitted = false;
            }
            return;
        }
        if (pendingCommand == -7 || pendingCommand == -6) {
            if (currentLevel > bestLevel) {
                bestLevel = currentLevel;
                saveBestLevel("lian");
            }
            returnToMenu();
        }
    }

    /**
     * State 4: the fly-in ends when every boardState entry is positive or as soon as any command
     * arrives, and the combo figures start from 0.
     */
    public final void updateFlyIn() {
        boolean allPlaced = true;
        for (int col = 0; col < boardCols - 2; col++) {
            for (int row = 0; row < boardRows - 2; row++) {
                if (boardState[col][row] < 0) {
                    allPlaced = false;
                }
            }
        }
        // refreshCounter is compared before it is incremented, so the screen buffer is rebuilt on
        // every eleventh tick.
        if (refreshCounter++ == 10) {
            refreshLines = true;
            refreshCounter = 0;
        }
        if (allPlaced || pendingCommand != 0) {
            gameState = 1;
            System.currentTimeMillis();
            comboCount = 0;
            maxCombo = 0;
        }
    }

    /**
     * State 3: fire resumes play and adds the time since playSegmentStart to totalPlayTime.
     */
    public final void updatePlayTimer() {
        if (pendingCommand == 8) {
            totalPlayTime += System.currentTimeMillis() - playSegmentStart;
            gameState = 1;
        }
    }

    public final void incrementTick() {
        animTick++;
    }

    /**
     * Returns false as soon as any playable cell is hidden. The border ring is not checked.
     */
    public final boolean allVisible() {
        for (int col = 1; col < boardCols - 1; col++) {
            for (int row = 1; row < boardRows - 1; row++) {
                if (!board.cells[col][row].visible) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * One tick of play: the timer, the flashing of matched labels, the deferred commit, the input
     * lock, reveal mode, hint blinking and the safety reset of visibility.
     */
    public final void updateGameplay() {
        // With a 50 ms tick, 20 frames is about one second. For example, 150 s lasts about 3000
        // frames.
        if (randomMod(20) == 0) {
            timeRemaining--;
        }
        if (timeRemaining <= 0) {
            setGameState(0);
            return;
        }
        // Toggling selected on odd tickCounter values makes drawBoardTiles show the icon of a
        // matched label on alternate ticks. A SilentItem does not flash.
        if (!(secondPiece instanceof SilentItem) && secondPiece != null && (tickCounter & 1) != 0) {
            secondPiece.selected = !secondPiece.selected;
        }
        if (!(firstPiece instanceof SilentItem) && firstPiece != null && (tickCounter & 1) != 0) {
            firstPiece.selected = !firstPiece.selected;
        }
        // After 40 ticks (about 2 s at 50 ms per tick) the flashing match is committed and the
        // board is rearranged.
        if (lineAnimating && tickCounter++ >= 40) {
            commitMatch();
            board.arrange(currentLevel);
            lineAnimating = false;
        }
        if (!inputEnabled && (System.currentTimeMillis() - lockStartTime) / 1000L >= 5L) {
            inputEnabled = true;
            blinkFrame = 0;
        }
        if (!hintPending) {
            revealAroundCursor();
            if ((System.currentTimeMillis() - hintStartTime) / 1000L >= 5L) {
                hintPending = true;
                showAllCells();
            }
        }
        if (!needRedraw && blinkTimer++ >= 15) {
            needRedraw = true;
            blinkTimer = 0;
            // Each toggle flips both hint cells. blinkCount is tested before it is incremented, so
            // the hint clears on the sixth toggle, an even number, which leaves both cells visible
            // again.
            if (hintCol1 != -1) {
                board.cells[hintCol1][hintRow1].visible = !board.cells[hintCol1][hintRow1].visible;
                board.cells[hintCol2][hintRow2].visible = !board.cells[hintCol2][hintRow2].visible;
                if (blinkCount++ >= 5) {
                    hintRow2 = -1;
                    hintRow1 = -1;
                    hintCol2 = -1;
                    hintCol1 = -1;
                    blinkCount = 0;
                }
            }
        }
        // Outside reveal mode, a shown hint or any hidden cell starts a two-second timer. The
        // first tick only records the start, and when the timer expires every cell is shown and
        // the hint is dropped.
        if (hintPending && (hintCol1 >= 0 || hintCol2 >= 0 || hintRow1 >= 0 || hintRow2 >= 0 || !allVisible())) {
            if (hintTimer == 0L) {
                hintTimer = System.currentTimeMillis();
                return;
            }
            if (System.currentTimeMillis() - hintTimer >= 2000L) {
                showAllCells();
                hintTimer = 0L;
                hintRow2 = -1;
                hintRow1 = -1;
                hintCol2 = -1;
                hintCol1 = -1;
            }
        }
    }

    public final void updateResultLogged() {
        if (askSubmitScore) {
            if (pendingCommand == -7) {
                System.out.println("11111");
                if (!networkPromptAnswered) {
                    System.out.println("lianwang!");
                    networkPromptOpen = true;
                    return;
                }
                communityLauncher.submitScore(totalScore + bonusScoreTotal);
                askSubmitScore = false;
                scoreSubmitted = true;
            }
            if (pendingCommand == -6) {
                System.out.println("22222222");
                scoreSubmitted = false;
                if (currentLevel > bestLevel) {
                    bestLevel = currentLevel;
                    saveBestLevel("lian");
                }
                returnToMenu();
            }
            return;
        }
        if (scoreSubmitted) {
            if (pendingCommand == -6) {
                System.out.println("33333333");
                askSubmitScore = false;
                scoreSubmitted = false;
            }
            return;
        }
        if (pendingCommand == -7 || pendingCommand == -6) {
            System.out.println("44444444");
            if (currentLevel > bestLevel) {
                bestLevel = currentLevel;
                saveBestLevel("lian");
            }
            returnToMenu();
        }
    }

    /**
     * Leaves the game for the main menu. gameState -1 stops updateGame acting on any in-game
     * state, and the music switches to the menu track.
     */
    public final void returnToMenu() {
        try {
            gameState = -1;
            pendingCommand = 0;
            setScreen(6);
            SoundManager.switchMusic(-1);
        }
        catch (Exception exception) {
            System.out.println("returnToMenuCanvas error ex = " + exception);
        }
    }

    public final void showAllCells() {
        for (int col = 1; col < boardCols - 1; col++) {
            for (int row = 1; row < boardRows - 1; row++) {
                board.cells[col][row].visible = true;
            }
        }
    }

    /**
     * Hides the whole board and then shows the 3 by 3 block around the cursor. The cursor stays
     * within 2..9, so the 0-based block spans 0..9 and never leaves the 10 by 10 cells array.
     */
    public final void revealAroundCursor() {
        hideAllCells();
        int col = cursorCol - 1;
        int row = cursorRow - 1;
        for (int c = col - 1; c <= col + 1; c++) {
            for (int r = row - 1; r <= row + 1; r++) {
                board.cells[c][r].visible = true;
            }
        }
    }

    public final void hideAllCells() {
        for (int col = 1; col < boardCols - 1; col++) {
            for (int row = 1; row < boardRows - 1; row++) {
                board.cells[col][row].visible = false;
            }
        }
    }

    /**
     * The platform calls this when the canvas is hidden. Music stops and the update loop freezes
     * until a key is pressed on the game (see updateInput); a key that opened the hiding screen
     * and is let go there does not count.
     */
    public final void hideNotify() {
        anyKeyPressed = false;
        if (!paused) {
            SoundManager.stopMusic();
            paused = true;
        }
    }

    /**
     * Draw priority is the network prompt, then the pause notice, then the game, then the current
     * menu screen.
     */
    public final void paint(Graphics graphics) {
        graphics.setFont(smallFont);
        if (MainCanvas.networkPromptOpen && !MainCanvas.networkPromptAnswered) {
            MainCanvas.drawNetworkPrompt(graphics);
            return;
        }
        if (MainCanvas.paused) {
            graphics.setClip(0, 0, 240, 320);
            graphics.setColor(0);
            graphics.fillRect(0, 0, 240, 320);
            graphics.setColor(-1);
            graphics.drawString("\u6682\u505c\u4e2d\uff0c\u6309\u4efb\u610f\u952e\u7ee7\u7eed", 120, 106, 17);
            return;
        }
        if (screenState == 28) {
            this.drawGameStates(graphics);
            return;
        }
        switch (screenState) {
            case 0: {
                this.drawLoadingScreen(graphics);
                break;
            }
            case 1: {
                // Screen 1 just blanks the display and keeps asking for another paint.
                this.repaint();
                graphics.setColor(0);
                graphics.fillRect(0, 0, 240, 320);
                break;
            }
            case 2: {
                // Screen 2 counts ten paints and then moves to screen 1.
                if (this.splashFrame++ == 10) {
                    screenState = 1;
                    this.splashFrame = 0;
                }
                break;
            }
            case 5: {
                this.drawOpenScreen(graphics);
                break;
            }
            case 6: {
                this.drawMainMenu(graphics);
                break;
            }
            case 7: {
                this.drawBlankThenAbout(graphics);
                break;
            }
            case 8: {
                MainCanvas.drawHelpPage(graphics);
                break;
            }
            case 9: {
                MainCanvas.drawVisitPrompt(graphics);
                break;
            }
            case 12: {
                MainCanvas.drawSoundQuestion(graphics);
                break;
            }
            case 13: {
                this.drawSoundMenu(graphics);
                break;
            }
            case 14: {
                this.drawRecordList(graphics);
                break;
            }
            case 16: {
                this.drawAboutScreen(graphics);
                break;
            }
            case 17: {
                MainCanvas.drawVolumeScreen(graphics);
                break;
            }
            case 19: {
                IntroScreen.paintIntro(graphics);
                break;
            }
            case 20: {
                this.drawLoading(graphics);
                break;
            }
            case 21: {
                MainCanvas.drawExitDialog(graphics);
                break;
            }
            case 22: {
                MainCanvas.drawNoRecords(graphics);
                break;
            }
            case 29: {
                this.drawLevelSelect(graphics);
                break;
            }
        }
    }

    public static final void drawNoRecords(Graphics graphics) {
        graphics.setColor(0);
        graphics.fillRect(0, 0, 240, 320);
        graphics.setColor(-1);
        graphics.drawString("\u65e0\u6e38\u620f\u8bb0\u5f55\uff01", 120, 106, 17);
        graphics.drawString("\u8fd4\u56de", 239, 319, 40);
    }

    /**
     * Draws the in-game state. State 6 uses the play screen so that the last match effect can
     * finish while the transition waits.
     */
    public final void drawGameStates(Graphics graphics) {
        switch (gameState) {
            case 0: {
                MainCanvas.drawLoseScreen(graphics);
                break;
            }
            case 1:
            case 6: {
                this.drawPlayingScreen(graphics);
                break;
            }
            case 2: {
                this.drawLevelClear(graphics);
                break;
            }
            case 3: {
                this.drawPauseScreen(graphics);
                break;
            }
            case 4: {
                this.drawFlyScreen(graphics);
                break;
            }
            case 5: {
                MainCanvas.drawResultScreen(graphics);
                break;
            }
            case 7: {
                MainCanvas.drawGameMenuItems(graphics);
                break;
            }
            case 8: {
                graphics.setColor(0);
                graphics.fillRect(0, 0, 240, 320);
                graphics.setColor(-1);
                graphics.drawString("\u662f\u5426\u8fd4\u56de\u4e3b\u83dc\u5355\uff1f", 120, 106, 17);
                graphics.drawString("\u662f", 1, 319, 36);
                graphics.drawString("\u5426", 239, 319, 40);
                break;
            }
            case 9: {
                MainCanvas.drawHelpPage(graphics);
                break;
            }
            case 10: {
                MainCanvas.drawVolumeScreen(graphics);
                break;
            }
            case 13: {
                graphics.setColor(0);
                graphics.fillRect(0, 0, 240, 320);
                break;
            }
        }
    }

    /**
     * Four rows 15 px high are drawn 23 px apart. The row at gameMenuCursor is drawn again from
     * the highlighted sheet.
     */
    public static final void drawGameMenuItems(Graphics graphics) {
        graphics.drawImage(backgroundImage, 0, 0, 20);
        graphics.drawImage(gameMenuImages[0], 120, 120, 17);
        for (int index = 0; index < 4; ++index) {
            UiUtil.drawImageClipped(graphics, 0, 15 * index, 58, 15, 91, 124 + index * 23, gameMenuImages[1]);
        }
        UiUtil.drawImageClipped(graphics, 0, 15 * MainCanvas.gameMenuCursor, 58, 15, 91, 124 + MainCanvas.gameMenuCursor * 23, gameMenuImages[2]);
        MainCanvas.drawSoftKeys(graphics, 2);
    }

    /**
     * Mirrors updateResult's phases: submit question, submitted notice, then the plain finished
     * message with both soft keys.
     */
    public static final void drawResultScreen(Graphics graphics) {
        if (MainCanvas.askSubmitScore) {
            MainCanvas.drawSubmitPrompt(graphics);
            return;
        }
        if (MainCanvas.scoreSubmitted) {
            MainCanvas.drawSubmitted(graphics);
            return;
        }
        graphics.setColor(0);
        graphics.fillRect(0, 0, 240, 320);
        MainCanvas.drawEmphasizedText(graphics, "\u606d\u559c\u60a8\uff0c\u6e38\u620f\u901a\u5173\uff01", 120, 106, -1, 0xFF0000, 17);
        MainCanvas.drawSoftKeys(graphics, 2);
    }

    public final void drawFlyScreen(Graphics graphics) {
        this.drawFlyAnimation(graphics);
    }

    /**
     * Level summary: each animStep slides in or counts one line, and each value is drawn one step
     * after its label. animTick advances once per tick in updateGame, while the countdown of step
     * 2 and the slot flashing of steps 6 to 8 advance once per paint.
     */
    public final void drawLevelClear(Graphics graphics) {
        this.drawTopBar(graphics);
        this.drawItemSlots(graphics);
        graphics.setFont(Font.getFont(0, 0, 8));
        // each step slides one line of the score summary in from the left
        switch (this.animStep) {
            case 0: {
                this.titleTargetX = 77;
                // For example, the title moves 3 px per tick from -50 and stops at 77 on tick 43,
                // where -50 + 129 = 79.
                this.titleX = -50 + MainCanvas.animTick * 3;
                if (this.titleX >= this.titleTargetX) {
                    this.titleX = this.titleTargetX;
                    MainCanvas.animTick = 0;
                    this.timeBonusX = -50 + MainCanvas.animTick;
                    ++this.animStep;
                }
                break;
            }
            case 1: {
                this.timeBonusTarget = 40;
                this.timeBonusX = -50 + MainCanvas.animTick * 3;
                if (this.timeBonusX >= this.timeBonusTarget) {
                    this.timeBonusX = this.timeBonusTarget;
                    MainCanvas.animTick = 0;
                    ++this.animStep;
                }
                break;
            }
            case 2: {
                // Counts the displayed time down to 0 before the next line appears. The shown time
                // bonus uses timeSnapshot, taken before this countdown.
                --this.timeRemaining;
                if (this.timeRemaining > 0) break;
                this.timeRemaining = 0;
                MainCanvas.animTick = 0;
                ++this.animStep;
                this.comboBonusX = -50 + MainCanvas.animTick * 3;
                break;
            }
            case 3: {
                this.comboBonusTarget = 40;
                this.comboBonusX = -50 + MainCanvas.animTick * 3;
                if (this.comboBonusX >= this.comboBonusTarget) {
                    this.comboBonusX = this.comboBonusTarget;
                    MainCanvas.animTick = 0;
                    ++this.animStep;
                    this.baseScoreX = -50 + MainCanvas.animTick * 3;
                }
                break;
            }
            case 4: {
                this.baseScoreTarget = 40;
                this.baseScoreX = -50 + MainCanvas.animTick * 3;
                if (this.baseScoreX >= this.baseScoreTarget) {
                    this.baseScoreX = this.baseScoreTarget;
                    MainCanvas.animTick = 0;
                    ++this.animStep;
                    this.propBonusX = -50 + MainCanvas.animTick * 3;
                }
                break;
            }
            case 5: {
                this.propBonusTarget = 40;
                this.propBonusX = -50 + MainCanvas.animTick * 3;
                if (this.propBonusX >= this.propBonusTarget) {
                    this.propBonusX = this.propBonusTarget;
                    MainCanvas.animTick = 0;
                    ++this.animStep;
                }
                break;
            }
            case 6: {
                // Steps 6 to 8 handle tool slots 2, 1 and 0 in turn. A filled slot flashes for 21
                // paints, is emptied, and adds 50 to propScore, while an empty slot is skipped at
                // once.
                if (toolSlots[2] == null) {
                    MainCanvas.animTick = 0;
                    ++this.animStep;
                    break;
                }
                toolSlots[2].selected = !toolSlots[2].selected;
                if (this.itemTimer++ >= 20) {
                    this.propScore += 50;
                    toolSlots[2] = null;
                    this.itemTimer = 0;
                    MainCanvas.animTick = 0;
                    ++this.animStep;
                }
                break;
            }
            case 7: {
                if (toolSlots[1] == null) {
                    MainCanvas.animTick = 0;
                    ++this.animStep;
                    break;
                }
                toolSlots[1].selected = !toolSlots[1].selected;
                if (this.itemTimer++ >= 20) {
                    this.propScore += 50;
                    toolSlots[1] = null;
                    this.itemTimer = 0;
                    MainCanvas.animTick = 0;
                    ++this.animStep;
                }
                break;
            }
            case 8: {
                if (toolSlots[0] == null) {
                    MainCanvas.animTick = 0;
                    ++this.animStep;
                    this.finalScoreX = -50 + MainCanvas.animTick * 3;
                    break;
                }
                toolSlots[0].selected = !toolSlots[0].selected;
                if (this.itemTimer++ >= 20) {
                    this.propScore += 50;
                    toolSlots[0] = null;
                    this.itemTimer = 0;
                    MainCanvas.animTick = 0;
                    ++this.animStep;
                    this.finalScoreX = -50 + MainCanvas.animTick * 3;
                }
                break;
            }
            case 9: {
                this.finalScoreTarget = 40;
                this.finalScoreX = -50 + MainCanvas.animTick * 3;
                if (this.finalScoreX >= this.finalScoreTarget) {
                    this.finalScoreX = this.finalScoreTarget;
                    MainCanvas.animTick = 0;
                    ++this.animStep;
                }
                break;
            }
        }
        this.drawTextShadow(graphics, "\u606d\u559c\u60a8\u8fc7\u5173\uff01", this.titleX - 5 - 3 + 15, 64);
        if (this.newRecord) {
            if (this.animStep >= 1) {
                this.drawTextShadow(graphics, "\u65f6\u95f4\u5956\u52b1: ", this.timeBonusX + 0 + 24 - 5 - 3, 95);
            }
            if (this.animStep >= 3) {
                this.drawTextShadow(graphics, String.valueOf(this.timeSnapshot) + "\u5206", this.timeBonusX + 102, 95);
                this.drawTextShadow(graphics, "\u8fde\u6d88\u5956\u52b1: ", this.comboBonusX + 0 + 24 - 5 - 3, 115);
            }
            if (this.animStep >= 4) {
                this.drawTextShadow(graphics, String.valueOf((this.comboCount + 1) * 50) + "\u5206", this.comboBonusX + 102, 115);
                this.drawTextShadow(graphics, "\u57fa\u672c\u5f97\u5206: ", this.baseScoreX + 0 + 24 - 5 - 3, 135);
            }
            if (this.animStep >= 5) {
                this.drawTextShadow(graphics, String.valueOf(bonusScoreTotal) + "\u5206", this.baseScoreX + 102, 135);
                this.drawTextShadow(graphics, "\u9053\u5177\u5956\u52b1: ", this.propBonusX + 0 + 24 - 5 - 3, 155);
            }
            if (this.animStep >= 9) {
                this.drawTextShadow(graphics, String.valueOf(this.propScore) + "\u5206", this.propBonusX + 102, 155);
                this.drawTextShadow(graphics, "\u6700\u7ec8\u5f97\u5206: ", this.finalScoreX + 0 + 24 - 5 - 3, 175);
            }
            if (this.animStep >= 10) {
                this.drawTextShadow(graphics, String.valueOf(this.levelScore) + "\u5206", this.finalScoreX + 102, 175);
                if ((MainCanvas.animTick & 0x10) == 0) {
                    graphics.setColor(255, 255, 0);
                    graphics.drawString("\u606d\u559c\u4f60\u5237\u65b0\u4e86\u6700\u9ad8\u5206", 66, 215, 20);
                }
                graphics.setColor(255, 255, 255);
                if (this.currentLevel < 7) {
                    graphics.drawString("\u4e0b\u4e00\u5173", 3, 292, 20);
                }
                if (this.bonusFlag != 0) {
                    graphics.drawString(" ", 194, 292, 20);
                }
            }
        } else {
            if (this.animStep >= 1) {
                this.drawTextShadow(graphics, "\u65f6\u95f4\u5956\u52b1: ", this.timeBonusX + 0 + 24 - 5 - 3, 110);
            }
            if (this.animStep >= 3) {
                this.drawTextShadow(graphics, String.valueOf(this.timeSnapshot) + "\u5206", this.timeBonusX + 102 + 2, 110);
                this.drawTextShadow(graphics, "\u8fde\u6d88\u5956\u52b1: ", this.comboBonusX + 0 + 24 - 5 - 3, 130);
            }
            if (this.animStep >= 4) {
                this.drawTextShadow(graphics, String.valueOf((this.comboCount + 1) * 50) + "\u5206", this.comboBonusX + 102, 130);
                this.drawTextShadow(graphics, "\u57fa\u672c\u5f97\u5206: ", this.baseScoreX + 0 + 24 - 5 - 3, 150);
            }
            if (this.animStep >= 5) {
                this.drawTextShadow(graphics, String.valueOf(bonusScoreTotal) + "\u5206", this.baseScoreX + 102, 150);
                this.drawTextShadow(graphics, "\u9053\u5177\u5956\u52b1: ", this.propBonusX + 0 + 24 - 5 - 3, 170);
            }
            if (this.animStep >= 9) {
                this.drawTextShadow(graphics, String.valueOf(this.propScore) + "\u5206", this.propBonusX + 102, 170);
                this.drawTextShadow(graphics, "\u6700\u7ec8\u5f97\u5206: ", this.finalScoreX + 0 + 24 - 5 - 3, 190);
            }
            if (this.animStep >= 10) {
                this.drawTextShadow(graphics, String.valueOf(this.levelScore) + "\u5206", this.finalScoreX + 102, 190);
                graphics.setColor(255, 255, 255);
                if (this.currentLevel < 7) {
                    graphics.drawString("\u4e0b\u4e00\u5173", 3, 292, 20);
                }
            }
        }
    }

    /**
     * Draws a one-pixel black drop shadow below and to the right, then white text.
     */
    public final void drawTextShadow(Graphics graphics, String text, int x, int y) {
        graphics.setColor(0);
        graphics.drawString(text, x + 1, y + 1, 20);
        graphics.setColor(255, 255, 255);
        graphics.drawString(text, x, y, 20);
    }

    public final void drawPauseScreen(Graphics graphics) {
        graphics.setColor(0);
        graphics.fillRect(0, 0, 240, 320);
        graphics.setColor(255, 255, 255);
        graphics.drawImage(this.titleImage, (240 - this.titleImage.getWidth()) / 2, (320 - this.titleImage.getHeight()) / 2 - 14, 0);
        this.drawBackHint(graphics);
    }

    /**
     * Scrolls the text left by one pixel per paint. When its x equals minus the text width (fully
     * off the left edge), it restarts at 240.
     */
    public final void drawBackHint(Graphics graphics) {
        this.scrollX = this.scrollX == -Font.getDefaultFont().stringWidth("5\u952e\u8fd4\u56de\u6e38\u620f") ? 240 : this.scrollX - 1;
        this.drawShadowTextFont(graphics, "5\u952e\u8fd4\u56de\u6e38\u620f", 0xFFFFFF, 11186160, this.scrollX, 285, 20, Font.getDefaultFont());
    }

    /**
     * Layer order matters: board and top bar first, then the match effect, label icons, tool
     * slots, messages and the soft key, each painting over the previous layers.
     */
    public final void drawPlayingScreen(Graphics graphics) {
        this.drawTopBar(graphics);
        this.drawTransitionEffect(graphics, this.lineStartX, this.lineStartY, this.lineEndX, this.lineEndY);
        this.drawBoardTiles(graphics);
        this.drawItemSlots(graphics);
        this.drawMessages(graphics);
        MainCanvas.drawSoftKeys(graphics, 0);
    }

    public final void commitMatch() {
        int occupied = 0;
        for (int i = 0; i < toolSlots.length; ++i) {
            if (toolSlots[i] == null) continue;
            ++occupied;
        }
        int incoming = 0;
        for (int i = 0; i < this.pickedTools.length; ++i) {
            if (this.pickedTools[i] == null) continue;
            ++incoming;
        }
        // when the slots overflow, the oldest tools are dropped from the front
        int overflow = toolSlots.length - occupied - incoming;
        if (overflow < 0) {
            int drop = Math.abs(overflow);
            for (int i = 0; i < drop; ++i) {
                for (int j = 0; j < toolSlots.length; ++j) {
                    if (j != toolSlots.length - 1) {
                        toolSlots[j] = toolSlots[j + 1];
                        continue;
                    }
                    toolSlots[j] = null;
                }
            }
            for (int i = 0; i < incoming; ++i) {
                toolSlots[occupied + overflow + i] = this.pickedTools[i];
            }
        } else {
            for (int i = 0; i < incoming; ++i) {
                toolSlots[occupied + i] = this.pickedTools[i];
            }
        }
        // The matched labels are removed from the board through clearTag once their tools are
        // stored.
        if (firstPiece != null) {
            this.board.clearTag(firstPiece);
        }
        if (secondPiece != null) {
            this.board.clearTag(secondPiece);
        }
        firstPiece = null;
        secondPiece = null;
    }

    /**
     * Draws the slot frame only when at least one tool is held, then each tool's 12 by 12 icon
     * from jewelSheet (icon index is 1-based) and the image gameImages[8 + i] below it.
     */
    public final void drawItemSlots(Graphics graphics) {
        boolean hasAny = false;
        for (int i = 0; i < toolSlots.length; ++i) {
            if (toolSlots[i] == null) continue;
            hasAny = true;
            break;
        }
        if (hasAny) {
            graphics.drawImage(gameImages[7], 120, 255, 17);
        }
        for (int i = 0; i < toolSlots.length; ++i) {
            if (toolSlots[i] == null) continue;
            toolSlots[i].selected = true;
            graphics.drawRegion(jewelSheet, (toolSlots[i].iconIndex - 1) * 12, 0, 12, 12, 0, this.toolSlotCoords[i * 2] + 32, this.toolSlotCoords[i * 2 + 1], 20);
            graphics.drawImage(gameImages[8 + i], this.toolSlotCoords[i * 2] + 34, this.toolSlotCoords[i * 2 + 1] + 13, 20);
        }
    }

    /**
     * Draws the icon of every label whose selected flag is set, at its 0-based cell position.
     * updateGameplay toggles that flag to make matched labels flash.
     */
    public final void drawBoardTiles(Graphics graphics) {
        for (int x = 0; x < this.boardCols; ++x) {
            for (int y = 0; y < this.boardRows; ++y) {
                if (this.board.cells[x][y].label == null || !this.board.cells[x][y].label.selected)
                    continue;
                graphics.drawRegion(jewelSheet, (this.board.cells[x][y].label.iconIndex - 1) * 12, 0, 12, 12, 0, x * this.cellSpacingX + this.boardOriginX + 3, y * this.cellSpacingY + this.boardOriginY + 3, 0);
            }
        }
    }

    /**
     * Plays frames 1..7 of the 32 by 32 effect sprite at both line ends, 8 px up and to the left
     * of each point, then sets transitionDone. For example, after a match sets animCounter to 0,
     * seven paints show frames 1 to 7 and the eighth finishes. If the board is empty at that
     * point, state 6 is entered.
     */
    public final void drawTransitionEffect(Graphics graphics, int x1, int y1, int x2, int y2) {
        this.transitionDone = false;
        if (this.animCounter++ % 1 != 0) {
            return;
        }
        if (this.animCounter / 1 >= 8) {
            this.transitionDone = true;
            if (this.board.countFilled() == 0) {
                MainCanvas.gameState = 6;
            }
            return;
        }
        graphics.drawRegion(this.effectSprite, this.animCounter / 1 * 32, 0, 32, 32, 0, x1 - 8, y1 - 8, 20);
        graphics.drawRegion(this.effectSprite, this.animCounter / 1 * 32, 0, 32, 32, 0, x2 - 8, y2 - 8, 20);
    }

    /**
     * The total shown is totalScore + bonusScoreTotal, the same figure the submit calls send.
     */
    public static final void drawSubmitPrompt(Graphics graphics) {
        graphics.setClip(0, 0, 240, 320);
        graphics.setColor(0);
        graphics.fillRect(0, 0, 240, 320);
        graphics.setColor(-1);
        graphics.drawString("\u60a8\u5f53\u524d\u7684\u79ef\u5206\u4e3a\uff1a" + (MainCanvas.totalScore + MainCanvas.bonusScoreTotal), 120, 106, 17);
        graphics.drawString("\u662f\u5426\u63d0\u4ea4\u6210\u7ee9\uff1f", 120, 129, 17);
        graphics.drawString("\u9009\u62e9 \u662f \u63d0\u4ea4\u6210\u7ee9", 120, 152, 17);
        graphics.drawString("\u9009\u62e9 \u5426 \u56de\u4e3b\u83dc\u5355", 120, 175, 17);
        graphics.drawString("\u662f", 0, 319, 36);
        graphics.drawString("\u5426", 239, 319, 40);
    }

    public static final void drawSubmitted(Graphics graphics) {
        graphics.setClip(0, 0, 240, 320);
        graphics.setColor(0);
        graphics.fillRect(0, 0, 240, 320);
        graphics.setColor(-1);
        graphics.drawString("\u6210\u7ee9\u5df2\u7ecf\u63d0\u4ea4\uff01", 120, 106, 17);
        graphics.drawString("\u8fd4\u56de", 239, 319, 40);
    }

    /**
     * Mirrors updateResultLogged: submit question, submitted notice, then the plain lost message
     * with both soft keys.
     */
    public static final void drawLoseScreen(Graphics graphics) {
        if (MainCanvas.askSubmitScore) {
            MainCanvas.drawSubmitPrompt(graphics);
            return;
        }
        if (MainCanvas.scoreSubmitted) {
            MainCanvas.drawSubmitted(graphics);
            return;
        }
        graphics.setColor(0);
        graphics.fillRect(0, 0, 240, 320);
        MainCanvas.drawEmphasizedText(graphics, "\u6e38\u620f\u5931\u8d25\uff01", 120, 106, -1, 0xFF0000, 17);
        MainCanvas.drawSoftKeys(graphics, 2);
    }

    /**
     * Draws the text in all eight one-pixel directions in the first colour and then in the second
     * colour on top. The callers pass white first and red second, so the text is red with a white
     * outline.
     */
    public static final void drawEmphasizedText(Graphics graphics, String text, int x, int y, int shadowColor, int textColor, int anchor) {
        graphics.setColor(shadowColor);
        graphics.drawString(text, x + 1, y, anchor);
        graphics.drawString(text, x - 1, y, anchor);
        graphics.drawString(text, x, y - 1, anchor);
        graphics.drawString(text, x, y + 1, anchor);
        graphics.drawString(text, x + 1, y + 1, anchor);
        graphics.drawString(text, x + 1, y - 1, anchor);
        graphics.drawString(text, x - 1, y - 1, anchor);
        graphics.drawString(text, x - 1, y + 1, anchor);
        graphics.setColor(textColor);
        graphics.drawString(text, x, y, anchor);
    }

    public final void drawShadowTextFont(Graphics graphics, String text, int textColor, int shadowColor, int x, int y, int anchor, Font font) {
        graphics.setFont(font);
        graphics.setColor(shadowColor);
        graphics.drawString(text, x - 1, y, anchor);
        graphics.drawString(text, x + 1, y, anchor);
        graphics.drawString(text, x, y - 1, anchor);
        graphics.drawString(text, x, y + 1, anchor);
        graphics.setColor(textColor);
        graphics.drawString(text, x, y, anchor);
    }

    /**
     * Top bar: the board and background first, then time left, the level's match score, and the
     * 1-based level number as image digits.
     */
    public final void drawTopBar(Graphics graphics) {
        this.drawBoardBackground(graphics);
        graphics.drawImage(gameImages[0], 2, 2, 20);
        graphics.drawImage(gameImages[0], 2, 20, 20);
        graphics.drawImage(gameImages[2], 8, 2, 20);
        graphics.drawImage(gameImages[1], 8, 20, 20);
        MainCanvas.drawNumber(graphics, this.timeRemaining, 62, 3, gameImages[6]);
        MainCanvas.drawNumber(graphics, bonusScoreTotal, 62, 21, gameImages[6]);
        graphics.drawImage(gameImages[3], 170, 2, 20);
        graphics.drawImage(gameImages[4], 213, 4, 20);
        MainCanvas.drawNumber(graphics, this.currentLevel + 1, 198, 6, gameImages[5]);
    }

    /**
     * The sheet holds ten equal digit cells, 0 to 9. The number is centred on centerX by shifting
     * left (digits - 1) * width / 2. For example, 123 with 8 px digits starts at centerX - 8.
     * Negative values draw nothing.
     */
    public static final void drawNumber(Graphics graphics, int value, int centerX, int y, Image numberSheet) {
        int digitWidth = numberSheet.getWidth() / 10;
        int digitHeight = numberSheet.getHeight();
        if (value >= 0) {
            String digitString = String.valueOf(value);
            for (int i = 0; i < digitString.length(); ++i) {
                UiUtil.drawImageClipped(graphics, Integer.parseInt(digitString.substring(i, i + 1)) * digitWidth, 0, digitWidth, digitHeight, i * digitWidth - ((digitString.length() - 1) * digitWidth >> 1) + centerX, y, numberSheet);
            }
        }
    }

    /**
     * Rebuilds boardBuffer only when needRedraw is set: background first, then, except on the
     * summary, each visible tile with its frame and any link-path marks. The buffer and the cursor
     * and selection frames are then drawn on every call.
     */
    public final void drawBoardBackground(Graphics graphics) {
        if (this.needRedraw) {
            int x;
            int lineX;
            int lineY;
            this.needRedraw = false;
            graphics.drawImage(backgroundImage, 0, 0, 20);
            this.boardGraphics.drawImage(backgroundImage, -this.boardShiftX, -this.boardShiftY, 20);
            if (MainCanvas.gameState == 2) {
                graphics.drawImage(this.boardBuffer, this.boardShiftX, this.boardShiftY, 20);
                return;
            }
            // Here y runs over columns and x over rows. getValue takes 1-based coordinates, hence
            // the +1, while cells and the pixel maths use the 0-based indices.
            for (int y = this.boardCols - 1; y >= 0; --y) {
                for (x = 0; x < this.boardRows; ++x) {
                    int value = this.board.getValue(y + 1, x + 1);
                    // Values below endMark * 100 are turned into -value % 100 + endMark before the
                    // tile and mark tests.
                    if (value < this.board.endMark * 100) {
                        value = -value % 100 + this.board.endMark;
                    }
                    if (value >= 0 && value < this.tileTypeCount && this.board.cells[y][x].visible) {
                        // The frame is drawn 4 px left of the cell. Columns are painted from right
                        // to left, so the left neighbour covers that overhang.
                        this.boardGraphics.drawImage(this.tileFrameImage, y * this.cellSpacingX + this.boardOriginX - 4 - this.boardShiftX, x * this.cellSpacingY + this.boardOriginY - this.boardShiftY, 20);
                        this.boardGraphics.drawImage(tileImages[value], y * this.cellSpacingX + this.boardOriginX + 1 - this.boardShiftX, x * this.cellSpacingY + this.boardOriginY + 1 - this.boardShiftY, 0);
                    }
                    // values at or below the line marks draw the link path
                    if (value > this.board.horizontalMark) continue;
                    this.boardGraphics.setColor(this.highlightColor);
                    // horizontalMark draws a vertical bar through the cell centre and verticalMark
                    // a horizontal one. Each corner mark draws two half bars meeting at the
                    // centre: cornerDownRight joins left and bottom, cornerDownLeft joins left and
                    // top, cornerUpRight joins right and bottom, and cornerUpLeft joins right and
                    // top.
                    if (value == this.board.horizontalMark) {
                        lineX = y * this.cellSpacingX + this.boardOriginX + this.cellSpacingX / 2 - 1;
                        this.boardGraphics.fillRect(lineX - this.boardShiftX, x * this.cellSpacingY + this.boardOriginY - this.boardShiftY, this.lineThickness, this.cellSpacingY - 1);
                    }
                    if (value == this.board.verticalMark) {
                        lineY = x * this.cellSpacingY + this.boardOriginY + this.cellSpacingY / 2 - 1;
                        this.boardGraphics.fillRect(y * this.cellSpacingX + this.boardOriginX - this.boardShiftX, lineY - this.boardShiftY, this.cellSpacingX - 1, this.lineThickness);
                    }
                    if (value == this.board.cornerDownRight) {
                        this.boardGraphics.fillRect(y * this.cellSpacingX + this.boardOriginX - this.boardShiftX, x * this.cellSpacingY + this.boardOriginY + this.cellSpacingY / 2 - 1 - this.boardShiftY, this.cellSpacingX / 2, this.lineThickness);
                        this.boardGraphics.fillRect(y * this.cellSpacingX + this.boardOriginX + this.cellSpacingX / 2 - 1 - this.boardShiftX, x * this.cellSpacingY + this.boardOriginY + this.cellSpacingY / 2 - 1 - this.boardShiftY, this.lineThickness, this.cellSpacingY / 2);
                    }
                    if (value == this.board.cornerDownLeft) {
                        this.boardGraphics.fillRect(y * this.cellSpacingX + this.boardOriginX - this.boardShiftX, x * this.cellSpacingY + this.boardOriginY + this.cellSpacingY / 2 - 1 - this.boardShiftY, this.cellSpacingX / 2, this.lineThickness);
                        this.boardGraphics.fillRect(y * this.cellSpacingX + this.boardOriginX + this.cellSpacingX / 2 - 1 - this.boardShiftX, x * this.cellSpacingY + this.boardOriginY - this.boardShiftY, this.lineThickness, this.cellSpacingY / 2);
                    }
                    if (value == this.board.cornerUpRight) {
                        this.boardGraphics.fillRect(y * this.cellSpacingX + this.boardOriginX + this.cellSpacingX / 2 - 1 - this.boardShiftX, x * this.cellSpacingY + this.boardOriginY + this.cellSpacingY / 2 - 1 - this.boardShiftY, this.cellSpacingX / 2, this.lineThickness);
                        this.boardGraphics.fillRect(y * this.cellSpacingX + this.boardOriginX + this.cellSpacingX / 2 - 1 - this.boardShiftX, x * this.cellSpacingY + this.boardOriginY + this.cellSpacingY / 2 - 1 - this.boardShiftY, this.lineThickness, this.cellSpacingY / 2);
                    }
                    if (value != this.board.cornerUpLeft) continue;
                    this.boardGraphics.fillRect(y * this.cellSpacingX + this.boardOriginX + this.cellSpacingX / 2 - 1 - this.boardShiftX, x * this.cellSpacingY + this.boardOriginY + this.cellSpacingY / 2 - 1 - this.boardShiftY, this.cellSpacingX / 2, this.lineThickness);
                    this.boardGraphics.fillRect(y * this.cellSpacingX + this.boardOriginX + this.cellSpacingX / 2 - 1 - this.boardShiftX, x * this.cellSpacingY + this.boardOriginY - this.boardShiftY, this.lineThickness, this.cellSpacingY / 2);
                }
            }
        }
        graphics.drawImage(backgroundImage, 0, 0, 20);
        graphics.drawImage(this.boardBuffer, this.boardShiftX, this.boardShiftY, 20);
        if (MainCanvas.gameState != 2) {
            // While input is locked the cursor blinks on bit 2 of blinkFrame, four paints on and
            // four off. Two rectangles 1 px apart give a 2 px outline.
            if (!this.inputEnabled) {
                if ((this.blinkFrame++ & 4) == 0) {
                    graphics.setColor(this.cursorColor);
                    graphics.drawRect((this.cursorCol - 1) * this.cellSpacingX - 1 + this.boardOriginX, (this.cursorRow - 1) * this.cellSpacingY - 1 + this.boardOriginY, this.cellSpacingX - 1, this.cellSpacingY - 1);
                    graphics.drawRect((this.cursorCol - 1) * this.cellSpacingX + this.boardOriginX, (this.cursorRow - 1) * this.cellSpacingY + this.boardOriginY, this.cellSpacingX - 1, this.cellSpacingY - 1);
                }
            } else {
                graphics.setColor(this.cursorColor);
                graphics.drawRect((this.cursorCol - 1) * this.cellSpacingX - 1 + this.boardOriginX, (this.cursorRow - 1) * this.cellSpacingY - 1 + this.boardOriginY, this.cellSpacingX - 1, this.cellSpacingY - 1);
                graphics.drawRect((this.cursorCol - 1) * this.cellSpacingX + this.boardOriginX, (this.cursorRow - 1) * this.cellSpacingY + this.boardOriginY, this.cellSpacingX - 1, this.cellSpacingY - 1);
            }
            graphics.setColor(this.selectedColor);
            // With no selection, -33/-51 places this frame around x -581, off screen. For example,
            // (-33 - 1) * 18 + 31 = -581.
            graphics.drawRect((this.selectedCol - 1) * this.cellSpacingX + 1 + this.boardOriginX, (this.selectedRow - 1) * this.cellSpacingY + 1 + this.boardOriginY, this.cellSpacingX - 3, this.cellSpacingY - 3);
            graphics.drawRect((this.selectedCol - 1) * this.cellSpacingX + this.boardOriginX, (this.selectedRow - 1) * this.cellSpacingY + this.boardOriginY, this.cellSpacingX - 3, this.cellSpacingY - 3);
        }
    }

    /**
     * Fly-in frame: picks the next tile to fly, keeps the static screenBuffer current, and moves
     * the flying tile one step.
     */
    public final void drawFlyAnimation(Graphics graphics) {
        // animTileIndex walks the whole board column by column, as col = index / boardRows + 1 and
        // row = index % boardRows + 1. Negative values are skipped one per frame.
        int tileIndex = this.board.getValue(this.animTileIndex / this.boardRows + 1, this.animTileIndex % this.boardRows + 1);
        if (this.animStarting) {
            if (tileIndex < 0) {
                ++this.animTileIndex;
                return;
            }
            // Starts each tile at a random point in 0..199 on both axes and sends it to its own
            // cell position.
            this.flyTargetX = Math.abs(this.random.nextInt() % 200);
            this.flyTargetY = Math.abs(this.random.nextInt() % 200);
            this.flyStartX = this.animTileIndex / this.boardRows * this.cellSpacingX + this.boardOriginX + 1;
            this.flyStartY = this.animTileIndex % this.boardRows * this.cellSpacingY + this.boardOriginY + 1;
            // keep the flight line from being vertical or horizontal
            while (this.flyTargetX == this.flyStartX) {
                this.flyTargetX = Math.abs(this.random.nextInt() % 200);
            }
            while (this.flyTargetY == this.flyStartY) {
                this.flyTargetY = Math.abs(this.random.nextInt() % 200);
            }
        }
        // The static screen is rebuilt only after a tile lands or on every eleventh tick (see
        // updateFlyIn). All other frames just blit screenBuffer.
        if (this.refreshLines) {
            this.refreshLines = false;
            this.screenGraphics.drawImage(backgroundImage, 0, 0, 20);
            this.drawBoardToBuffer(this.screenGraphics);
        }
        graphics.drawImage(this.screenBuffer, 0, 0, 20);
        this.drawLineAnimation(tileIndex, this.flyTargetX, this.flyTargetY, this.flyStartX, this.flyStartY, graphics);
    }

    /**
     * Draws only tiles that have already landed, i.e. those with a positive boardState. The stored
     * value is tile type + 1, hence the -1 on the image index. boardState is indexed by column
     * then row. Columns run right to left, so the part of a frame drawn 4 px left of its cell is
     * painted over by the left neighbour, which is drawn next.
     */
    public final void drawBoardToBuffer(Graphics graphics) {
        for (int col = this.boardCols - 3; col >= 0; --col) {
            for (int row = 0; row < this.boardRows - 2; ++row) {
                if (this.boardState[col][row] < 0) continue;
                graphics.drawImage(this.tileFrameImage, (col + 1) * this.cellSpacingX + this.boardOriginX - 4, (row + 1) * this.cellSpacingY + this.boardOriginY, 20);
                graphics.drawImage(tileImages[this.boardState[col][row] - 1], (col + 1) * this.cellSpacingX + this.boardOriginX + 1, (row + 1) * this.cellSpacingY + this.boardOriginY + 1, 0);
            }
        }
    }

    /**
     * Moves the tile 30 px per frame along x on the line from begin to end, with y from the
     * integer line equation. For example, begin (10, 100) and end (100, 10) give an intercept of
     * 100 - 10 * (-90) / 90 = 110, so at x 40 the tile is at y -90 * 40 / 90 + 110 = 70.
     */
    public final void drawLineAnimation(int tileIndex, int beginX, int beginY, int endX, int endY, Graphics graphics) {
        try {
            int lineX;
            if (this.animStarting) {
                this.animX = beginX;
                this.animStarting = false;
                // animRight fixes the travel direction, so the arrival test compares against endX
                // from the correct side.
                this.animRight = beginX < endX;
            }
            if ((endY - beginY) / (endX - beginX) < 0) {
                int startY;
                if (this.animRight ? this.animX <= endX : this.animX >= endX) {
                    startY = beginY - beginX * (endY - beginY) / (endX - beginX);
                    graphics.drawImage(tileImages[tileIndex], this.animX, (endY - beginY) * this.animX / (endX - beginX) + startY, 20);
                    this.animX = this.animRight ? this.animX + 30 : this.animX - 30;
                    return;
                }
                // Once x has passed the end, the tile is drawn at its cell, its boardState entry
                // turns positive (landed), the walk advances, and the screen buffer is rebuilt to
                // include it.
                graphics.drawImage(tileImages[tileIndex], endX, endY, 20);
                this.animStarting = true;
                ++this.animTileIndex;
                int stateCol = this.animTileCount / (this.boardRows - 2);
                int stateRow = this.animTileCount % (this.boardRows - 2);
                this.boardState[stateCol][stateRow] = this.boardState[stateCol][stateRow] * -1;
                ++this.animTileCount;
                this.refreshLines = true;
                return;
            }
            if (this.animRight ? this.animX <= endX : this.animX >= endX) {
                lineX = beginY - beginX * (endY - beginY) / (endX - beginX);
                graphics.drawImage(tileImages[tileIndex], this.animX, (endY - beginY) * this.animX / (endX - beginX) + lineX, 20);
                this.animX = this.animRight ? this.animX + 30 : this.animX - 30;
                return;
            }
            graphics.drawImage(tileImages[tileIndex], endX, endY, 20);
            this.animStarting = true;
            ++this.animTileIndex;
            lineX = this.animTileCount / (this.boardRows - 2);
            int stateRow = this.animTileCount % (this.boardRows - 2);
            this.boardState[lineX][stateRow] = this.boardState[lineX][stateRow] * -1;
            ++this.animTileCount;
            this.refreshLines = true;
            return;
        }
        catch (Exception exception) {
            System.out.println("m_drawPicLine = " + exception + " begin_x = " + beginX + " begin_y = " + beginY + " end_x = " + endX + " end_y = " + endY);
            exception.printStackTrace();
            return;
        }
    }

    /**
     * Returns null instead of throwing when a resource cannot be read, after logging the error.
     */
    public final Image loadImage(String resourcePath) {
        try {
            return Image.createImage(resourcePath);
        }
        catch (IOException exception) {
            System.out.println("create image error ex = " + exception);
            return null;
        }
    }

    /**
     * Creates both offscreen buffers, loads the game images not yet cached in the static arrays,
     * and always reloads the background, the tile frame and the tile set for the current level.
     */
    public final void loadGameImages() {
        try {
            this.boardBuffer = Image.createImage(this.bufferWidth, this.bufferHeight);
            this.boardGraphics = this.boardBuffer.getGraphics();
            this.screenBuffer = Image.createImage(240, 320);
            this.screenGraphics = this.screenBuffer.getGraphics();
            this.effectSprite = this.loadImage("/res/bo.png");
            for (int i = 0; i < gameMenuImages.length; ++i) {
                if (MainCanvas.gameMenuImages[i] != null) continue;
                MainCanvas.gameMenuImages[i] = this.loadImage("/res/gamemenu" + i + ".png");
            }
            for (int i = 0; i < MainCanvas.gameImages.length; ++i) {
                if (MainCanvas.gameImages[i] != null) continue;
                MainCanvas.gameImages[i] = this.loadImage("/res/game/" + i + ".png");
            }
            MainCanvas.backgroundImage = this.loadImage("/res/img/0.png");
            this.tileFrameImage = this.loadImage("/res/img/d1.png");
            // odd levels use the second set of logos
            for (int i = 0; i < tileImages.length; ++i) {
                // Even level indices use files 0..15. For example, index 3 loads files 16..31.
                if (this.currentLevel % 2 == 0) {
                    MainCanvas.tileImages[i] = this.loadImage("/res/biao/" + i + ".png");
                    continue;
                }
                MainCanvas.tileImages[i] = this.loadImage("/res/biao/" + (i + 16) + ".png");
            }
        }
        catch (Exception exception) {
            System.out.println("load main image error ex = " + exception);
        }
    }

    /**
     * Saves bestLevel as one 4-byte int in record 1 of the named store, adding the record on the
     * first save and overwriting it afterwards. Any failure is logged and returns false.
     */
    public static final boolean saveBestLevel(String storeName) {
        ByteArrayOutputStream byteArrayOutputStream = null;
        DataOutputStream dataOutputStream = null;
        try {
            byteArrayOutputStream = new ByteArrayOutputStream();
            dataOutputStream = new DataOutputStream(byteArrayOutputStream);
            dataOutputStream.writeInt(MainCanvas.bestLevel);
            byte[] recordData = byteArrayOutputStream.toByteArray();
            byteArrayOutputStream.close();
            dataOutputStream.close();
            RecordStore recordStore = RecordStore.openRecordStore(storeName, true);
            if (recordStore.getNumRecords() == 0) {
                recordStore.addRecord(recordData, 0, recordData.length);
            } else {
                recordStore.setRecord(1, recordData, 0, recordData.length);
            }
            recordStore.closeRecordStore();
            return true;
        }
        catch (Exception exception) {
            System.out.println("\u5b58\u50a8\u6e38\u620f\u5f02\u5e38 = " + exception);
            return false;
        }
    }

    /**
     * Reads bestLevel from record 1 of the named store without creating the store. If the store or
     * record is missing, the RMS exception is caught, bestLevel becomes 0 and false is returned.
     * The main menu's continue entry relies on that result.
     */
    public static final boolean loadBestLevel(String storeName) {
        try {
            MainCanvas.scoreStore = RecordStore.openRecordStore(storeName, false);
            if (MainCanvas.scoreStore == null) {
                return false;
            }
            byte[] recordData = MainCanvas.scoreStore.getRecord(1);
            ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(recordData);
            DataInputStream dataInputStream = new DataInputStream(byteArrayInputStream);
            MainCanvas.bestLevel = dataInputStream.readInt();
            byteArrayInputStream.close();
            dataInputStream.close();
            MainCanvas.scoreStore.closeRecordStore();
            return true;
        }
        catch (Exception exception) {
            MainCanvas.bestLevel = 0;
            System.out.println(" load record err:" + exception);
            return false;
        }
    }
}
