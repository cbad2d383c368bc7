/*
 * Screen with a header, a two-tab row and one list below it: tab 0 shows achievementList, built
 * from GameApp.getAchievements, and tab 1 shows friendList, built from the friend leaderboard.
 * Achievements are split once into the static unlockedItems and lockedItems vectors, and later
 * instances reuse them. Friend entries are fetched into the static friendEntries on the first
 * switch to tab 1, on an AchievementReloadThread behind a loading indicator. Switching tabs
 * changes which list sits in children and which has updating set, and refresh forwards input only
 * to the list of the selected tab. Choosing a friend row stores that friend's account and name in
 * FriendAchieveScreen's statics and sets pendingPhase to 10.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Image;

public final class AchievementScreen extends TitlePanel
{
  public AchievementScreen()
  {

    starIcon = Draw.loadImage("/res/star.png");
    unlockIcon = Draw.loadImage("/res/lock-open.png");
    
    // The split only runs while either static vector is null, so later screens reuse the first
    // split instead of calling getAchievements again.
    if ((lockedItems == null) || (unlockedItems == null)) {
      Vector accs = GameApp.getAchievements();
      int count = accs.size();

      lockedItems = new Vector();
      unlockedItems = new Vector();

      for (int i = 0; i < count; i++)
      {
        AchievementInfo acc = (AchievementInfo)(accs.elementAt(i));

        if (!acc.unlocked)
          lockedItems.addElement(acc);
        else
          unlockedItems.addElement(acc);
      }
    }

    font = Theme.smallFont;

    // contentTop tracks the next free y position: it starts at the clip top and moves past the
    // header and then the 25-high tab row before the list is placed.
    contentTop = clipY;
    header = new AchievementPanel(this, contentTop, width);
    addItem(header);

    header.setIcon(Draw.loadImage(GameApp.iconPath));

    TextPane textPane = new TextPane();
    textPane.font = Theme.plainFontAlt;
    textPane.paddingTop = 20;
    textPane.addText(GameApp.gameTitle, 4158986);
    header.layoutIn(textPane);

    contentTop += header.height;
    // The 25 here matches the advance of contentTop below; with this screen as listener, tab
    // choices arrive in onSelect.
    tabBar = createTwoButtonRow("我的成就", "好友成就", 25, contentTop, 10);
    
    tabBar.listener = this;
    // The tab row starts inactive; refresh activates it on pressAction 5 or 2, and onSelect
    // deactivates it after each tab choice.
    tabBar.updating = false;

    contentTop+= 25;
    buildAchievementList();
    addItem(achievementList);
    // achievementList starts as the active list with its first row selected, matching the initial
    // tab 0.
    achievementList.updating = true;
    achievementList.selectFirst();
  }

  /**
   * Builds one row per achievement, all unlocked ones first (achieve icon, bold title, star with
   * points, description, unlock time), then the locked ones (lock icon, bold title, description).
   * The list fills the clip area below contentTop: with clipY 20, contentTop 120 and clipHeight
   * 300 its height is 300 - (120 - 20) = 200.
   */
  private void buildAchievementList()
  {
    achievementList = new ItemList();
    achievementList.setWidth(width);
    achievementList.updating = false;
    achievementList.setBounds(0, contentTop, width, clipHeight - (contentTop - clipY));

    int color = 0;
    int cnt = unlockedItems.size();

    for (int i = 0; i < cnt; i++)
    {
      AchievementInfo acc = (AchievementInfo)(unlockedItems.elementAt(i));
      ImageListItem item = new ImageListItem();
      item.highlighted = true;
      item.setIcon(ProfileHeadItem.achieveIcon);
      item.width = achievementList.contentWidth;

      TextPane textPane = new TextPane();
      // Left padding is a fortieth of the screen width, so a width of 240 gives 6.
      textPane.paddingLeft = (byte)(width / 40);
      textPane.itemGap = 2;
      textPane.paddingTop = 2;
      textPane.font = Theme.smallFont;
      textPane.clipEnabled = false;
      item.layoutIn(textPane);

      TextItem textItem = textPane.addText(acc.title, color);

      textItem.font = Theme.boldSmallFont;
      // The star image and the points line together form the score row.
      textPane.appendItem(new ImageItem(0, starIcon));
      textPane.addLine(new StringBuffer().append(acc.points).toString(), 0);

      // The description is laid out against the pane's content width, after the title and score
      // rows.
      Draw.layoutText(textPane, acc.description, textPane.contentWidth, color);

      textPane.appendItem(new ImageItem(0, unlockIcon));
      // The unlock date goes through Draw.formatTime before being shown.
      textPane.addLine(Draw.formatTime(acc.unlockDate), 0);
      textPane.updating = false;
      textPane.selectIndex(0);

      item.layoutIn(textPane);

      achievementList.appendItem(item);
      item.layoutIn(textPane);
    }

    cnt = lockedItems.size();

    // Locked rows carry no points, unlock icon or unlock time, and use colour 0 for all text.
    for (int i = 0; i < cnt; i++)
    {
      AchievementInfo acc = (AchievementInfo)(lockedItems.elementAt(i));
      ImageListItem item = new ImageListItem();
      item.highlighted = true;
      item.setIcon(ProfileHeadItem.lockIcon);
      item.width = achievementList.contentWidth;

      TextPane textPane = new TextPane();
      textPane.paddingLeft = (byte)(width / 40);
      textPane.itemGap = 2;
      textPane.paddingTop = 2;
      textPane.font = Theme.smallFont;
      textPane.clipEnabled = false;
      item.layoutIn(textPane);

      TextItem textItem = textPane.addText(acc.title, 0);
      textItem.font = Theme.boldSmallFont;

      Draw.layoutText(textPane, acc.description, textPane.contentWidth, 
        0);

      item.layoutIn(textPane);
      achievementList.appendItem(item);
      item.layoutIn(textPane);
      textPane.updating = false;
      textPane.selectIndex(0);
    }
  
  }

  /**
   * Rebuilds friendList from friendEntries on every call, one row per friend showing the name and
   * the friend's gameFeint value beside the star icon; with no friends a single placeholder row
   * from Draw.createEmptyItem is added instead. It reads friendEntries, so loadFriendEntries has
   * to run first.
   */
  private void buildFriendList() {
	 
	    friendList = new ItemList();
	    friendList.listener = this;
	    friendList.setWidth(width);

	    friendList.updating = false;
	    friendList.setBounds(0, contentTop, width, clipHeight - (contentTop - clipY));

	    int color = 0;
	    int cnt = friendEntries.size();
	    
	    System.out.println("..........num:"+cnt); 
	    
	    for (int i = 0; i < cnt; i++)
	    {
	      UserInfo friend = (UserInfo)(friendEntries.elementAt(i));
	      ImageListItem item = new ImageListItem();
	      item.highlighted = true;
	      item.setIcon(ProfileHeadItem.achieveIcon);
	      item.width = friendList.contentWidth;

	      TextPane textPane = new TextPane();
	      textPane.paddingLeft = (byte)(width / 40);
	      textPane.itemGap = 2;
	      textPane.paddingTop = 2;
	      textPane.font = Theme.smallFont;
	      textPane.clipEnabled = false;
	      item.layoutIn(textPane);

	      TextItem textItem = textPane.addText(friend.userName, color);

	      textItem.font = Theme.boldSmallFont;
	             
	      System.out.println( friend.userName); 
	      textPane.appendItem(new ImageItem(0, starIcon));
	      textPane.addLine(new StringBuffer().append(friend.gameFeint).toString(), 0);

	      item.layoutIn(textPane);
	      // Rows are appended one per entry in friendEntries order, so a row's index in friendList
	      // equals its friend's index in friendEntries, which onSelect relies on.
	      friendList.appendItem(item);
	      item.layoutIn(textPane);
	      textPane.updating = false;
	      textPane.selectIndex(0);
	    }

	    if (cnt == 0)
	      friendList.appendItem(Draw.createEmptyItem(friendList.contentWidth, 
	        (byte)(width / 40)));
  }
  
  /**
   * Input for this frame goes to the tab row when pressAction is 5 or 2, then to the list of the
   * selected tab; pressAction 98 sets pendingPhase to 0 and 99 calls GameApp.resume.
   */
  public final void refresh()
  {
    super.refresh();

    if ((GameCanvas.pressAction == 5) || (GameCanvas.pressAction == 2))
    {
      tabBar.updating = true;
      tabBar.refresh();
    }

    if (tabBar.selectedIndex == 0)
      achievementList.refresh();
    else {
      friendList.refresh();
    }

    if (GameCanvas.pressAction == 98)
    {
      GameApp.instance.pendingPhase = 0;
    }
    else if (GameCanvas.pressAction == 99)
    {
      GameApp.resume();
    }
  }

  
  public final void onSelect(Object src, int selectedIndex)
  {
    if (src == tabBar)
    {
      // Tab 0 puts achievementList back in children and makes it the updating list.
      if (tabBar.selectedIndex == 0)
      {
        children.removeElement(friendList);
        children.addElement(achievementList);
        friendList.updating = false;
        achievementList.updating = true;
      }
      else
      {
    	// The first visit to tab 1 fetches friends off the calling thread, and that thread builds
    	// and attaches the list itself; later visits rebuild friendList from the cached
    	// friendEntries at once.
    	if(friendEntries == null) {
	        GameApp.showLoading();
	        Thread friendLoadThread = new AchievementReloadThread(this);
	        friendLoadThread.start();
    	}
    	else {
          buildFriendList();
          
          children.removeElement(achievementList);
          children.addElement(friendList);
          friendList.updating = true;
          achievementList.updating = false;
          friendList.listener = this;
          friendList.selectFirst();
    	}
      }

      // Focus leaves the tab row after any tab choice, so the next keys reach the list.
      tabBar.updating = false;
    }
    else if (src == friendList && friendList.selectedItem() instanceof ImageListItem)
    {
      // Only friend rows act here; the placeholder row of an empty list stands for no friend.
    	System.out.println("......1");
      UserInfo f = (UserInfo)(friendEntries.elementAt(friendList.selectedIndex));
      FriendAchieveScreen.friendKey = f.account;
      FriendAchieveScreen.friendName = f.userName;
      System.out.println("......user");
      // The friend's account and name are stored before pendingPhase changes to 10.
      GameApp.instance.pendingPhase = 10;
    }
  }

  /**
   * Fetches the friend leaderboard into the static friendEntries and removes the entry whose
   * account equals the logged-in user's, so the player is not listed among their friends. A null
   * result leaves friendEntries null, so the next call fetches again.
   */
  public static final void loadFriendEntries(AchievementScreen screen)
  {
    if (friendEntries == null) {
	  friendEntries = GameApp.getFriendFeintLeaderboard();
      System.out.println(".................1");
	  
	  if (friendEntries != null) 
      {
        int count = friendEntries.size();
        for (int i = 0; i < count; i++)
          if (((UserInfo)(friendEntries.elementAt(i))).account.equals(GameApp.loginUser.account))
          {
            friendEntries.removeElementAt(i);
            // Only the first match is removed; breaking here also stops the loop from indexing the
            // shrunk vector past its new size.
            break;
          }
      }
	  
      System.out.println(".................2");
    }
  }

  /**
   * Static bridge so AchievementReloadThread can run the private buildFriendList.
   */
  public static final void refreshFriendList(AchievementScreen screen) {
    screen.buildFriendList();
  }


  public ItemList achievementList;
  /**
   * Static so the split survives between screen instances; both vectors are filled together in the
   * constructor.
   */
  public static Vector lockedItems;
  public static Vector unlockedItems;
  private ImageListItem header;
  private ItemList tabBar;
  private Image starIcon = null;
  private Image unlockIcon = null;
  public ItemList friendList;
  private int contentTop;
  /**
   * Null until the first non-null fetch; static and shared by every instance.
   */
  public static Vector friendEntries;
}
