/*
 * Shows the logged-in user's friends. The screen has a header with the name and a (修改) link, 添加好友
 * and 请求列表 buttons, a 我的好友 caption with a search field and a 查找 button, and a paged list with 发信息
 * and 删除 on each friend. refresh moves focus between these parts by flipping their focused or
 * updating flags on repeatAction, and onSelect acts on whichever part reports a selection.
 * Searching filters the current page in memory and rebuilds the list, while shownFriends keeps
 * rows and users aligned. The page data and counters are static and are reloaded through
 * FriendListReloadThread.
 */
package unnamed;

import java.util.Vector;

/**
 * 好友列表
 */
public final class FriendsScreen extends TitlePanel {
	private static int friendPage = 1;
	private static int friendPageSize = 10;

	private static int friendPageCount = 0;
	private static int friendFirstPage = 0;

	public ItemList friendList;
	/**
	 * Current page of friends from GameApp; search filters it without changing it.
	 */
	public static Vector friends;

	private ImageListItem header;

	public TextButton addFriendButton;///添加好友
	public LabelField searchField;
	private TextButton searchButton;///搜索
	private TextButton backButton;

	private int yOffset;

	/**
	 * Friend chosen for deletion, kept for FriendDeleteDialog.
	 */
	public static UserInfo pendingFriend = null;

	// 当前列表中显示的好友
	private Vector shownFriends;

	public FriendsScreen() {
		initFriendData();

		this.font = Theme.smallFont;

		yOffset = this.clipY;
		header = new HighlightItem(this, yOffset, width);
		addItem(header);
		header.setIcon(Draw.loadImage(GameApp.iconPath));
		buildHeader();
		yOffset += header.height;
		
		// width 240 gives cell 26 and buttons 80 wide at x=26 and x=132.
		int cellWidth = (width/3)/3;
		yOffset+=4;
		addFriendButton =new TextButton("添加好友",Theme.smallFont,width/3);
		addFriendButton.x=cellWidth;
		addFriendButton.y=yOffset;
		addFriendButton.height=21;
		// The buttons start unfocused; buildFriendList, called at the end of the constructor,
		// gives focus to 添加好友.
		addFriendButton.focused=false;
		addItem(addFriendButton);
		
		backButton =new TextButton("请求列表",Theme.smallFont,width/3);
		backButton.x=cellWidth+addFriendButton.x+addFriendButton.width;
		backButton.y=yOffset;
		backButton.height=21;
		backButton.focused=false;
		addItem(backButton);
		
		yOffset =addFriendButton.y+addFriendButton.height;
		yOffset+=4;
		TextItem label =createCaptionBar("我的好友", 25, yOffset, 6);
		
		searchButton =TextButton.createButton("查找", Theme.smallFont);
		searchButton.height=21;
		// Centres the 21 px button in the 25 px caption: (25-21)>>1 = 2.
		searchButton.y =yOffset+((25-searchButton.height)>>1); 
		searchButton.x=width-6-searchButton.width;
		addItem(searchButton);
		
		// The field fills the gap from 6 px past the caption text up to the 查找 button. For
		// example, label.x 6, text 48 wide and the button at x=194 give x=66 and a width of 128.
		int startX =label.x +Theme.smallFont.stringWidth(label.text)+6+6;
		int endX =searchButton.x;
		int fieldWidth = endX-startX;
		searchField =new LabelField(null,Theme.smallFont,fieldWidth);
		searchField.x=startX;
	    searchField.valueX =0;
	    searchField.valueWidth=searchField.width;
	    searchField.height=21;
	    // Uses the button's height, so the field and the button share one y.
	    searchField.y =yOffset+((25-searchButton.height)>>1); 
		addItem(searchField);
		
		yOffset+= 25;
		buildFriendList(friends);
	}

	/**
	 * Only (修改) is added to entries, so it is the header's single selectable part; it sits right
	 * after the user name on the same row.
	 */
	public final void buildHeader() {
		TextPane form = new TextPane();
		form.font = Theme.smallFont;
		form.paddingTop = 20;

		TextItem item = form.addText(GameApp.loginUser.userName, 4158986);
		TextItem textItem = new TextItem(4158986, "(修改)");
		textItem.x =item.x+item.width;
		textItem.y =item.y;
		textItem.height=item.height;
		textItem.width =form.font.stringWidth("(修改)");
		
		form.items.addElement(textItem);
		form.entries.addElement(textItem);
		form.updating =false;
		form.fitToContent();
	
		header.layoutIn(form);
	}

