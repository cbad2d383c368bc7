/*
 * Base for screens driven once per frame by tick: logic runs through updateLogic, and a phase
 * change requested in pendingPhase is applied after it through enterPhase, which also resets
 * idleTicks; frames with no change count up idleTicks.
 */
package unnamed;

public abstract class BaseScreen {
    public int currentPhase;
    public int pendingPhase;
    public int idleTicks;

    /**
     * 创建基类：currentPhase = 0，无待切换状态。
     */
    public BaseScreen() {
        currentPhase = 0;
        pendingPhase = -1;
    }

    /* 由子类实现：进入指定状态。 */
    public abstract void enterPhase(int phase);

    /* 由子类实现：每帧逻辑更新。 */
    public abstract void updateLogic();

    /**
     * 每帧调用：先更新逻辑，若有待切换状态则切换并清零空闲计数，否则空闲计数加一。
     */
    public void tick() {
        this.updateLogic();

        if (pendingPhase != -1) {
            int targetPhase = pendingPhase;
            // Cleared before enterPhase so that a new request made inside enterPhase survives to
            // the next tick.
            pendingPhase = -1;
            enterPhase(targetPhase);
            currentPhase = targetPhase;
            System.currentTimeMillis();
            idleTicks = 0;
            return;
        }
        idleTicks++;
    }
}
