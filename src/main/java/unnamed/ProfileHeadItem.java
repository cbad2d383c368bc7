package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Header row showing the player's head image and nickname, followed by an edit link.
 */
public final class ProfileHeadItem extends ImageListItem {
   private static Image defaultHead = Draw.loadImage("/res/head.png");
   public static Image headSmall;
   public static Image achieveIcon;
   public static Image unreadIcon;
   public static Image lockIcon;
   public UserInfo info;
   private Image headImage;

   static {
      // lockIcon goes through Draw.convertImage, while the other icons are used as loaded.
      headSmall = Draw.loadImage("/res/head_s.png");
      achieveIcon = Draw.loadImage("/res/achieve_icon.png");
      lockIcon = Draw.convertImage(Draw.loadImage("/res/lock.png"));
      unreadIcon = Draw.loadImage("/res/unreadMsg.png");
   }

   public ProfileHeadItem(int top, int width) {
      super(top, width);
      // Without a logged-in user, a fixed sample profile is shown.
      if (GameApp.currentUser == null) {
         this.info = new UserInfo();
         this.info.nickname = "叮当";
         this.info.province = "江苏";
         this.info.city = "南京";
         this.info.mood = "开心";
      } else {
         this.info = GameApp.currentUser;
      }

      this.headImage = Draw.loadImage(GameApp.iconPath);
      // Falls back to the bundled head when the icon path yields no image.
      if (this.headImage == null) {
         this.headImage = defaultHead;
      }

      this.setIcon(this.headImage);
      this.buildInfoRow();
   }

   public final TextPane buildInfoRow() {
      TextPane row;
      (row = new TextPane()).font = Theme.smallFont;
      this.layoutIn(row);
      row.hSpacing = 10;
      TextItem nameItem = row.appendText(this.info.nickname, 4158986);
      TextItem editItem;
      (editItem = new TextItem(4158986, "(修改)")).left = nameItem.left + nameItem.width;
      editItem.top = nameItem.top;
      editItem.height = nameItem.height;
      editItem.width = row.font.stringWidth("(修改)");
      row.items.addElement(editItem);
      row.focusItems.addElement(editItem);
      row.active = false;
      row.layout();
      // Laid out again after layout() so the item height matches the finished row.
      this.layoutIn(row);
      return row;
   }

   public final void drawText(Graphics g) {
      this.fillBackground(g, 15527148);
      super.drawText(g);
   }
}
