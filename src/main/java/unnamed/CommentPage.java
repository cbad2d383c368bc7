/*
 * Builds the comment screen: a title bar with the game title, the page count and a 我要评论 link, then
 * a two-tab row, then a paged list below it. The comment tab is fetched synchronously in the
 * constructor. The second tab is built only when it is first chosen, on a load thread. refresh
 * moves focus down and up the chain of title bar, tabs and list by flipping each part's updating
 * flag. onSelect turns a list pick into a page change, a switch to SpeechPage or a delete prompt.
 * Page numbers, page counts and the picked comment are static, so they survive a rebuild of the
 * screen.
 */
package unnamed;

import java.util.Vector;

/**
 * 评论页面
 */
public final class CommentPage extends TitlePanel {
	/**
	 * Requested page. The pager raises or lowers it before a reload, and it is then replaced by
	 * the page GameApp reports.
	 */
	private static int commentPage = 1;
	private static int commentPageSize = 10;

	/**
	 * Page count and reported page for the comment tab, passed to Draw.addPager.
	 */
	private static int commentPageCount = 0;
	private static int commentFirstPage = 0;

	private static int friendPage = 1;
	private static int friendPageSize = 10;

	private static int friendPageCount = 0;
	private static int friendFirstPage = 0;

	public ItemList commentList;
	private Vector comments;

	private Vector friends;

	public ItemList friendList;
	private ItemList tabs;

	/**
	 * Comment picked in either tab; SpeechPage and deleteFriendEntry read it after onSelect sets
	 * it.
	 */
	private static CommentInfo selectedItem = null;

	/**
	 * Top of the next row to lay out; once the constructor finishes it marks where both lists
	 * start.
	 */
	private int yOffset;
	private ImageListItem header;

	public CommentPage() {
		this.initCommentData();

		this.font = Theme.smallFont;

		// yOffset starts at clipY and grows by each row's height; list bounds subtract clipY again so the
		// list gets the rest of clipHeight.
		yOffset = this.clipY;

		header =new TitleBar(this, yOffset,width);
		addItem(header);
		header.setIcon(Draw.loadImage(GameApp.iconPath));

		TextPane form = new TextPane();
		form.font = Theme.smallFont;
		form.paddingTop = 2;
		
		form.addText(GameApp.gameTitle, 4158986);
		form.addText("评论页数:" + commentPageCount + "页", 0);

		form.addText("我要评论", 4158986);
		// Registering the last text as an entry makes 我要评论 selectable. refresh only acts on the
		// title bar while entry 0 is selected.
		form.entries.addElement(form.items.lastElement());

		header.layoutIn(form);
		yOffset += header.height;

		// Tab row 25 px high. Its selectedIndex, 0 or 1, decides which list onSelect, refresh and
		// deleteFriendEntry work on.
		this.tabs = createTwoButtonRow("评论", "我的评论", 25, yOffset, 10);
		tabs.listener = this;
		tabs.updating = false;
		yOffset += 25;

		buildCommentList();
		addItem(this.commentList);
		// The list starts with focus, so the title bar and the tabs start inactive.
		commentList.updating = true;
		commentList.selectFirst();
	}

