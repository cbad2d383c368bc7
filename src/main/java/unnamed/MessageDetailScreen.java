/*
 * Shows the message held in the static messageInfo. A header row gives the sender title and the
 * formatted time, and below it a text pane holds the content followed by reply and delete entries.
 * onSelect with index 0 opens phase 17 with 16 as the compose screen's return state; any other
 * index puts a delete confirmation into GameApp.screens[1]. deleteMessage removes the message
 * through GameApp and MessageScreen, then moves to phase 6.
 */
package unnamed;

public final class MessageDetailScreen extends TitlePanel {
   public static MessageInfo messageInfo;
   private TextPane menu;
   public static byte nextState;

   public MessageDetailScreen() {
      try {
         // The constructor blocks the calling thread for 600 ms before building the screen.
         Thread.sleep(600L);
      } catch (InterruptedException e) {
         e.printStackTrace();
      }

      int top = this.clipY;
      String sender = messageInfo.title;
      String timeText = new StringBuffer("时间:").append(Draw.formatTime(messageInfo.time)).toString();
      ItemList header;
      (header = new BackgroundPanel(this)).font = Theme.smallFont;
      header.setBounds(0, top, this.width, 25);
      header.highlightSelected = false;
      TextItem senderItem;
      (senderItem = new AbsoluteLabel(this, 0, sender, Theme.boldLargeFont, 10)).height = 25;
      senderItem.y = top;
      header.appendItem(senderItem);
      senderItem.x = 10;
      TextItem timeItem;
      (timeItem = new OffsetLabel(this, 0, timeText, Theme.boldLargeFont, 10)).height = 25;
      timeItem.y = top;
      header.appendRightAligned(timeItem);
      header.updating = false;
      this.addItem(header);
      // The content wraps to 10/11 of the clip width; a clip width of 220 gives 200.
      this.menu = TextPane.createPlain(messageInfo.content, this.clipWidth * 10 / 11, 0);
      this.menu.font = Theme.smallFont;
      this.menu.setBounds(this.clipX, this.clipY + 25, this.clipWidth, this.clipHeight - 25);
      TextItem replyItem = new TextItem(4158986, "回复", this.menu.font);
      this.menu.appendItem(replyItem);
      replyItem.x = this.clipWidth * 3 / 8;
      // Each button is also pushed onto entries so it can take the selection; onSelect treats
      // index 0 as reply and any other index as delete.
      this.menu.entries.addElement(this.menu.items.lastElement());
      TextItem deleteItem = new TextItem(4158986, "删除", this.menu.font);
      this.menu.appendSameRow(deleteItem);
      // Delete sits 10 pixels past the position appendSameRow gave it.
      deleteItem.x += 10;
      this.menu.entries.addElement(this.menu.items.lastElement());
      this.addItem(this.menu);
      this.menu.updating = true;
      this.menu.selectedIndex = 0;
   }

   public final void refresh() {
      super.refresh();
      if (GameCanvas.pressAction == 98) {
         GameApp.instance.pendingPhase = nextState;
      } else if (GameCanvas.pressAction == 99) {
         GameApp.resume();
      } else if (this.menu.updating) {
         this.menu.updating = true;
         this.menu.refresh();
      }

   }

   public final void onSelect(Object source, int choice) {
      MessageDetailDeleteDialog dialog;
      if (source == this.menu) {
         if (this.menu.selectedIndex == 0) {
            ChatComposeScreen.nextState = 16;
            GameApp.instance.pendingPhase = 17;
         } else {
            (dialog = new MessageDetailDeleteDialog(this)).setMessage("确认删除?");
            GameApp.screens[1] = dialog;
         }
      }

   }

   public static final void deleteMessage(MessageDetailScreen screen) {
      // If GameApp.deleteMessage returns false, the message stays in the list and the screen does
      // not change.
      if (GameApp.deleteMessage(messageInfo.key)) {
         MessageScreen.removeMessage(messageInfo);
         GameApp.instance.pendingPhase = 6;
      }

   }
}
