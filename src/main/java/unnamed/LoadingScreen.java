/*
 * Screen that can show a progress bar in place of its content. While loading is set, tick advances
 * the shared static progress and skips BaseScreen's phase logic, and paint draws the bar instead
 * of drawContent. Phase entry is forwarded to runPhase.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class LoadingScreen extends BaseScreen {
    public int screenWidth = GameCanvas.screenWidth;
    public int screenHeight = GameCanvas.screenHeight;
    public static int progress = 0;
    public static int progressMax = 10;
    private boolean loading = false;
    private boolean loadDone = false;

    public abstract void runPhase(int aState);

    public abstract void drawContent(Graphics g);


    public final void tick() {
        // 先处理自己的加载步骤
        if (loading) {
            if (loadDone) {
                // progress advances only once loadDone is set; both flags are cleared when
                // progress reaches progressMax.
                progress++;
            }
            if (progress >= progressMax) {
                loading = false;
                loadDone = false;
            }
            return;
        }
        super.tick();
    }

    // 转交子类处理
    public final void enterPhase(int state) {
        runPhase(state);
    }

    // 默认绘制：加载中就画加载条，否则交给内容绘制
    public final void paint(Graphics g) {
        if (loading) {
            drawLoadingBar(g);
            return;
        }
        if (currentPhase == -1) {
            System.out.println("  myscreen " + " 尚未初始化 " + " !!!!");
        } else {
            drawContent(g);
        }
    }

    // 默认加载条实现（每个屏幕可覆写 drawLoadingBar）
    public void drawLoadingBar(Graphics g) {
        g.setClip(0, 0, screenWidth, screenHeight);
        g.setColor(0);
        g.fillRect(0, 0, screenWidth, screenHeight);
        g.setColor(65280);

        int sx = screenWidth / 30;
        int w = screenWidth - sx * 2;
        int h = screenHeight / 16;
        int sy = (screenHeight >> 1) - h;
        g.drawRect(sx, sy, w, h);
        // Example: on a 240 x 320 screen the bar is at (8, 140) and is 224 x 20. Progress 4 of 10
        // fills 224 * 5 / 10 = 112 pixels; the +1 makes progress 0 already show one step.
        g.fillRect(sx, sy, w * (progress + 1) / progressMax, h);
    }
}
