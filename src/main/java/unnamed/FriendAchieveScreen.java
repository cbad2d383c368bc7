/*
 * Shows a friend's unlocked achievements, for the static friendKey and friendName set before
 * construction. The constructor keeps only the unlocked entries from
 * GameApp.getFriendAchievements, then builds a header with the game icon and title, a caption bar,
 * and one tile per achievement inside a scrolling list. An empty list gets a single placeholder
 * item. refresh handles the leave actions and passes input to the list.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Image;

public final class FriendAchieveScreen extends TitlePanel {
   public static String friendKey;
   public static String friendName;
   private ItemList listView;
   private Vector achievements;
   private ImageListItem headItem;

   public FriendAchieveScreen() {
      System.out.println("...........friend achieve init 1");
      this.achievements = new Vector<>();

      Vector achieves;
      int count;
      int index;
      // The size is read once, and only entries with unlocked set are copied into achievements.
      for (count = (achieves = GameApp.getFriendAchievements(friendKey)).size(), index = 0; index < count; ++index) {
         AchievementInfo info;
         if ((info = (AchievementInfo)achieves.elementAt(index)).unlocked) {
            this.achievements.addElement(info);
         }
      }

      System.out.println("...........friend achieve init 2");
      this.font = Theme.smallFont;
      this.listView = new TopScrollPanel(this);
      this.listView.setWidth(this.width);
      // Updating stays off while the list is filled, and is switched on at the end just before
      // selectFirst.
      this.listView.updating = false;
      int top = this.clipY;
      // The header starts at the top of the clip area, and its height decides where the caption
      // bar goes.
      this.headItem = new PlayerItem(this, top, this.clipWidth);
      this.addItem(this.headItem);
      this.headItem.setIcon(Draw.loadImage(GameApp.iconPath));
      TextPane nameText;
      (nameText = new TextPane()).font = Theme.smallFont;
      nameText.paddingTop = 20;
      nameText.addText(GameApp.gameTitle, 4158986);
      this.headItem.layoutIn(nameText);
      int listTop = top + this.headItem.height;
      this.createCaptionBar(new StringBuffer("好友").append(friendName).append("的成就").toString(), 25, listTop, 6);
      listTop += 25;
      // The list takes the height left under the header and the 25-pixel title. With clipY 30
      // and a 40-pixel header it starts at 95 and is clipHeight minus 65 high.
      this.listView.setBounds(0, listTop, this.clipWidth, this.clipHeight - (listTop - this.clipY));
      Image starIcon = Draw.loadImage("/res/star.png");
      Image unlockIcon = Draw.loadImage("/res/lock-open.png");
      int total = this.achievements.size();

      for (int offset = 0; offset < total; ++offset) {
         System.out.println(".................1");
         AchievementInfo achievement = (AchievementInfo)this.achievements.elementAt(offset);
         ImageListItem tile;
         (tile = new ImageListItem()).highlighted = true;
         tile.setIcon(ProfileHeadItem.achieveIcon);
         tile.width = this.listView.contentWidth;
         TextPane detailText;
         (detailText = new TextPane()).paddingLeft = (byte)(this.width / 40);
         detailText.itemGap = 2;
         detailText.paddingTop = 2;
         detailText.font = Theme.smallFont;
         detailText.clipEnabled = false;
         // This first layout gives the pane its width before Draw.layoutText reads contentWidth;
         // the later calls size the tile to the finished text and recompute the pane's bounds from
         // the tile's y after appendItem.
         tile.layoutIn(detailText);
         TextItem titleItem;
         (titleItem = detailText.addText(achievement.title, 0)).font = Theme.defaultFont;
         detailText.appendItem(new ImageItem(0, starIcon));
         detailText.addLine(new StringBuffer().append(achievement.points).toString(), 0);
         System.out.println(".................2");
         Draw.layoutText(detailText, achievement.description, detailText.contentWidth, 0);
         detailText.appendItem(new ImageItem(0, unlockIcon));
         detailText.addLine(Draw.formatTime(achievement.unlockDate), 0);
         detailText.updating = false;
         detailText.selectIndex(0);
         tile.layoutIn(detailText);
         this.listView.appendItem(tile);
         tile.layoutIn(detailText);
      }

      // With no unlocked achievements, a placeholder item of the same width stands in for the
      // list.
      if (total == 0) {
         this.listView.appendItem(Draw.createEmptyItem(this.listView.contentWidth, (byte)(this.width / 40)));
      }

      this.addItem(this.listView);
      this.listView.updating = true;
      this.listView.selectFirst();
   }

   public final void refresh() {
      super.refresh();
      if (GameCanvas.pressAction == 98) {
         // Action 98 sets pending phase 2, and action 99 resumes.
         GameApp.instance.pendingPhase = 2;
      } else if (GameCanvas.pressAction == 99) {
         GameApp.resume();
      }

      this.listView.refresh();
   }
}