	private static void initFriendData() {
		// Page count and page are copied from GameApp straight after the fetch.
		friends = GameApp.getFriendList(friendPage, friendPageSize);

		friendPageCount = GameApp.pageCount;
		friendPage = friendFirstPage = GameApp.currentPage;
	}
	

	public final void refresh() {
		super.refresh();

		if (GameCanvas.pressAction == 98) {
			GameApp.instance.pendingPhase = 0;
		}  else if (GameCanvas.pressAction == 99) {// 右软操作
			GameApp.resume();
		}
		
		// Focus chain: the header, then 添加好友 and 请求列表 side by side, then the search field and 查找,
		// then the list. At most one branch runs per call, namely the first whose flag is set.
		if(header.textBox.updating){
			if(GameCanvas.repeatAction == 6){// 下
				header.textBox.updating =false;
				addFriendButton.focused =true;
			}else if(GameCanvas.repeatAction == 8){// 确定
				GameApp.getInputDialog().show((byte)1);//修改昵称
			}
		}else if(addFriendButton.focused){
			switch (GameCanvas.repeatAction) {
			case 1:// 上
				header.textBox.updating =true;
				header.textBox.selectIndex(0);
				this.friendList.updating =false;
				addFriendButton.focused =false;
				break;
			case 5:// 右
				addFriendButton.focused =false;
				backButton.focused =true;
				break;
			case 6:// 下
				addFriendButton.focused =false;
				searchField.focused=true;
				break;

			case 8:// 确定
				// A confirm press is passed to the focused control's own refresh.
				addFriendButton.refresh();
				break;

			default:
				break;
			}
		}else if(this.backButton.focused){
			switch (GameCanvas.repeatAction) {
			case 1:// 上
				header.textBox.updating =true;
				header.textBox.selectIndex(0);
				this.friendList.updating =false;
				backButton.focused =false;
				break;
				
			case 2:// 左
				addFriendButton.focused =true;
				backButton.focused =false;
				break;
			case 6:// 下
				backButton.focused =false;
				searchField.focused =true;
				break;
			case 8:// 确定
					backButton.refresh();
					break;
			default:
				break;
			}
		}else if(this.searchField.focused){//搜索框
			switch (GameCanvas.repeatAction) {
				case 1:// 上
					addFriendButton.focused =true;
					searchField.focused =false;
					break;

				case 5:// 右
					searchField.focused =false;
					searchButton.focused =true;
					break;
				case 6:// 下
					// Down enters the list only when it has rows; otherwise focus stays on the
					// field.
					if(this.friendList.items.size()>0){
						searchField.focused =false;
						friendList.updating =true;
						friendList.selectIndex(0);
					}
					
					break;
				case 8:// 确定
					searchField.refresh();
					break;
				
				default:
					break;
			}
		}else if(searchButton.focused){//搜索按钮
			switch (GameCanvas.repeatAction) {
			case 1:// 上
				addFriendButton.focused =true;
				searchButton.focused =false;
				break;
			case 2:// 左
				searchField.focused =true;
				searchButton.focused =false;
				break;
			case 6:// 下
				if(this.friendList.items.size()>0){
					searchButton.focused =false;
					friendList.updating =true;
					friendList.selectIndex(0);
				}
				break;
			case 8:// 确定
					searchButton.refresh();
					break;
			
			default:
				break;
		}
		}else if(this.friendList.updating){//列表
			friendList.refresh();
			// The list clears its own updating flag when up is pressed on its first row, and focus
			// then lands on the search field.
			if(!friendList.updating){
				this.searchField.focused =true;
			}
		}
	}

	
	public final void onSelect(Object sender, int index) {
		if(sender == addFriendButton){
			GameApp.instance.pendingPhase = 7;
		}else if(sender==searchButton){
			// Null field text counts as empty, which shows the whole page again.
			String value =searchField.text==null?"":searchField.text.trim();
			Vector humans;
			if(value!=null && !"".equals(value)){
				Vector searchs =new Vector();
				for (int i = 0; i < friends.size(); i++) {
					UserInfo userInfo =(UserInfo)friends.elementAt(i);
					// Keeps any user whose name contains the text; the match is case-sensitive.
					if(userInfo.userName.indexOf(value)>=0) searchs.addElement(userInfo);
				}
				humans =searchs;
			}else{
				humans =friends;
			}
			
			// The old list is removed first, because buildFriendList adds a new one to children.
			removeFromList();
			buildFriendList(humans);
		}else if (sender == friendList) {
			// Friend rows are ImageListItems, and any other row is taken as the pager row.
			if(friendList.selectedItem() instanceof ImageListItem){
				TextPane textBlock =((ImageListItem)friendList.selectedItem()).textBox;
			
				if(textBlock.selectedIndex==0){//聊天
					// shownFriends is indexed rather than friends, so a filtered list still picks
					// the right user.
					ChatComposeScreen.contact =(UserInfo)shownFriends.elementAt(friendList.selectedIndex);
					GameApp.instance.pendingPhase = 9;
				}else{//删除
					pendingFriend =(UserInfo)shownFriends.elementAt(friendList.selectedIndex);
					FriendDeleteDialog dialog = new FriendDeleteDialog(this);
					dialog.setMessage("确认删除?");
					GameApp.screens[1] = dialog;
				}
			}else{
			   MenuItemLayout currentItem =(MenuItemLayout) friendList.selectedItem();
			   TextPane textBlock =currentItem.textBlock;
			   TextItem textItem =(TextItem)textBlock.entries.elementAt(textBlock.selectedIndex);
			   
			  if(textItem.text.equals("上一页")){
				    // The counter changes before the reload thread fetches the page.
				    friendPage--;
					loadFriendsPage();
			  }else{
				   friendPage++;
				   loadFriendsPage();
			  }
			}
		}else if (sender == searchField) {
			GameApp.getInputDialog().show((byte)2);
		}else if(sender == backButton){
			GameApp.instance.pendingPhase = 51;
		}
	}
	
