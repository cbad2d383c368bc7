package unnamed;

/**
 * Composes a message to contact (mode 9), a reply (mode 17) or a status (mode 42). mode, contact
 * and nextState must be set before construction.
 */
public final class ChatComposeScreen extends TitlePanel {
   public static int mode;
   public static int nextState;
   private ItemList menu;
   public static UserInfo contact;
   public TextArea input;
   private TextButton sendButton;
   private TextButton resetButton;

   public ChatComposeScreen() {
      this.font = Theme.smallFont;
      int top = this.contentY + 6;
      String prompt = "";
      // Any other mode leaves the prompt empty.
      if (mode == 9) {
         prompt = new StringBuffer("你想对").append(contact.nickname).append("讲:").toString();
      } else if (mode == 17) {
         prompt = "回复:";
      } else if (mode == 42) {
         prompt = "我说:";
      }

      TextItem label;
      (label = new TextItem(prompt)).style = 0;
      label.left = this.contentX + 6;
      label.top = top;
      label.height = this.font.getHeight();
      label.textFont = this.font;
      label.width = this.font.stringWidth(label.text);
      this.add(label);
      top += this.font.getHeight() + 6;
      this.menu = new ItemList();
      this.menu.leftPadding = 6;
      this.menu.topPadding = 6;
      this.menu.drawFrame = false;
      this.menu.setBounds(0, top, this.contentWidth, this.contentHeight - top + this.contentY);
      this.menu.setWidth(this.frameWidth);
      this.menu.hasInput = true;
      this.input = new TextArea(this.menu.innerWidth, this.contentHeight >> 1);
      this.input.left = this.contentX;
      this.input.top = top;
      // Menu order gives the indexes that onSelect and refresh use: input 0, send 1, reset 2.
      this.menu.add(this.input);
      this.sendButton = new TextButton("发送", this.font);
      this.menu.add(this.sendButton);
      this.resetButton = new TextButton("重置", this.font);
      this.menu.addInline(this.resetButton);
      this.resetButton.left = this.contentX + this.sendButton.width + 20;
      this.menu.select(0);
      this.add(this.menu);
   }

   public final void onSelect(Object panel, int choice) {
      if (panel == this.menu) {
         if (this.menu.index == 0) {
            // Selecting the input hands its text to GameBridge and issues the session request that
            // matches the mode.
            GameBridge.pendingText = this.input.text;
            if (mode == 9) {
               GameApp.session().request((byte)11);
            } else if (mode == 17) {
               GameApp.session().request((byte)13);
            } else if (mode == 42) {
               GameApp.session().request((byte)14);
            }
         } else if (this.menu.index == 1) {
            // The button is disabled before each send, so later presses on this screen are
            // ignored.
            if (!this.sendButton.enabled) {
               return;
            }

            // Null or whitespace-only text is rejected, and so is text with special chars; neither
            // is sent.
            if (this.input.text != null && !"".equals(this.input.text.trim())) {
               if (Draw.hasSpecialChars(this.input.text)) {
                  GameApp.showMessage("含有特殊字符");
                  return;
               }

               if (mode == 9) {
                  GameCanvas.statusText = "sending...begin";
                  this.sendButton.enabled = false;
                  // Mode 9 sends to contact, mode 17 to the current message's sender, and mode 42
                  // posts a status. Each then moves to nextState.
                  GameApp.sendMessage(contact.userId, Draw.encodeText(this.input.text));
                  GameCanvas.statusText = "sending...end";
                  GameApp.instance.pendingPhase = nextState;
               } else if (mode == 17) {
                  GameCanvas.statusText = "sending...begin";
                  this.sendButton.enabled = false;
                  GameApp.sendMessage(MessageScreen.currentMessage.senderId, Draw.encodeText(this.input.text));
                  GameCanvas.statusText = "sending...end";
                  GameApp.instance.pendingPhase = nextState;
               } else if (mode == 42) {
                  GameCanvas.statusText = "sending...begin";
                  this.sendButton.enabled = false;
                  GameApp.sendStatus(Draw.encodeText(this.input.text));
                  GameCanvas.statusText = "sending...end";
                  GameApp.instance.pendingPhase = nextState;
               }
            } else {
               GameApp.showMessage("不能为空!");
            }
         } else if (this.menu.index == 2) {
            this.input.setText("");
         }
      }

   }

   public final void refresh() {
      super.refresh();
      if (GameCanvas.pressAction == 98) {
         GameApp.instance.pendingPhase = nextState;
      } else if (GameCanvas.pressAction == 99) {
         GameApp.quit();
      }

      if (this.menu.active) {
         // On send, action 1 moves to the input and action 5 to reset. Only action 8 reaches the
         // list's own handling.
         if (this.menu.index == 1) {
            switch(GameCanvas.pressAction) {
            case 1:
               this.menu.select(0);
            case 2:
            case 3:
            case 4:
            case 6:
            case 7:
            default:
               break;
            case 5:
               this.menu.select(2);
               break;
            case 8:
               this.menu.handleKeys();
            }

         } else if (this.menu.index == 2) {
            // On reset, action 1 moves to the input and action 2 to send.
            switch(GameCanvas.pressAction) {
            case 1:
               this.menu.select(0);
               break;
            case 2:
               this.menu.select(1);
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            default:
               break;
            case 8:
               this.menu.handleKeys();
            }

         } else {
            // The input gets full key handling.
            this.menu.handleKeys();
            this.menu.active = true;
         }
      }
   }
}