	private void buildCommentList() {
		commentList = new KeyNavigator();
		commentList.setWidth(width);
		commentList.updating = false;
		// Height example: clipY=20, header 40, tabs 25 gives yOffset 85; with clipHeight 300 the list
		// is 300-65=235 high.
		commentList.setBounds(0, yOffset, width, clipHeight - (yOffset - clipY));

		for (int i = 0; i < comments.size(); i++) {
			CommentInfo comment = (CommentInfo) comments.elementAt(i);

			ImageListItem item = new ImageListItem();
			item.highlighted = true;
			item.width = commentList.contentWidth;
			item.setIcon(ProfileHeadItem.headSmall);

			TextPane form = new TextPane();
			// width 240 gives 20; the byte cast wraps once width reaches 1536
			// (1536/12=128).
			form.paddingLeft = (byte) (width / 12);
			form.itemGap = 2;
			form.paddingTop = 2;
			form.font = Theme.smallFont;
			form.clipEnabled = false;

			item.layoutIn(form);

			// A null name is written back as "" so addText always receives a string.
			if (comment.name == null) {
				comment.name = "";
			}
			form.addText(comment.name, 0).font = Theme.boldSmallFont;
			form.addText(Draw.formatTime(comment.dateline), 0).font = Theme.boldSmallFont;

			form.addText(Draw.fitLine(comment.content, form.contentWidth, form.font), 0);
			// Only comments posted by the logged-in account get 查看 and 删除 entries. Other comments
			// keep an empty entries list, which onSelect reads as a plain view.
			if (comment.uid.equals(GameApp.loginUser.account)) {
				TextItem item2 = form.addText("查看", 4158986);
				form.entries.addElement(form.items.lastElement());

				TextItem item3 = form.addRightAligned("删除", 4158986);
				form.entries.addElement(form.items.lastElement());

				// Places 查看 10 px left of the right-aligned 删除; with 删除 at x=180 and 查看 24 wide,
				// 查看 lands at x=146.
				item2.x = item3.x - item2.width - 10;
			}

			item.layoutIn(form);

			commentList.appendItem(item);
			item.layoutIn(form);
		}

		// An empty page shows a placeholder row instead of the pager.
		if (comments.size() == 0) {
			commentList.appendItem(Draw.createEmptyItem(commentList.contentWidth,(byte) (width / 40)));
		}else{
		Draw.addPager(commentList, width, commentPageCount, commentFirstPage);
		}
	}
	
	
	private void initCommentData(){
		comments = GameApp.getGameComments(commentPage, commentPageSize);
		// initFriendData reads these same GameApp fields after its own fetch, so they are copied
		// straight after getGameComments.
		commentPageCount = GameApp.pageCount;
		commentPage = commentFirstPage = GameApp.currentPage;
	}

	/**
	 * Shows the loading indicator and reloads the comment tab on a CommentReloadThread, which uses
	 * the commentPage value already changed by onSelect.
	 */
	private void loadCommentPage() {
		GameApp.showLoading();
		Thread thread = new CommentReloadThread(this);
		thread.start();
	}

	private void loadFriendPage() {
		GameApp.showLoading();
		Thread thread = new MyCommentsReloadThread(this);
		thread.start();
	}

	/**
	 * Placing the dialog in GameApp.screens[1] shows it; the comment it refers to is the static
	 * selectedItem set just before.
	 */
	private void confirmDelete() {
		CommentDeleteDialog dialog = new CommentDeleteDialog(this);
		dialog.setMessage("确认删除?");
		GameApp.screens[1] = dialog;
	}

