/*
 * Static store of the shared fonts, colour tables and layout sizes, filled once when the class is
 * first used, for example by ItemList's static default font. lineSpacing, and so itemHeight,
 * depend on GameCanvas.screenHeight as read at that moment, so the screen size must be known
 * before Theme is first touched.
 */
package unnamed;

import javax.microedition.lcdui.Font;

public final class Theme {
    /*
     * 样本字符，用于测量字符宽度。
     */
    private static char sampleChar;
    public static final Font smallFont;

    /*
     * 默认体字体（Font.FACE_SYSTEM, STYLE_PLAIN, SIZE_MEDIUM）。
     * 用于正文和通用文本。
     */
    public static final Font plainFont;
    /* 与 plainFont 规格相同的另一字体实例。 */
    public static final Font plainFontAlt;
    /*
     * 粗体小字体（Font.FACE_SYSTEM, STYLE_BOLD, SIZE_SMALL）。
     * 用于标题、高亮文字。
     */
    public static final Font boldSmallFont;
    /* 粗体大字体（Font.FACE_SYSTEM, STYLE_BOLD, SIZE_LARGE）。 */
    public static final Font boldLargeFont;

    private static Font currentFont;

    public static final Font defaultFont;

    /* 强调色表 */
    public static final int[] accentColors;

    /* 文字颜色表 */
    public static final int[] textColors;

    /**
     * 垂直行间距。
     * <p>
     * 默认 10，屏幕高 &lt;240 时为 2。
     * </p>
     */
    public static byte lineSpacing;
    /**
     * 内边距（像素），固定为 4。
     */
    public static byte padding;
    /**
     * 标准条目高度。
     * <p>
     * 由 currentFont 高度 + 5 + lineSpacing 计算。
     * </p>
     */
    public static final byte itemHeight;

    static {
        sampleChar = '\u6ed5';
        smallFont = Font.getFont(Font.FACE_SYSTEM, 0, Font.SIZE_SMALL);
        plainFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
                Font.SIZE_MEDIUM);
        plainFontAlt = Font.getFont(Font.FACE_SYSTEM, 0, Font.SIZE_MEDIUM);
        boldSmallFont = Font.getFont(0, 1, 8);
        boldLargeFont = Font.getFont(0, 1, 16);
        plainFont.charWidth(sampleChar);
        plainFontAlt.charWidth(sampleChar);
        plainFontAlt.getHeight();
        // currentFont is used only for the itemHeight computed below.
        currentFont = plainFontAlt;
        defaultFont = plainFont;
        accentColors = new int[] {1197672, 2171169, 9157837, 12933246};
        int[] accentColorsB = new int[] {14086142, 13027014, 14873594, 16573678};
        int[] accentColorsC = new int[] {1730198, 5197647, 7325942, 15164039};
        int[] accentColorsD = new int[] {7390199, 9605778, 12642815, 16485804};
        int[] accentColorsE = new int[] {12049393, 16692513, 16773577, 16639983};
        int[] accentColorsF = new int[] {1657708, 2368291, 16309383, 16035017};
        textColors = new int[] {8535, 0, 8535, 7929894};
        int[] textColorsB = new int[] {10868211, 10066329, 8535, 7929894};
        int[] textColorsC = new int[] {3113913, 6447714, 2396354, 10168646};
        lineSpacing = 10;
        padding = 4;

        // lineSpacing is a plain static, but itemHeight is final and computed once here, so
        // changing lineSpacing later does not change itemHeight.
        if (GameCanvas.screenHeight < 240) {
            lineSpacing = 2;
        }

        // Example: a font 16 high on a screen 240 or taller gives 5 + 16 + 10 = 31; below 240 it
        // gives 5 + 16 + 2 = 23.
        itemHeight = (byte) ((byte) (5 + currentFont.getHeight())
                + lineSpacing);
    }
}
