/*
 * Builds a compose screen whose prompt and send target depend on the static mode (9, 17 or 42), so
 * mode, contact and nextState must be set before construction. The constructor stacks a prompt
 * label and a list holding a text area at index 0, a send button at 1 and a reset button on the
 * same row at 2. onSelect acts on the list's selected index: the text area hands its text to an
 * input dialog, send checks and sends the text, and reset clears it. refresh handles the two leave
 * actions and moves focus between the two buttons.
 */
package unnamed;

public final class ChatComposeScreen extends TitlePanel {
   /**
    * Read both here for the prompt and in onSelect for the send call; any value other than 9, 17
    * or 42 gives an empty prompt and a send button that does nothing.
    */
   public static int mode;
   public static int nextState;
   private ItemList menu;
   public static UserInfo contact;
   public TextArea input;
   private TextButton sendButton;
   private TextButton resetButton;

   public ChatComposeScreen() {
      this.font = Theme.smallFont;
      int top = this.clipY + 6;
      String prompt = "";
      // Mode 9 reads contact.userName, so contact must be non-null for that mode.
      if (mode == 9) {
         prompt = new StringBuffer("你想对").append(contact.userName).append("讲:").toString();
      } else if (mode == 17) {
         prompt = "回复:";
      } else if (mode == 42) {
         prompt = "我说:";
      }

      TextItem label;
      (label = new TextItem(prompt)).color = 0;
      label.x = this.clipX + 6;
      label.y = top;
      label.height = this.font.getHeight();
      label.font = this.font;
      label.width = this.font.stringWidth(label.text);
      this.addItem(label);
      // The list starts one font height plus 6 pixels below the label, which itself sits 6 pixels
      // below clipY.
      top += this.font.getHeight() + 6;
      this.menu = new ItemList();
      this.menu.paddingLeft = 6;
      this.menu.paddingTop = 6;
      this.menu.highlightSelected = false;
      // The list fills the rest of the clip area; with a 12-pixel font, top is clipY + 24 and the
      // height is clipHeight - 24.
      this.menu.setBounds(0, top, this.clipWidth, this.clipHeight - top + this.clipY);
      this.menu.setWidth(this.width);
      this.menu.releaseAtTop = true;
      // The text area is half the clip height tall and as wide as the list's content.
      this.input = new TextArea(this.menu.contentWidth, this.clipHeight >> 1);
      this.input.x = this.clipX;
      this.input.y = top;
      this.menu.appendItem(this.input);
      this.sendButton = new TextButton("发送", this.font);
      this.menu.appendItem(this.sendButton);
      this.resetButton = new TextButton("重置", this.font);
      this.menu.appendSameRow(this.resetButton);
      // The reset button sits 20 pixels past the send button's width, measured from clipX.
      this.resetButton.x = this.clipX + this.sendButton.width + 20;
      this.menu.selectIndex(0);
      this.addItem(this.menu);
   }

   public final void onSelect(Object panel, int choice) {
      if (panel == this.menu) {
         if (this.menu.selectedIndex == 0) {
            // Selecting the text area copies its text to GameBridge.pendingText and opens the
            // input dialog with a code that depends on the mode.
            GameBridge.pendingText = this.input.text;
            if (mode == 9) {
               GameApp.getInputDialog().show((byte)11);
            } else if (mode == 17) {
               GameApp.getInputDialog().show((byte)13);
            } else if (mode == 42) {
               GameApp.getInputDialog().show((byte)14);
            }
         } else if (this.menu.selectedIndex == 1) {
            // Send disables itself before sending, so later presses return here and do not send
            // again.
            if (!this.sendButton.enabled) {
               return;
            }

            // Null or whitespace-only text is refused with a message instead of being sent.
            if (this.input.text != null && !"".equals(this.input.text.trim())) {
               if (Draw.hasSpecialChars(this.input.text)) {
                  GameApp.showMessage("含有特殊字符");
                  return;
               }

               if (mode == 9) {
                  GameCanvas.statusText = "sending...begin";
                  this.sendButton.enabled = false;
                  GameApp.sendMessageTo(contact.account, Draw.encodeText(this.input.text));
                  GameCanvas.statusText = "sending...end";
                  // After the send call, pendingPhase is set to nextState, leaving this screen.
                  GameApp.instance.pendingPhase = nextState;
               } else if (mode == 17) {
                  GameCanvas.statusText = "sending...begin";
                  this.sendButton.enabled = false;
                  // Mode 17 addresses the reply to the sender of the message selected in
                  // MessageScreen.
                  GameApp.sendMessageTo(MessageScreen.selectedMessage.msgfromid, Draw.encodeText(this.input.text));
                  GameCanvas.statusText = "sending...end";
                  GameApp.instance.pendingPhase = nextState;
               } else if (mode == 42) {
                  GameCanvas.statusText = "sending...begin";
                  this.sendButton.enabled = false;
                  GameApp.sendComment(Draw.encodeText(this.input.text));
                  GameCanvas.statusText = "sending...end";
                  GameApp.instance.pendingPhase = nextState;
               }
            } else {
               GameApp.showMessage("不能为空!");
            }
         } else if (this.menu.selectedIndex == 2) {
            this.input.setText("");
         }
      }

   }

   public final void refresh() {
      super.refresh();
      if (GameCanvas.pressAction == 98) {
         GameApp.instance.pendingPhase = nextState;
      } else if (GameCanvas.pressAction == 99) {
         GameApp.resume();
      }

      // Button focus is handled only while the list is updating.
      if (this.menu.updating) {
         if (this.menu.selectedIndex == 1) {
            // On send, action 1 selects the text area and then reaches the break, action 5 moves
            // to reset, and action 8 lets the list handle the key.
            switch(GameCanvas.pressAction) {
            case 1:
               this.menu.selectIndex(0);
            case 2:
            case 3:
            case 4:
            case 6:
            case 7:
            default:
               break;
            case 5:
               this.menu.selectIndex(2);
               break;
            case 8:
               this.menu.refresh();
            }

         } else if (this.menu.selectedIndex == 2) {
            // On reset, action 1 selects the text area, action 2 moves to send, and action 8 lets
            // the list handle the key.
            switch(GameCanvas.pressAction) {
            case 1:
               this.menu.selectIndex(0);
               break;
            case 2:
               this.menu.selectIndex(1);
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            default:
               break;
            case 8:
               this.menu.refresh();
            }

         } else {
            // With the text area selected, the list handles keys itself, and updating is set again
            // after its refresh.
            this.menu.refresh();
            this.menu.updating = true;
         }
      }
   }
}