	public final void onSelect(Object source, int itemIndex) {
		if (source == tabs) {
			// Removing both lists and then re-adding commentList leaves exactly one list among the
			// children, and focus moves with it.
			if (tabs.selectedIndex == 0) {
				children.removeElement(friendList);
				children.removeElement(commentList);
				children.addElement(commentList);

				commentList.updating = true;
				// 第二页签尚未加载时列表为空
				if (friendList != null) {
					friendList.updating = false;
				}
			} else if (tabs.selectedIndex == 1) {
				// The second tab is fetched only on its first visit, on a MyCommentsLoadThread;
				// later visits only swap the lists.
				if (friendList == null) {
					GameApp.showLoading();
					Thread thread = new MyCommentsLoadThread(this);
					thread.start();
				} else {
					children.removeElement(friendList);
					children.removeElement(commentList);
					children.addElement(friendList);

					commentList.updating = false;
					friendList.updating = true;
				}
			}
		} else if (source == commentList) {
			TextItem currentItem = commentList.selectedItem();
			// The last row is treated as the pager. The text of its selected entry decides the
			// direction, and the counter is changed before the reload reads it.
			if (commentList.selectedIndex == commentList.items.size() - 1) {
				TextPane textBlock = ((MenuItemLayout) currentItem).textBlock;
				TextItem textItem = (TextItem) textBlock.entries.elementAt(textBlock.selectedIndex);

				if (textItem.text.equals("上一页")) {
					System.out.println("...prePage");
					commentPage--;
					loadCommentPage();
				} else {
					System.out.println("...nextPage");
					commentPage++;
					loadCommentPage();
				}
			} else {
				// Rows map one-to-one to comments, so the row index is also the comment index.
				selectedItem = (CommentInfo) comments.elementAt(commentList.selectedIndex);
				TextPane textBlock = ((ImageListItem) commentList.selectedItem()).textBox;
				// No entries means someone else's comment, which opens in mode 0. Entry 0 (查看)
				// opens mode 1, and entry 1 (删除) asks for confirmation.
				if (textBlock.entries.size() == 0) {
					SpeechPage.owner = selectedItem;
					SpeechPage.mode = 0;
					GameApp.instance.pendingPhase = 43;
				} else if (textBlock.selectedIndex == 0) {
					SpeechPage.owner = selectedItem;
					SpeechPage.mode = 1;
					GameApp.instance.pendingPhase = 43;
				} else if (textBlock.selectedIndex == 1) {
					confirmDelete();
				}
			}
		} else if (source == friendList) {
			TextItem currentItem = friendList.selectedItem();
			if (friendList.selectedIndex == friendList.items.size() - 1) {
				TextPane textBlock = ((MenuItemLayout) currentItem).textBlock;
				TextItem textItem = (TextItem) textBlock.entries.elementAt(textBlock.selectedIndex);

				if (textItem.text.equals("上一页")) {
					System.out.println("...prePage");
					friendPage--;
					loadFriendPage();
				} else {
					System.out.println("...nextPage");
					friendPage++;
					loadFriendPage();
				}
			} else {
				selectedItem = (CommentInfo) friends.elementAt(friendList.selectedIndex);
				// Friend rows always carry both 查看 and 删除, so only the entry index is checked.
				TextPane textBlock = ((MenuItemLayout) friendList.selectedItem()).textBlock;
				if (textBlock.selectedIndex == 0) {
					SpeechPage.owner = selectedItem;
					SpeechPage.mode = 1;
					GameApp.instance.pendingPhase = 43;
				} else if (textBlock.selectedIndex == 1) {
					confirmDelete();
				}
			}
		}
	}

	public final void refresh() {
		super.refresh();

		// Focus order is title bar, then tabs, then the active list. The else-if chain lets only
		// the first active part handle the key, and each branch hands focus on by setting the
		// flags.
		if (this.header.textBox.updating == true && header.textBox.selectedIndex == 0) {
			switch (GameCanvas.pressAction) {
			case 6:// 下
				header.textBox.updating = false;
				tabs.updating = true;
				break;
			case 8:// 确定
				GameApp.instance.pendingPhase = 42;
				break;
			}
		} else if (tabs.updating) {
			tabs.refresh();
			switch (GameCanvas.pressAction) {
			case 1:// 上
				header.textBox.updating = true;
				header.textBox.selectIndex(0);
				tabs.updating = false;
				break;
			case 6:// 下
				if (tabs.selectedIndex == 0) {
					header.textBox.updating = false;
					this.tabs.updating = false;
					commentList.updating = true;
					commentList.selectFirst();
				} else if (tabs.selectedIndex == 1 && friendList != null) {
					header.textBox.updating = false;
					this.tabs.updating = false;
					friendList.updating = true;
					friendList.selectFirst();
				}
				break;
			}
		} else if (commentList.updating) {
			// Up on the first row, or on an empty list, returns focus to the tabs instead of
			// moving inside the list.
			if (GameCanvas.pressAction == 1
					&& (commentList.selectedIndex == 0 || commentList.items.size() == 0)) {
				tabs.updating = true;
				commentList.updating = false;
			} else commentList.refresh();
		} else if (friendList.updating) {
			if (GameCanvas.pressAction == 1
					&& (friendList.selectedIndex == 0 || friendList.items.size() == 0)) {
				tabs.updating = true;
				friendList.updating = false;
				// Clearing both the row selection and the entry selection leaves no row
				// highlighted in the friend list while the tabs have focus.
				MenuItemLayout item = (MenuItemLayout) friendList.selectedItem();
				item.textBlock.updating = false;
				item.textBlock.selectIndex(-1);

				friendList.selectedIndex = -1;
				friendList.applySelection();
			} else friendList.refresh();
		}

		if (GameCanvas.pressAction == 98) {
			GameApp.instance.pendingPhase = 0;
		}else if (GameCanvas.pressAction == 99) {// 右软操作
			GameApp.resume();
		}
	}

