package unnamed;

/**
 * One game of the more-games board, from a <gameNesting> element.
 */
public final class GameNestingInfo {

    public String billFlag;

    public String typeName;

    /**
     * The address of the game's picture, fetched with GameApp.getImage.
     */
    public String gameImgUrl;

    /**
     * The page 下载 opens.
     */
    public String gameDetailsUrl;
}
