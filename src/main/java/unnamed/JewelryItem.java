/*
 * Item whose activate turns off MainCanvas input and records when that lock began.
 */
package unnamed;

public final class JewelryItem extends BaseAction
{
	public JewelryItem()
	{
		iconIndex = 7;
		text = "冻结行动，持续5秒。";
		colorR = 31;
		colorG = 193;
		colorB = 228;
	}

	public final void activate(MainCanvas mc)
	{
		System.out.println("I am JewelryAzury");
		mc.inputEnabled = false;
		mc.lockStartTime = System.currentTimeMillis();
	}
}
