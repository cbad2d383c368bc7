package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 图片展示条目。
 * <p>
 * 持有一张 {@link Image}，按其尺寸绘制到条目坐标。
 * </p>
 */
public class ImageItem extends TextItem {
    /* 当前要展示的图片实例 */
    private Image image;
    /* 图片目标绘制宽度 */
    private int imageWidth;
    /* 图片目标绘制高度 */
    private int imageHeight;
    /* 布尔标志: 是否在绘制时渲染图片（false 时仅占位不显示） */
    private boolean drawEnabled;

    /**
     * 创建图片条目并指定 x 坐标。
     *
     * @param aX        x 坐标
     * @param aImg      待展示的图片
     */
    public ImageItem(int aX, Image aImg) {
        drawEnabled = true;
        x = aX;
        image = aImg;
        // The list lays the item out at the image's own size.
        width = imageWidth = aImg.getWidth();
        height = imageHeight = aImg.getHeight();
    }

    /**
     * 在条目坐标绘制图片。
     * <p>
     * 将图片的左上角对齐到 {@code x, y}。
     * </p>
     *
     * @param g 绘图上下文
     */
    public final void drawText(Graphics g) {
        if (!drawEnabled) {
            return;
        }
        // Copies the whole image untransformed; anchor 0 is treated as TOP|LEFT.
        g.drawRegion(image, 0, 0, imageWidth, imageHeight, 0, x, y, 0);
    }
}
