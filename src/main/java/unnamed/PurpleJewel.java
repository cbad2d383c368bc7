/*
 * Bonus item with icon index 6 and a purple tint; activating it logs a line and adds 100 to the
 * static MainCanvas.bonusScoreTotal.
 */
package unnamed;

/**
 * 紫色宝石 —— 赠送固定分数奖励。
 */
public final class PurpleJewel extends BaseAction {
    /**
     * 创建紫色宝石。
     */
    public PurpleJewel() {
        iconIndex = 6;
        text = "分数增加100。";
        colorR  =196;
        colorG = 31;
        colorB = 228;
    }

    /**
     * 赠送 100 分并打印日志。
     */
    public final void activate(MainCanvas canvas) {
        System.out.println("I am JewelryPurple");
        MainCanvas.bonusScoreTotal += 100;
    }
}
