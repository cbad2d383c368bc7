/*
 * Paged message inbox: a header with the user's name and an edit label, a caption bar, and a list
 * with one row per message plus a pager row. The messages of the current page are cached in the
 * static messages vector; loadMessages fetches only while it is null and checks each message
 * against a key index that Draw reads, recording unread keys and marking as unread any message
 * whose key is already recorded. Page steps and an emptied page run a MessageReloadThread, which
 * clears the cache and rebuilds the list behind a loading indicator. Row actions in onSelect open
 * a message, start a reply or raise a delete confirmation by setting pendingPhase or
 * GameApp.screens[1], and deleteSelected removes selectedMessage through GameApp.deleteMessage,
 * from messages and from the list.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

public final class MessageScreen extends TitlePanel
{

  public MessageScreen() {
    //获取信息
    loadMessages();

    font = Theme.smallFont;
    // contentTop tracks the next free y position, moving past the header and then the 25-high
    // caption bar before the list is placed.
    contentTop = clipY; 
    
    headerPanel = new MessagePanel(this, contentTop, width);
    addItem(headerPanel);
    headerPanel.setIcon(Draw.loadImage(GameApp.iconPath));

    buildHeader();
    
    contentTop += headerPanel.height;
    createCaptionBar("信息",25,contentTop,6);
   
    contentTop+=25;
    
    buildMessageList();
    
    addItem(messageList);
    messageList.updating = true;
    messageList.selectFirst();
  }

  /**
   * Builds the header pane: the logged-in user's name, then the "(修改)" label placed by hand right
   * after it, so that the label is the selectable part of the header.
   */
  public void buildHeader() {
    TextPane blk = new TextPane();
    blk.font = Theme.smallFont;
    blk.paddingTop = 15;

    String strUser = GameApp.loginUser.userName;
    TextItem ti_user = blk.addText(strUser, 4158986);
   
    TextItem ti_mod = new TextItem(4158986, "(修改)");
    // "(修改)" sits directly after the name on the same row. Only this item is added to the
    // entries here.
    ti_mod.x = ti_user.x + ti_user.width;
    ti_mod.y = ti_user.y;
    ti_mod.height = ti_user.height;
    // Width is measured with the pane font so the label's bounds match its drawn text.
    ti_mod.width = blk.font.stringWidth("(修改)");
    blk.items.addElement(ti_mod);
    blk.entries.addElement(ti_mod);

    blk.updating = false;
    blk.fitToContent();
    headerPanel.layoutIn(blk);
  }

/**
 * Rebuilds messageList from messages: each row shows title, time, a line of content fitted to
 * three quarters of the width, and action entries. Unread rows get an unread icon and the entries
 * 查看, 回复 and 删除 at indexes 0, 1 and 2; read rows get 查看 and 删除 at 0 and 1, which is the mapping
 * onSelect uses. The list height is clipHeight minus the space above, e.g. clipY 20, contentTop
 * 120 and clipHeight 300 give 200.
 */