	private void loadFriendsPage() {
		GameApp.showLoading();
		Thread t =new FriendListReloadThread(this);
		t.start();
	}

	/**
	 * Rebuilds the list from humans, records them as shownFriends, and resets focus to 添加好友.
	 */
	public final void buildFriendList(Vector humans) {
		shownFriends = humans;
		friendList =new KeyNavigator();
		friendList.setWidth(width);
		// Up past the first row releases the list; down past the last row wraps to the first.
		friendList.releaseAtTop =true;
		
		friendList.updating =false;
		// The list is added to children before its rows exist; removeFromList takes it out again
		// on the next rebuild.
		addItem(friendList);
		for (int i = 0; i < humans.size(); i++) {
			UserInfo info = (UserInfo) humans.elementAt(i);

			ImageListItem item = new ImageListItem();
			item.highlighted = true;
			item.width = friendList.contentWidth;
			item.setIcon(ProfileHeadItem.headSmall);

			TextPane form = new TextPane();
			form.paddingLeft = (byte) (width / 12);
			form.itemGap = 2;
			form.paddingTop = 2;
			form.font = Theme.smallFont;
			form.clipEnabled = false;

			item.layoutIn(form);
			form.addText(info.userName, 0);
			TextItem item2 = form.addText("发信息", 4158986);
			form.entries.addElement(item2);
			
			TextItem item3 = new TextItem(4158986,"删除",form.font);
			form.appendSameRow(item3);
			item3.x =item3.x+10;
			form.entries.addElement(form.items.lastElement());
			
			form.updating =false;
			form.selectIndex(0);
			
			item.layoutIn(form);

			friendList.appendItem(item);
			item.layoutIn(form);
		}

		// An empty result shows a placeholder row instead of the pager.
		if (humans.size() == 0) {
			friendList.appendItem(Draw.createEmptyItem(friendList.contentWidth,(byte) (width / 40)));
		} else {
			Draw.addPager(friendList, width, friendPageCount, friendFirstPage);
		}
		
		// Height runs from yOffset to clipHeight+25; clipHeight 280 and yOffset 120 give 185.
		friendList.setBounds(0, yOffset, width, clipHeight+25-yOffset);
		// Resetting focus to 添加好友 means a search leaves focus at the top rather than on 查找.
		addFriendButton.focused =true;
		searchButton.focused =false;
		friendList.updating =false;
	}

	private void removeFromList() {
		children.removeElement(friendList);
	}

	/**
	 * The data is static, so the page argument is not used; the call refreshes friends and the
	 * counters.
	 */
	public static final void reinitFriendData(FriendsScreen page) {
		FriendsScreen.initFriendData();
	}

	public static final void removeListItem(FriendsScreen page) {
		page.removeFromList();
	}

}
