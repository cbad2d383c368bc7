/*
 * Confirmation dialog: when result is 1 it deletes MessageScreen.selectedMessage through the
 * owning screen, and any other result does nothing.
 */
package unnamed;

public final class MessageDeleteDialog extends DialogPanel {
   private MessageScreen screen;

   public MessageDeleteDialog(MessageScreen screen) {
      this.screen = screen;
   }

   public final void onConfirm() {
      if (this.result == 1) {
         MessageScreen.deleteSelected(this.screen, MessageScreen.selectedMessage);
      }

   }
}