private void buildMessageList()
  {
    int w;

    w = width;
    messageList = new KeyNavigator();
    messageList.setWidth(w);
    messageList.releaseAtTop = true;
    messageList.updating = false;
    messageList.setBounds(0, contentTop, width, clipHeight - (contentTop - clipY));

    int count = messages.size();

    for (int i = 0; i < count; i++)
    {
      MessageInfo msg = (MessageInfo)(messages.elementAt(i));
      MenuItemLayout entry = new MenuItemLayout();
      entry.width = messageList.contentWidth;

      TextPane blk = new TextPane();
      blk.paddingLeft = (byte)(w / 40);
      blk.itemGap = 2;
      blk.paddingTop = 2;
      blk.font = Theme.smallFont;
      blk.clipEnabled = false;
      entry.layoutText(blk);
      
      if(msg.status==unreadFlag)
      {
    	  String who = msg.title;
    	  blk.addText(who, 4158986);
    	  
    	  String strTime = "时间:"+Draw.formatTime(msg.time);
          blk.addText(strTime, 0);
    	  
    	  ImageItem im = new ImageItem(0, ProfileHeadItem.unreadIcon);
          blk.appendSameRow(im);
          
    	  // width*3/4 multiplies first, so a width of 240 gives 180 without losing the remainder
    	  // of an early division.
    	  String what = Draw.fitLine(msg.content, width*3/4,blk.font);
          blk.addText(what,0);
          
          TextItem ti_check = blk.addText("查看", 4158986);    
          blk.entries.addElement(ti_check);

          TextItem ti_reply = new TextItem(4158986, "回复", blk.font);
          blk.appendSameRow(ti_reply);
          // appendSameRow places the label, then x moves 10 to the right as a gap; the entry added
          // is the pane's last item, the label just appended.
          ti_reply.x+=10;
          blk.entries.addElement(blk.items.lastElement());
          
          TextItem ti_dele = new TextItem(4158986, "删除", blk.font);
          blk.appendSameRow(ti_dele);
          ti_dele.x+=10; 
          blk.entries.addElement(blk.items.lastElement());
      }
      else
      {
    	  String who = msg.title;
    	  blk.addText(who, 4158986);
    	  
    	  String strTime = "时间:"+Draw.formatTime(msg.time);
          blk.addText(strTime, 0);
    	  
    	  String what = Draw.fitLine(msg.content, width*3/4,blk.font);
          blk.addText(what,0);
          
          TextItem ti_check = blk.addText("查看", 4158986);    
          blk.entries.addElement(ti_check);

          TextItem ti_dele = new TextItem(4158986, "删除", blk.font);
          blk.appendSameRow(ti_dele);
          ti_dele.x+=10; 
          blk.entries.addElement(blk.items.lastElement());
      }

      blk.updating= false;
      blk.selectIndex(0);

      entry.layoutText(blk);

      messageList.appendItem(entry);
      entry.layoutText(blk);
    }

    // An empty page shows a placeholder row. Otherwise addPager gets the page count and current
    // page, and onSelect treats the last row as page navigation.
    if (count == 0)
    {
      messageList.appendItem(Draw.createEmptyItem(messageList.contentWidth, 
                                       (byte)(w / 40)));
    }
    else         
      Draw.addPager(messageList, w, pageCount, loadedPage);
  }
  
  /**
   * Cached in the static messages and fetched only while it is null, so a reload must clear it
   * first. Each fetch asks for pageSize items of currentPage.
   */
  private static void loadMessages() {
	  if (messages != null)
		      return;
		    messages = GameApp.getMessageList(currentPage, pageSize);
		    
		    pageCount = GameApp.pageCount;
		    // Both take GameApp.currentPage after the fetch, so later page steps start from the
		    // page reported rather than the one asked for.
		    loadedPage = (currentPage = GameApp.currentPage);
		
		 Vector msgs = messages;
		
		GameCanvas.statusText = "handleMsgs...1";
		    
		    System.out.println("......handleMsgs..........1"); 
		    
		    // The index maps message keys to record ids; deleteMessageByKey looks a key up here to
		    // find the record to delete.
		    messageIndex = Draw.readMessageIndex();
		    
		    System.out.println("......handleMsgs..........2:"+messageIndex.size()); 
		
		int count = msgs.size();
		for (int i = 0; i < count; i++)
		{
		    MessageInfo msg = (MessageInfo)msgs.elementAt(i);
            // Unread messages from the fetch get their key recorded; a message the fetch reports
            // as read but whose key is already recorded is shown as unread again, so the unread
            // state lasts until opening or replying deletes the key.
            if(msg.status==unreadFlag){
               System.out.println("write...1:"+msg.key);
               Draw.writeMessage(msg.key);
               System.out.println("write...2");
            }
            else
            {
                if(messageIndex.containsKey(msg.key))
                {
                   System.out.println("xiugai chng unread:"+messageIndex.size());
                   msg.status = unreadFlag;
                }
            }
		}
		
		// Read again after the writes so the cached index includes the keys just recorded.
		messageIndex = Draw.readMessageIndex();
		
		GameCanvas.statusText = "handleMsgs...2";
  }

  /**
   * While the header's edit label has focus, pressAction 6 moves focus to the first list row and 8
   * opens the input dialog, and nothing else reaches the list that frame.
   */
  public final void refresh()
  {
    super.refresh();

    if (GameCanvas.pressAction == 98)
    {
      GameApp.instance.pendingPhase = 0;
    }
    else if (GameCanvas.pressAction == 99)
    {
      GameApp.resume();
    }

    if (headerPanel.textBox.updating) {
        switch (GameCanvas.pressAction) {
          case 6:
            headerPanel.textBox.updating = false;
            messageList.updating = true;
            messageList.selectIndex(0);
            break;

          case 8:
            GameApp.getInputDialog().show((byte) 1);
          default:
            break;
        }
        return;
	      }
	      // From the first row, pressAction 1 clears that row's selection and hands focus up to
	      // the header's edit label.
	      if (messageList.selectedIndex == 0) {
	    	  
	        if (GameCanvas.pressAction == 1) {
	          messageList.updating = false;
	          MenuItemLayout el;
	          el = (MenuItemLayout)messageList.selectedItem();
	          el.textBlock.updating = false;
	          el.textBlock.selectIndex(-1);

	          headerPanel.textBox.updating = true;
	          messageList.selectIndex(-1);
	          headerPanel.textBox.selectedIndex = 0;
	          return;
	        }
	      }

		// The list skips its refresh only when its last row is selected and pressAction is 6.
		if (messageList.selectedIndex != messageList.items.size() - 1 || GameCanvas.pressAction != 6)
		{
			messageList.refresh();
		}
  }

  /**Overridden to process user's message selection. 
   */
  public final void onSelect(Object src, int selectedIndex)
  {
    // Cleared first so a choice that is not a message row leaves no earlier message selected.
    selectedMessage = null;

    if (src == messageList)
    {
      TextItem titem = messageList.selectedItem();
     
      // The last row is the pager; the label of its selected entry decides the direction, and any
      // label other than 上一页 steps forward.
      if(messageList.selectedIndex == messageList.items.size() - 1)
      {
    	  MenuItemLayout menuItem = (MenuItemLayout)titem;
    	  TextPane el = menuItem.textBlock;
    	  
    	  TextItem ti = (TextItem)(el.entries.elementAt(el.selectedIndex));
    	  if(ti.text.equals("上一页"))
    	  {
    		  System.out.println("...prePage"); 
    		  currentPage--; 
    		  reloadMessages();
    	  }
    	  else
    	  {
    		  System.out.println("...nextPage"); 
    		  currentPage++;
    		  reloadMessages();
    	  }
      }
      else if(titem instanceof MenuItemLayout)
      {
    	 MenuItemLayout menuItem = (MenuItemLayout)messageList.selectedItem();
        
    	 // The row index equals the message index because rows are built in messages order, one
    	 // per message.
    	 selectedMessage = (MessageInfo)(messages.elementAt(messageList.selectedIndex));
        // Unread rows map entry 0 to open, 1 to reply and 2 to delete; opening or replying first
        // deletes the key's index record and sets status 0, which marks the message read.
        if (selectedMessage.status == unreadFlag)
        {   
             if(menuItem.textBlock.selectedIndex ==0){
            	 
            	 deleteMessageByKey(selectedMessage.key);
            	 selectedMessage.status=0;
            	 
            	 MessageDetailScreen.messageInfo = selectedMessage;
    	         MessageDetailScreen.nextState = 6;
    	         // MessageDetailScreen gets the message and nextState 6 through its statics before
    	         // pendingPhase becomes 16.
    	         GameApp.instance.pendingPhase = 16;
            }
            else if(menuItem.textBlock.selectedIndex ==1){
            	deleteMessageByKey(selectedMessage.key);
            	selectedMessage.status=0;
            	ChatComposeScreen.nextState = 6;
      	         GameApp.instance.pendingPhase = 17;
            }
            else{
    	      showDeleteConfirm();
            }
        }
        else
        {	
        	 // Read rows map entry 0 to open and 1 to delete.
        	 if(menuItem.textBlock.selectedIndex==0){
        		 MessageDetailScreen.messageInfo = selectedMessage;
      	         MessageDetailScreen.nextState = 6;
      	         GameApp.instance.pendingPhase = 16;
            }
           else if(menuItem.textBlock.selectedIndex==1){
        	   showDeleteConfirm();
            }
        }
      }
    }
  }

  /**
   * The rebuild runs on a MessageReloadThread behind the loading indicator, so currentPage must
   * already hold the page wanted.
   */
  private void reloadMessages() {
	  GameApp.showLoading();
      Thread messageRefreshThread = new MessageReloadThread(this);
      messageRefreshThread.start();
 }
  
  /**
   * Deletes the index record for key, then re-reads the index so later lookups see the change; the
   * key has to be present, since its value is cast and unboxed.
   */
  private static void deleteMessageByKey(String key){
	  Draw.deleteMessageRecord(((Integer) messageIndex.get(key)).intValue()); 
	    
	  messageIndex = Draw.readMessageIndex();  
  }
  
  /**
   * The dialog is given this screen and goes into GameApp.screens[1]; selectedMessage has already
   * been set by onSelect when this runs.
   */
  private void showDeleteConfirm() {
	    MessageDeleteDialog dlg = new MessageDeleteDialog(this);
	    dlg.setMessage("确认删除?");
	    GameApp.screens[1] = dlg;
  }
  
  /**
   * Removes the first cached message whose key equals msg's, and does nothing while no page is
   * cached; the break stops the loop before the shrunk vector is indexed past its end.
   */
  public static final void removeMessage(MessageInfo msg)
  {
    if (messages == null)
      return;

    int count = messages.size();

    for (int i = 0; i < count; i++)
    {
      MessageInfo temp = (MessageInfo)(messages.elementAt(i));

      if (msg.key.equals(temp.key))
      {
        messages.removeElementAt(i);
        break;
      }
    }
  }

  public static final void refreshMessages(MessageScreen screen)
  {
    loadMessages();
  }

  public static final void detachMessageList(MessageScreen screen)
  {
    screen.children.removeElement(screen.messageList);
  }

  public static final void rebuildList(MessageScreen screen)
  {
    screen.buildMessageList();
  }

  /**
   * Deletes selectedMessage through GameApp.deleteMessage; on success the message leaves messages
   * and its row leaves the list, and an unread message also loses its index record. If the page
   * ends up empty, the current page is reloaded.
   */
  public static final void deleteSelected(MessageScreen screen,MessageInfo lastMessage)
  {
    if (selectedMessage .status == unreadFlag)
    {    
      if (GameApp.deleteMessage(selectedMessage.key) == true)
      {
        //remove deleted objs from message box
        deleteMessageByKey(selectedMessage.key);
        messages.removeElement(selectedMessage);
       
        screen.messageList.removeSelected();
      }
    }
    else
    {
      if (GameApp.deleteMessage(selectedMessage.key) == true)
      {
        messages.removeElement(selectedMessage);
        screen.messageList.removeSelected();
      }
    }

    if(messages.size()==0){
    	screen.reloadMessages();
    }
  }

  public ItemList messageList;
  public static Vector messages;
  public static MessageInfo selectedMessage = null;
  
  public ImageListItem headerPanel;
  
  /**
   * Status value treated as unread throughout; opening, replying or deleting an unread message
   * sets status to 0.
   */
  private static int unreadFlag = 1;
  /**
   * Page asked for by the next fetch; onSelect steps it by one, and loadMessages replaces it with
   * the page GameApp reports.
   */
  private static int currentPage = 1;
  /**
   * Message key to record id, read again from Draw after every change.
   */
  private static Hashtable messageIndex;
  /**
   * Number of messages asked for per page.
   */
  private static int pageSize = 10;
  
  /**
   * The page count and the page number the server reported with the last fetch.
   */
  private static int pageCount; 
  private static int loadedPage;
  
  private int contentTop;
}
