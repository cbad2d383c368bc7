/*
 * Header row for the logged-in user: a head image and a text row with the user name and an edit
 * link. The static block loads shared icons that other screens read, such as the achievement icon
 * on FriendAchieveScreen tiles. With no loginUser, a built-in placeholder profile is shown.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ProfileHeadItem extends ImageListItem {
   /**
    * Bundled image used when GameApp.iconPath gives no image.
    */
   private static Image defaultHead = Draw.loadImage("/res/head.png");
   public static Image headSmall;
   public static Image achieveIcon;
   public static Image unreadIcon;
   public static Image lockIcon;
   public UserInfo info;
   private Image headImage;

   static {
      headSmall = Draw.loadImage("/res/head_s.png");
      achieveIcon = Draw.loadImage("/res/achieve_icon.png");
      lockIcon = Draw.convertImage(Draw.loadImage("/res/lock.png"));
      unreadIcon = Draw.loadImage("/res/unreadMsg.png");
   }

   public ProfileHeadItem(int top, int width) {
      super(top, width);
      // Without a logged-in user, a fixed placeholder UserInfo fills the fields.
      if (GameApp.loginUser == null) {
         this.info = new UserInfo();
         this.info.userName = "叮当";
         this.info.province = "江苏";
         this.info.city = "南京";
         this.info.signature = "开心";
      } else {
         this.info = GameApp.loginUser;
      }

      this.headImage = Draw.loadImage(GameApp.iconPath);
      if (this.headImage == null) {
         this.headImage = defaultHead;
      }

      this.setIcon(this.headImage);
      this.buildInfoRow();
   }

   public final TextPane buildInfoRow() {
      TextPane row;
      (row = new TextPane()).font = Theme.smallFont;
      // This first layoutIn gives the row its bounds before text is added to it.
      this.layoutIn(row);
      row.paddingTop = 10;
      TextItem nameItem = row.addText(this.info.userName, 4158986);
      TextItem editItem;
      (editItem = new TextItem(4158986, "(修改)")).x = nameItem.x + nameItem.width;
      editItem.y = nameItem.y;
      editItem.height = nameItem.height;
      editItem.width = row.font.stringWidth("(修改)");
      row.items.addElement(editItem);
      row.entries.addElement(editItem);
      row.updating = false;
      row.fitToContent();
      // Laid out again after fitToContent() so the item height matches the finished row.
      this.layoutIn(row);
      return row;
   }

   public final void drawText(Graphics g) {
      // The background is filled before the icon and text are drawn over it.
      this.fillBackground(g, 15527148);
      super.drawText(g);
   }
}
