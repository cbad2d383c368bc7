/*
 * Search form that holds a phone field, a name field and a search button in one list. Choosing a
 * field opens GameApp's input dialog with code 3 or 6. Choosing the button shows the loading
 * indicator and starts a SearchThread, which reads both fields. The name field's value column is
 * lined up with the phone field's.
 */
package unnamed;

public final class SearchPage
        extends TitlePanel {

    private ItemList panel;
    public LabelField phoneField;
    public LabelField nameField;
    private TextButton searchButton;

    public SearchPage() {
        this.createCaptionBar("搜索", 25, this.clipY, 10);
        this.panel = new ItemList();
        this.panel.setBounds(this.clipX, this.clipY + 25, this.clipWidth,
                             this.clipHeight - 25);
        this.panel.highlightSelected = false;
        this.panel.paddingTop = 6;
        this.panel.itemGap = 8;
        this.font = Theme.smallFont;
        // Each field takes four fifths of the list's content width. For example, a width of 200
        // gives 800 / 5 = 160.
        int fieldWidth = (this.panel.contentWidth << 2) / 5;
        this.phoneField = new LabelField("手机号码：", this.font,
                                         fieldWidth);
        // Value widths come from sample strings: eleven digits for the phone and eight wide
        // characters for the name.
        this.phoneField.setValueWidth(this.font.stringWidth("12332123432"));
        this.nameField = new LabelField("昵称：", this.font,
                                        fieldWidth);
        // align the value column of the name field with the phone field
        int valueX = this.phoneField.valueX;
        if (this.nameField.label != null) {
            this.nameField.valueWidth = this.nameField.width - 5 - valueX;
            this.nameField.valueX = valueX;
        } else {
            this.nameField.valueWidth = this.nameField.width - valueX - 5;
            this.nameField.valueX = valueX;
        }
        this.nameField.setValueWidth(this.font.stringWidth("啊啊啊啊啊啊啊啊"));
        this.searchButton = new TextButton("搜索", this.font);
        this.panel.appendItem(this.phoneField);
        this.panel.appendItem(this.nameField);
        this.panel.appendItem(this.searchButton);
        // The button is centred after it is appended, once it belongs to the list.
        this.panel.centerItem(this.searchButton);
        // Selection starts on the phone field.
        this.panel.selectIndex(0);
        this.addItem(this.panel);
    }

    public final void onSelect(Object o, int index) {
        if (o == this.panel) {
            // index is the row in append order: 0 is the phone field, 1 the name field and 2 the
            // button.
            switch (index) {
                case 0:
                    GameApp.getInputDialog().show((byte) 3);
                    return;
                case 1:
                    GameApp.getInputDialog().show((byte) 6);
                    return;
                case 2:
                    GameApp.showLoading();
                    (new SearchThread(this)).start();
                    break;
            }
        }
    }

    /**
     * Runs after the panel's own refresh. Action 98 queues phase 5, action 99 calls resume, and
     * the list refreshes on every call.
     */
    public final void refresh() {
        super.refresh();
        if (GameCanvas.pressAction == 98) {
            GameApp.instance.pendingPhase = 5;
        } else if (GameCanvas.pressAction == 99) {
            GameApp.resume();
        }
        this.panel.refresh();
    }
}
