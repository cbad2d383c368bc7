/*
 * Confirmation dialog: when result is 1 it asks MessageDetailScreen to delete its message, and any
 * other result does nothing.
 */
package unnamed;

public final class MessageDetailDeleteDialog extends DialogPanel {
   private MessageDetailScreen screen;

   public MessageDetailDeleteDialog(MessageDetailScreen screen) {
      this.screen = screen;
   }

   public final void onConfirm() {
      if (this.result == 1) {
         MessageDetailScreen.deleteMessage(this.screen);
      }

   }
}