	/**
	 * These static wrappers let code outside the class reach the private loaders; the data call
	 * has to run before the list rebuild.
	 */
	public static final void reinitCommentData(CommentPage page) {
		page.initCommentData();
	}

	public static final void rebuildCommentList(CommentPage page) {
		page.buildCommentList();
	}

	/**
	 * Fetches a page for the second tab and records its count and reported page, in the same way
	 * as initCommentData.
	 */
	public static final void initFriendData(CommentPage page) {
		page.friends = GameApp.getMyComments(friendPage, friendPageSize);

		friendPageCount = GameApp.pageCount;
		friendPage = friendFirstPage = GameApp.currentPage;
	}

	/**
	 * Builds the second-tab list in the same way as buildCommentList, but with MenuItemLayout
	 * rows: the date with 查看 and 删除 on one row, then the content cut to three quarters of the
	 * width.
	 */
	public static final void buildFriendList(CommentPage page) {
		page.friendList = new KeyNavigator();
		page.friendList.setWidth(page.width);
		page.friendList.updating = false;
		page.friendList.listener = page;
		page.friendList.setBounds(0, page.yOffset, page.width, page.clipHeight - (page.yOffset - page.clipY));
		for (int i = 0; i < page.friends.size(); i++) {
			CommentInfo info = (CommentInfo) page.friends.elementAt(i);

			MenuItemLayout item = new MenuItemLayout();
			// Rows take the comment list's content width, so rows in both tabs share one width.
			item.width = page.commentList.contentWidth;

			TextPane form = new TextPane();
			form.paddingLeft = (byte) (page.width / 12);
			form.itemGap = 2;
			form.paddingTop = 2;
			form.font = Theme.smallFont;
			form.clipEnabled = false;

			item.layoutText(form);
			form.addText(Draw.formatTime(info.dateline), 0).font = Theme.boldSmallFont;

			TextItem item2 = form.addSameRow("查看", 4158986);
			form.entries.addElement(form.items.lastElement());
			// Moves 查看 left by its own width plus 10 px; x=120 with width 24 gives x=86.
			item2.x =item2.x -item2.width-10;
			
			form.addSameRow("删除", 4158986);
			form.entries.addElement(form.items.lastElement());
			
			// With width 240, the content is fitted to 180 px.
			form.addText(Draw.fitLine(info.content, page.width * 3 / 4, form.font), 0);
			
			item.layoutText(form);

			page.friendList.appendItem(item);
			item.layoutText(form);
		}
		
		if (page.friends.size() == 0) {
			page.friendList.appendItem(Draw.createEmptyItem(page.friendList.contentWidth,(byte) (page.width / 40)));
		} else {
			Draw.addPager(page.friendList, page.width, 
					friendPageCount, friendFirstPage);
		}
	}

	/**
	 * Deletes selectedItem on the server. Only on success is the same index removed from both the
	 * data vector and the list, which keeps the two aligned.
	 */
	public static final void deleteFriendEntry(CommentPage page) {
		if (GameApp.deleteComment(selectedItem.id)) {
			if (page.tabs.selectedIndex == 0) {
				page.comments.removeElementAt(page.commentList.selectedIndex);
				page.commentList.removeSelected();
				// When a single row is left, which onSelect treats as the pager row, the current
				// page is reloaded.
				if (page.commentList.items.size() == 1) page.loadCommentPage();
			} else if (page.tabs.selectedIndex == 1) {
				page.friends.removeElementAt(page.friendList.selectedIndex);
				page.friendList.removeSelected();
				if (page.friendList.items.size() == 1) page.loadFriendPage();
			}
		}
	}
}
