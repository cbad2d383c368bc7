/*
 * Lets the user pick a challenge length from four fixed hour values with ＜ and ＞ arrows, then
 * confirm or cancel. The form's entries, in order, are the two arrows, 确定 and 取消, so onSelect
 * branches on entry index 0 to 3. Confirm starts a ChallengeSponsorThread, which reads
 * durationField, durationUnit and the static challengedUid. refresh jumps focus between the arrow
 * row and the button row.
 */
package unnamed;

/**
 * 限时挑战屏幕
 */
public final class DurationScreen extends TitlePanel {

	private TextPane durationForm;
	public LabelField durationField;

	private String nextArrow = "＞";
	private String prevArrow = "＜";

	private String[] durationOptions = { "6", "12", "24", "48" };
	/**
	 * Index into durationOptions; the arrows stop at 0 and 3 and do not wrap.
	 */
	private int durationIndex = 0;
	public static String challengedUid;
	/**
	 * Always 1, since nothing in the class reassigns it; it is only read through getDurationUnit.
	 */
	private int durationUnit = 1;
	
	private long lastTapMillis =0;//最后一次发起请求的时间

	public DurationScreen() {
		createCaptionBar("发起挑战", 25, clipY, 10);

		durationForm = new TextPane();
		durationForm.setBounds(clipX, clipY + 25, width, clipHeight - 8);
		durationForm.highlightSelected = false;
		durationForm.paddingTop = 6;
		durationForm.itemGap =8;
		
		this.font =Theme.smallFont;
		
		int fontWidth = durationForm.contentWidth;
		// Four fifths of the content width, and the field gets a quarter of that; content width
		// 200 gives 160, and so a 40 px field.
		int labelWidth = (fontWidth<<2)/5;

		TextItem label = new TextItem(0, "持续时间：", Theme.plainFont);
		durationForm.appendItem(label);
		durationForm.appendInline(prevArrow, 4158986,Theme.plainFontAlt);
		durationForm.entries.addElement(durationForm.items.lastElement());

		durationField = new LabelField(null, font, labelWidth >> 2);
		durationField.text = durationOptions[durationIndex];

		durationForm.appendSameRow(durationField);
		
		durationForm.addSameRowStyled(nextArrow, 4158986, Theme.plainFontAlt);
		durationForm.entries.addElement(durationForm.items.lastElement());
		durationForm.appendInline("小时", 0,Theme.plainFont);
		
		TextItem item = new TextItem(4158986,"确定",durationForm.font);
		durationForm.appendItem(item);
		durationForm.entries.addElement(durationForm.items.lastElement());
		
		TextItem item2 = new TextItem(4158986, "取消",durationForm.font);
		durationForm.appendSameRow(item2);
		// Shifts 取消 10 px to the right of where appendSameRow placed it.
		item2.x =item2.x+10;
		durationForm.entries.addElement(durationForm.items.lastElement());
		
		addItem(durationForm);
		durationForm.selectIndex(0);

		addItem(durationForm);
		durationForm.updating = true;
	}

	public final void onSelect(Object source, int itemIndex) {
		if (source == durationForm) {
			if (durationForm.selectedIndex == 0) {
				if (durationIndex - 1 < 0) return;
				else {
					durationIndex--;
					durationField.text = durationOptions[durationIndex];
				}
			} else if (durationForm.selectedIndex == 1) {
				if (durationIndex + 1 > durationOptions.length - 1) return;
				else {
					durationIndex++;
					durationField.text = durationOptions[durationIndex];
				}
			} else if(durationForm.selectedIndex == 2){
				if ((System.currentTimeMillis()-lastTapMillis)<1000) return;//防用户二击
				// The time is recorded before the thread starts, so a second tap within 1000 ms is
				// ignored whatever the request's outcome.
				lastTapMillis = System.currentTimeMillis();
				
				//点击确定键发起请求
				GameApp.showLoading();
				Thread t =new ChallengeSponsorThread(this);
				t.start();
			}else if(durationForm.selectedIndex == 3){
				GameApp.instance.pendingPhase = 1;
			}
		}
	}

	public final void refresh() {
		super.refresh();

		if (GameCanvas.pressAction == 98) {
			GameApp.instance.pendingPhase = 1;
		} else if (GameCanvas.pressAction == 99) {// 右软操作
			GameApp.resume();
		}else if(durationForm.selectedIndex<=1 && GameCanvas.pressAction == 6){
			durationForm.selectedIndex=2;
			durationForm.applySelection();
		}else if(durationForm.selectedIndex>1 && GameCanvas.pressAction == 1){
			durationForm.selectedIndex=1;
			durationForm.applySelection();
		}
		durationForm.refresh();
	}
	
	public static final int getDurationUnit(DurationScreen screen){
		return screen.durationUnit;
	}
	
    /**
     * ChallengeSponsorThread uses this for status 3001. It shows the message with 查看 and 返回
     * choices, and placing the dialog in GameApp.screens[1] displays it.
     */
    public static final void showResult(DurationScreen page,String message){
    	UnfinishedChallengeDialog dialog =new UnfinishedChallengeDialog(page);
    	dialog.confirmText ="查看";
    	dialog.cancelText ="返回";
    	dialog.setMessage(message);
    	
    	GameApp.screens[1] =dialog;
    }
}
