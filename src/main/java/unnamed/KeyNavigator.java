/*
 * A list that passes up and down focus into the text pane nested in the selected row, for
 * ImageListItem and MenuItemLayout rows. Before super.refresh it turns off updating on the current
 * row's pane. Afterwards it turns updating on for the newly selected row's pane, steps that pane's
 * selectedIndex on repeatAction 2 or 5, and calls applySelection. For other rows, actions 6 and 1
 * step the list's own selection by one.
 */
package unnamed;

public final class KeyNavigator extends ItemList {
   public final void refresh() {
      TextItem current;
      if ((current = this.selectedItem()) instanceof ImageListItem) {
         ImageListItem item;
         if ((item = (ImageListItem)this.selectedItem()) != null) {
            item.textBox.updating = false;
         }

         super.refresh();
         TextItem next;
         if ((next = this.selectedItem()) instanceof ImageListItem && (item = (ImageListItem)next) != null) {
            item.textBox.updating = true;
            // Action 2 moves the inner selection back one entry and action 5 moves it forward.
            if (GameCanvas.repeatAction == 2) {
               --item.textBox.selectedIndex;
            } else if (GameCanvas.repeatAction == 5) {
               ++item.textBox.selectedIndex;
            }

            item.textBox.applySelection();
         }
      } else if (current instanceof MenuItemLayout) {
         MenuItemLayout item;
         if ((item = (MenuItemLayout)this.selectedItem()) != null) {
            item.textBlock.updating = false;
         }

         super.refresh();
         TextItem next;
         if ((next = this.selectedItem()) instanceof MenuItemLayout && (item = (MenuItemLayout)next) != null) {
            item.textBlock.updating = true;
            if (GameCanvas.repeatAction == 2) {
               --item.textBlock.selectedIndex;
            } else if (GameCanvas.repeatAction == 5) {
               ++item.textBlock.selectedIndex;
            }

            item.textBlock.applySelection();
         }
      } else if (GameCanvas.repeatAction == 6) {
         this.selectIndex(this.selectedIndex + 1);
      } else if (GameCanvas.repeatAction == 1) {
         this.selectIndex(this.selectedIndex - 1);
      }

   }
}
