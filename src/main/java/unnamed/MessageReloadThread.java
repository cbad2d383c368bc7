/*
 * Worker thread that clears the cached messages so the next fetch runs, rebuilds the message list,
 * reattaches it with input focus, and finally hides the loading indicator.
 */
package unnamed;

public final class MessageReloadThread extends Thread {
  public MessageReloadThread(MessageScreen screen) {
    owner = screen;
  }

  public final void run() {
    MessageScreen.messages = null;
    MessageScreen.refreshMessages(owner);
    MessageScreen.detachMessageList(owner);
    MessageScreen.rebuildList(owner);
    owner.addItem(owner.messageList);
    owner.headerPanel.textBox.updating = false;
    owner.messageList.updating = true;
    owner.messageList.selectFirst();
    GameApp.hideLoading();
  }

  private MessageScreen owner;
}
