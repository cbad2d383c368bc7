package unnamed;

/**
 * List navigation that also moves focus inside the text box of image and card rows.
 */
public final class KeyNavigator extends ItemList {
   public final void handleKeys() {
      TextItem current;
      if ((current = this.getSelected()) instanceof ImageListItem) {
         ImageListItem item;
         if ((item = (ImageListItem)this.getSelected()) != null) {
            // The old row's box is deactivated before moving, so only the newly selected row's box
            // stays active.
            item.textBox.active = false;
         }

         super.handleKeys();
         TextItem next;
         if ((next = this.getSelected()) instanceof ImageListItem && (item = (ImageListItem)next) != null) {
            item.textBox.active = true;
            // Actions 2 and 5 step the focus within the box even when the selected row did not
            // change.
            if (GameCanvas.repeatAction == 2) {
               --item.textBox.index;
            } else if (GameCanvas.repeatAction == 5) {
               ++item.textBox.index;
            }

            item.textBox.updateFocus();
         }
      } else if (current instanceof CardItem) {
         CardItem item;
         if ((item = (CardItem)this.getSelected()) != null) {
            item.textBox.active = false;
         }

         super.handleKeys();
         TextItem next;
         if ((next = this.getSelected()) instanceof CardItem && (item = (CardItem)next) != null) {
            item.textBox.active = true;
            if (GameCanvas.repeatAction == 2) {
               --item.textBox.index;
            } else if (GameCanvas.repeatAction == 5) {
               ++item.textBox.index;
            }

            item.textBox.updateFocus();
         }
      } else if (GameCanvas.repeatAction == 6) {
         this.select(this.index + 1);
      } else if (GameCanvas.repeatAction == 1) {
         this.select(this.index - 1);
      }

   }
}
