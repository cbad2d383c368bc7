/*
 * Runs the community client: startApp or startMoreGames builds a GameCanvas whose screen is the
 * single GameApp, and runPhase then swaps pages into screens[0], mostly through load threads that
 * fetch data and call setScreen while the loading spinner shows, with popups from showMessage in
 * screens[1]. Every server call goes through getHttpBytes or postHttpBytes, which use
 * openConnection to drop quick exact repeats, sign the request and add the login headers, and
 * which log in again and repeat the request once on status 1007. Responses are XML, read by
 * XmlReader-driven parsers into info objects; list parsers also set the shared pageCount and
 * currentPage. setGameInfo and loadLoginInfo come before other requests, since gameId, the signing
 * secret and the login headers come from them.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * One instance serves as the canvas's screen: it paints the page and popup layers with a loading
 * spinner, advances the load phases in updateLogic and receives the results of the shared input
 * dialog through onSelect. All other state is static, so a new start replaces the previous
 * session's state rather than running beside it.
 */
public final class GameApp extends LoadingScreen implements SelectListener
{

    /**
     * Made anew by each startApp or startMoreGames and run on its own thread; reset sets it to
     * null first.
     */
    public static GameCanvas canvas;
    public static MIDlet midlet;
    /**
     * The displayable that was current when the community opened; resume puts it back.
     */
    private static Displayable previousDisplayable;
    /**
     * Gates showMessage: it is true from a start until resume, and popups outside that span are
     * dropped.
     */
    public static boolean started = false;
    public static boolean running = false;

    /**
     * Opens the community main page. Cached rank, achievement and message lists are nulled so no
     * list from an earlier session is kept, and challengeId goes back to "-1" so hasChallenge
     * reports no pending challenge.
     */
    public static final void startApp(MIDlet midlet) {
        reset();
        started = true;
        GameApp.midlet = midlet;
        running = true;
        // release cached screen data before the community screens are built
        RankScreen.topList = null;
        RankScreen.friendList = null;
        AchievementScreen.lockedItems = null;
        AchievementScreen.unlockedItems = null;
        AchievementScreen.friendEntries = null;
        MessageScreen.messages = null;
        System.gc();
        challengeId = "-1";

        canvas = new GameCanvas(GameApp.midlet);
        // The GameApp constructor leaves pendingPhase at 99, the phase in which updateLogic starts
        // MainPageLoadThread and waits for menuScreen.
        instance = new GameApp();
        new Thread(canvas).start();
        GameCanvas.setScreen(instance);

        // Read before setCurrent replaces it, so resume returns to the screen that opened the
        // community.
        previousDisplayable = Display.getDisplay(GameApp.midlet).getCurrent();
        Display.getDisplay(GameApp.midlet).setCurrent(canvas);
    }

    /**
     * Opens the more-games board instead of the main page. Unlike startApp it keeps the cached
     * lists and challengeId as they are.
     */
    public static final void startMoreGames(MIDlet midlet) {
        reset();
        started = true;
        GameApp.midlet = midlet;
        running = true;

        canvas = new GameCanvas(GameApp.midlet);
        instance = new GameApp();
        // Overrides the constructor's 99, so updateLogic runs the phase 100 branch:
        // MoreGamesLoadThread first, then phase 110 once moreGamesBoard is set.
        instance.pendingPhase = 100;
        new Thread(canvas).start();
        GameCanvas.setScreen(instance);

        previousDisplayable = Display.getDisplay(GameApp.midlet).getCurrent();
        Display.getDisplay(GameApp.midlet).setCurrent(canvas);
    }

    /**
     * Leaves the community and hands control back: popups stop because started is false, and the
     * canvas is flagged finished. ChallengeSponsorThread calls it right after storing a new
     * challengeId, so the game can then read the challenge through hasChallenge.
     */
    public static final void resume() {
        started = false;
        instance.pendingPhase = -1;
        Display.getDisplay(midlet).setCurrent(previousDisplayable);
        GameCanvas.finished = true;
    }

    /**
     * Clears what a previous session left: the canvas reference, the saved displayable, progress
     * back to 0 of 10 and all frame timing, so a second start begins from the same state as the
     * first.
     */
    private static void reset() {
        canvas = null;
        previousDisplayable = null;
        progress = 0;
        progressMax = 10;
        GameCanvas.paused = false;
        GameCanvas.finished = false;
        GameCanvas.frameStartTime = 0L;
        GameCanvas.frameTime = 0L;
        GameCanvas.frameCount = 0;
    }

    /**
     * Sets up the two-layer screen array and the spinner frames. Each frame goes through
     * Draw.loadImage, which gives null for an image that cannot be read.
     */
    public GameApp() {
        instance = this;
        screens = new Component[2];
        loadingFrames = new Image[15];
        String prefix = "/res/load/L";
        // i runs from 1 to 15 and numbers below 10 get a leading zero: i = 7 gives
        // /res/load/L07.png, i = 12 gives /res/load/L12.png.
        for (int i = 1; i <= loadingFrames.length; i++) {
            if (i < 10) {
                loadingFrames[i - 1] = Draw.loadImage(prefix + "0" + i + ".png");
            } else {
                loadingFrames[i - 1] = Draw.loadImage(prefix + i + ".png");
            }
        }
        // Every module starts enabled; loadModules later replaces these flags with the server's
        // list.
        modulesEnabled = new boolean[6];
        for (int i = 0; i < modulesEnabled.length; i++) {
            modulesEnabled[i] = true;
        }
        pendingPhase = 99;
    }

    /**
     * The load threads call showLoading and hideLoading; while the flag is true drawContent draws
     * the spinner and updateLogic refreshes no screen.
     */
    public static final void showLoading() {
        loadingVisible = true;
    }

    public static final void hideLoading() {
        loadingVisible = false;
    }
    public static boolean initialized = false;
    private static boolean loadingVisible;
    /**
     * With the proxy on, API requests and images go to proxyAddress with the real host named in
     * X-Online-Host; with it off, requests go to baseUrl and images to their own URL.
     */
    private static boolean useProxy = true;
    private static String baseUrl = "http://community.example/cmgcenter";
    private static String hostHeader = "community.example";
    private static String proxyPath = "cmgcenter";
    /**
     * signKey is sent as X-OF-Key and appSecret is mixed into every request signature; both are
     * set by setGameInfo.
     */
    private static String signKey = "";
    private static String appSecret = "";

    /**
     * The HTTP proxy as host[:port], from the MIDlet property Community-Proxy; 10.0.0.172 without it.
     */
    private static String proxyAddress() {
        // Read from the MIDlet properties on each call, so midlet must already be set when any
        // request is made.
        String proxy = midlet.getAppProperty("Community-Proxy");
        return proxy == null ? "10.0.0.172" : proxy;
    }

    /**
     * Supplies the values every request depends on: gameId goes into most request paths, and the
     * key and secret into the signing headers. It has to run before the first request.
     */
    public static final void setGameInfo(String title, int gameid, String skey, String secret, String iconURL) {
        gameTitle = title;
        gameId = gameid;
        signKey = skey;
        appSecret = secret;
        iconPath = iconURL;
    }

    public static final void setSoftKeys(int rightKey, int leftKey) {
        GameCanvas.rightSoftKey = rightKey;
        GameCanvas.leftSoftKey = leftKey;
    }
    /**
     * null until a login returns status 0, and set back to null by a failed login. When set,
     * openConnection sends its token as UB and its account as UID.
     */
    public static UserInfo loginUser;
    /**
     * Inserted after /op/games/ in most request paths.
     */
    private static int gameId = 0;
    public static String gameTitle = "";
    /**
     * Sent as the x-up-calling-line-id header on every request.
     */
    private static String phoneNumber = "10000000000";
    public static String iconPath = "/res/gameIcon.png";

    /**
     * Replaces loginUser with a fresh auto_reg login. The HTTP helpers also call it when a reply
     * has status 1007, so a renewed login can replace loginUser in the middle of another request.
     */
    public static final void loadLoginInfo() {
        loginUser = loadLogin();
        System.out.println(loginUser);
    }

    /**
     * Returns the user only for status 0; every failure shows a message and returns null, so
     * loginUser becomes null.
     */
    private static UserInfo loadLogin() {
        byte[] bytes = null;
        UserInfo result = null;
        int stage = 0; // 0: no response yet, 1: response received
        try {
            bytes = getHttpBytes("/op/games/" + gameId + "/auto_reg");
            stage = 1;
            String xml = new String(bytes, "UTF-8");
            System.out.println(xml);
            ByteArrayInputStream in = new ByteArrayInputStream(bytes);
            // The whole reply is parsed before its status is read; parseUser stops at the first
            // </user> or </highScore> end tag, or at the end of the document.
            result = parseUser(newXmlReader(in));
            in.close();
            System.out.println("...Login over...");
            // Status 0 keeps the parsed user; any other status shows the server's message, turned
            // into its friendly text by extractMessage when it matches a known error.
            if (extractStatus(xml).equals("0")) {
                return result;
            } else {
                showMessage(extractMessage(xml));
                return null;
            }
        } catch (Exception ex) {
            // A failure inside the request shows the connection text friendlyMessages[0]; one
            // after the reply came back, such as a parse error, shows friendlyMessages[2]. A null
            // reply from getHttpBytes takes the second path, because new String throws on it.
            if (stage == 0) {
                System.out.println("net bad....!!!!!!!!!!");
                showMessage(friendlyMessages[0]);
            } else {
                System.out.println("net ok....!!!!!!!!!!");
                showMessage(friendlyMessages[2]);
            }
            // statusText records which call failed and why; each request helper writes its own
            // prefix there.
            GameCanvas.statusText = "getLoginInfo:" + ex.getMessage();
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Returns true only for status 0. checkResponse shows the server's message as a popup in
     * either case, so the user sees the outcome.
     */
    private static boolean upNickName(String name) {
        try {
            byte[] bytes = postHttpBytes("/op/games/" + gameId + "/up_nick_name", "name=" + name);
            String xml = new String(bytes, "UTF-8");
            System.out.println("upNickName " + xml);
            checkResponse(xml);
            return extractStatus(xml).equals("0");
        } catch (Exception ex) {
            GameCanvas.statusText = "upNickName:" + ex.getMessage();
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * The caller gets no result, only the popup from checkResponse; a failure is only written to
     * statusText.
     */
    public static final void sendMessageTo(String friendId, String message) {
        try {
            byte[] bytes = postHttpBytes("/op/message/send_message", "friendId=" + friendId + "&message=" + message);
            String xml = new String(bytes, "UTF-8");
            System.out.println("sendMsgTo " + xml);
            checkResponse(xml);
        } catch (Exception ex) {
            GameCanvas.statusText = "sendMsgTo:" + ex.getMessage();
            ex.printStackTrace();
        }
    }

    /**
     * Success is judged by the reply text containing 成功, not by the status code; checkResponse
     * still shows the server message either way.
     */
    public static final boolean deleteFriend(String f) {
        try {
            byte[] bytes = postHttpBytes("/op/friend_requests/friend_delete", "friendId=" + f);
            String xml = new String(bytes, "UTF-8");
            System.out.println("deleteUserFriend " + xml);
            checkResponse(xml);
            if (xml.indexOf("成功") != -1) {
                return true;
            }
        } catch (Exception ex) {
            GameCanvas.statusText = "deleteUserFriend:" + ex.getMessage();
            ex.printStackTrace();

        }
        return false;
    }

    /**
     * 1007 is the one status that makes getHttpBytes and postHttpBytes log in again and repeat the
     * request.
     */
    private static boolean isServerError(String xml) {
        if ("1007".equals(extractStatus(xml))) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Accepts a pending friend request; true only for status 0, with the server message shown as a
     * popup.
     */
    public static final boolean acceptFriend(String friendId) {
        try {
            byte[] bytes = postHttpBytes("/op/friend_requests/friend_accept", "friendId=" + friendId);
            String xml = new String(bytes, "UTF-8");
            System.out.println("addFriend" + xml);
            checkResponse(xml);
            return extractStatus(xml).equals("0");
        } catch (Exception ex) {
            GameCanvas.statusText = "addFriend" + ex.getMessage();
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * Same flow as acceptFriend, sent to friend_ignore.
     */
    public static final boolean ignoreFriend(String f) {
        try {
            byte[] bytes = postHttpBytes("/op/friend_requests/friend_ignore", "friendId=" + f);
            String xml = new String(bytes, "UTF-8");
            System.out.println("ignoreFriend" + xml);
            checkResponse(xml);
            return extractStatus(xml).equals("0");
        } catch (Exception ex) {
            GameCanvas.statusText = "ignoreFriend" + ex.getMessage();
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * Posts the score without checkResponse, so this method opens no popup of its own; true only
     * for status 0.
     */
    public static final boolean uploadScore(int score) {
        try {
            byte[] bytes = postHttpBytes("/op/games/" + gameId + "/leaderboards/", "score=" + score);
            String xml = new String(bytes, "UTF-8");
            System.out.println("uploadScore " + xml);
            return extractStatus(xml).equals("0");
        } catch (Exception ex) {
            GameCanvas.statusText = "uploadScore:" + ex.getMessage();
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * challengeId "-1" means none; any other value is a challenge id stored after a successful
     * sponsor.
     */
    public static final boolean hasChallenge() {
        if (challengeId.equals("-1")) {
            return false;
        } else {
            return true;
        }
    }

    public static final void clearChallenge() {
        challengeId = "-1";
    }

    /**
     * Starts a challenge against byChallengerUid. A non-null result carries a status: "0" with the
     * parsed challenge, or the server's status and friendly message. null comes only from an
     * exception, and ChallengeSponsorThread then shows nothing.
     */
    public static final ChallengerInfo sponsorChallenger(int experimentNum, String timeLong, String byChallengerUid) {
        try {
            byte[] data = postHttpBytes("/op/games/" + gameId + "/challenger/sponsor_challenger", "experimentNum=" + experimentNum + "&timeLong=" + timeLong + "&byChallengerUid=" + byChallengerUid);
            String xml = new String(data, "UTF-8");
            System.out.println("sponsor_challenger " + xml);
            String status = extractStatus(xml);
            // Status 0 re-reads the same bytes from the start with a fresh reader; parseChallenger
            // fills its fields from the first challenger element.
            if ("0".equals(status)) {
                ChallengerInfo result = parseChallenger(newXmlReader(new ByteArrayInputStream(data)));
                result.status = "0";
                return result;
            } else {
                // Example: status 3001 gives a ChallengerInfo with only status and message set,
                // which ChallengeSponsorThread shows in a dialog; other codes get a popup there.
                ChallengerInfo result = new ChallengerInfo();
                result.status = status;
                result.message = extractMessage(xml);
                return result;
            }
        } catch (Exception ex) {
            GameCanvas.statusText = "sponsor_challenger:" + ex.getMessage();
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Judged by 成功 in the reply like deleteFriend, but without checkResponse, so no popup appears
     * from here.
     */
    public static final boolean deleteChallenger(String challengerId) {
        try {
            byte[] bytes = postHttpBytes("/op/games/" + gameId + "/challenger/delete_challenger", "challengerId=" + challengerId);
            String xml = new String(bytes, "UTF-8");
            System.out.println("deleteChallenger " + xml);
            if (xml.indexOf("成功") != -1) {
                return true;
            }
        } catch (Exception ex) {
            GameCanvas.statusText = "deleteChallenger:" + ex.getMessage();
            ex.printStackTrace();

        }
        return false;
    }

    /**
     * Returns {victoryNum, failureNum, ratio} as the server sent them. A failed request gives
     * three nulls instead, and a reply missing one of those tags leaves that slot null.
     */
    public static final String[] getUserChallenger() {
        try {
            byte[] bytes = getHttpBytes("/op/games/" + gameId + "/challenger/user_challenger");
            System.out.println("getUserChallenger:" + new String(bytes, "UTF-8"));
            return parseChallengerResponse(new ByteArrayInputStream(bytes));
        } catch (Exception ex) {
            GameCanvas.statusText = "getUserChallenger:" + ex.getMessage();
            ex.printStackTrace();
            return new String[3];
        }
    }

    /**
     * The list getters share one pattern: request a page, hand the bytes to parseList, and return
     * an empty Vector on any exception, including a null reply. When the request fails before
     * parseList runs, pageCount and currentPage keep the previous list's values.
     */
    public static final Vector getChallengerList(int pageNo, int pageSize) {
        try {
            byte[] body = postHttpBytes("/op/games/" + gameId + "/challenger/challenger_list", "pageNo=" + pageNo + "&pageSize=" + pageSize);
            System.out.println("getChanlengeList:" + new String(body, "UTF-8"));
            return parseList(new ByteArrayInputStream(body));
        } catch (Exception ex) {
            GameCanvas.statusText = "getChanllengerList:" + ex.getMessage();
            ex.printStackTrace();
            return new Vector();
        }
    }

    /**
     * Same shape as getChallengerList, for past challenges at challenger_history.
     */
    public static final Vector getChallengerHistory(int pageNo, int pageSize) {
        try {
            byte[] body = postHttpBytes("/op/games/" + gameId + "/challenger/challenger_history", "pageNo=" + pageNo + "&pageSize=" + pageSize);
            System.out.println("getChanllengerHistoryList:" + new String(body, "UTF-8"));
            return parseList(new ByteArrayInputStream(body));
        } catch (Exception ex) {
            GameCanvas.statusText = "getChanllengerHistoryList:" + ex.getMessage();
            ex.printStackTrace();
            return new Vector();
        }
    }

    /**
     * Sends a comment; like sendMessageTo, the only feedback is checkResponse's popup.
     */
    public static final void sendComment(String content) {
        try {
            byte[] bytes = postHttpBytes("/op/games/" + gameId + "/comment/send_comment", "content=" + content);
            String xml = new String(bytes, "UTF-8");
            System.out.println("sendComment " + xml);
            checkResponse(xml);
        } catch (Exception ex) {
            GameCanvas.statusText = "sendComment:" + ex.getMessage();
            ex.printStackTrace();
        }
    }

    /**
     * Success is 成功 in the reply; no popup is shown from here.
     */
    public static final boolean deleteComment(String commentId) {
        try {
            byte[] bytes = postHttpBytes("/op/games/" + gameId + "/comment/delete_comment", "commentId=" + commentId);
            String xml = new String(bytes, "UTF-8");
            System.out.println("deleteMyComment " + xml);
            if (xml.indexOf("成功") != -1) {
                return true;
            }
        } catch (Exception ex) {
            GameCanvas.statusText = "deleteMyComment:" + ex.getMessage();
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * All comments on the game; getMyComments below reads only the user's own from
     * user_comment_List.
     */
    public static final Vector getGameComments(int pageNo, int pageSize) {
        try {
            byte[] body = postHttpBytes("/op/games/" + gameId + "/comment/game_comment_List", "pageNo=" + pageNo + "&pageSize=" + pageSize);
            System.out.println("getCommentList:" + new String(body, "UTF-8"));
            return parseList(new ByteArrayInputStream(body));
        } catch (Exception ex) {
            GameCanvas.statusText = "getCommentList:" + ex.getMessage();
            ex.printStackTrace();
            return new Vector();
        }
    }

    public static final Vector getMyComments(int pageNo, int pageSize) {
        try {
            byte[] body = postHttpBytes("/op/games/" + gameId + "/comment/user_comment_List", "pageNo=" + pageNo + "&pageSize=" + pageSize);
            System.out.println("getMyCommentList:" + new String(body, "UTF-8"));
            return parseList(new ByteArrayInputStream(body));
        } catch (Exception ex) {
            GameCanvas.statusText = "getMyCommentList:" + ex.getMessage();
            ex.printStackTrace();
            return new Vector();
        }
    }

    /**
     * Leaderboard among friends; each <user> or <highScore> entry becomes a UserInfo, with rank
     * and score parsed as integers.
     */
    public static final Vector getFriendScores(int pageNo, int pageSize) {
        try {
            byte[] body = postHttpBytes("/op/games/" + gameId + "/leaderboards/friends_scores",
                    "pageNo=" + pageNo + "&pageSize=" + pageSize);
            System.out.println("friends_scores" + new String(body, "UTF-8"));
            return parseList(new ByteArrayInputStream(body));
        } catch (Exception ex) {
            GameCanvas.statusText = "friends_scores:" + ex.getMessage();
            ex.printStackTrace();
            return new Vector();
        }
    }

    public static final Vector getHighScores(int pageNo, int pageSize) {
        try {
            // data_span=2 is sent with every high-score request ahead of the paging parameters,
            // and it is signed along with them.
            byte[] body = postHttpBytes("/op/games/" + gameId + "/leaderboards/high_scores",
                    "data_span=2&pageNo=" + pageNo + "&pageSize=" + pageSize);
            System.out.println("highScoresTop10" + new String(body, "UTF-8"));
            return parseList(new ByteArrayInputStream(body));
        } catch (Exception ex) {
            GameCanvas.statusText = "highScoresTop10:" + ex.getMessage();
            ex.printStackTrace();
            return new Vector();
        }
    }
    /**
     * Known server messages, index for index with friendlyMessages: a reply whose message equals
     * errorMessages[i] is shown as friendlyMessages[i]. Example: the text at index 5 is shown as
     * friendlyMessages[5].
     */
    private static String[] errorMessages = {
        "用户未使用正确的接入点",
        "有用户使用非正常方式进行登陆",
        "用户发起的请求尚未开发",
        "用户使用外挂等非合法手段，上传成绩等",
        "系统在调用应用接口参数出错",
        "服务端会话过期",
        "由于网络、接口出错，或是社区数据库出现问题"
    };
    /**
     * Also used by index directly: loadLogin shows [0] for a failure before the reply arrives and
     * [2] for one after it.
     */
    private static String[] friendlyMessages = {
        "连接失败，请修改网络设置，使用正确接入点！",
        "登陆失败，请使用正确方式进行登陆！",
        "应用系统维护中，请稍后尝试！",
        "请求被拒绝，请使用正确的方式，重新发送！",
        "应用出错，请联系客服！",
        "链接超时，请重新登陆！",
        "应用出错，请联系客服！",
        "社区系统正在维护中！"
    };
    /**
     * Shown by getHttpBytes when the request throws an IOException.
     */
    private static String maintenanceMessage = "系统维护中，请稍后登陆";
    /**
     * Shown by the page load threads when building a page throws.
     */
    public static String pageLoadFailedMessage = "页面加载失败";

    /**
     * Shows the server message as a popup: the text between the first <message> and the first
     * </message>, replaced by its friendly form when it is a known error. It runs for success and
     * failure alike.
     */
    private static void checkResponse(String xml) {
        String statusKey = "<message>";
        // Without a <message> tag indexOf gives -1, so start is 8 and end -1, and substring
        // throws; each caller's catch then records statusText.
        int startIndex = xml.indexOf(statusKey) + statusKey.length();
        int endIndex = xml.indexOf("</message>");
        String message = xml.substring(startIndex, endIndex);
        for (int i = 0; i < errorMessages.length; i++) {
            if (message.equals(errorMessages[i])) {
                showMessage(friendlyMessages[i]);
                return;
            }
        }
        System.out.println("+++message:" + message);
        showMessage(message);
    }

    /**
     * Same lookup as checkResponse, but returns the text instead of showing it, so the caller
     * decides how to present it.
     */
    private static String extractMessage(String xml) {
        String statusKey = "<message>";
        int startIndex = xml.indexOf(statusKey) + statusKey.length();
        int endIndex = xml.indexOf("</message>");
        String message = xml.substring(startIndex, endIndex);
        for (int i = 0; i < errorMessages.length; i++) {
            if (message.equals(errorMessages[i])) {
                message = friendlyMessages[i];
                break;
            }
        }
        return message;
    }
    /**
     * Paging of the most recently parsed list. parseList and parseMessages reset both to 1 and
     * then copy the wrapper's pagecount and currentPage attributes, so a reply without them reads
     * as page 1 of 1.
     */
    public static int pageCount = 1,  currentPage = 1;

    /**
     * Text between the first <status> and </status>, e.g. "0" for success; a reply without the tag
     * makes substring throw.
     */
    private static String extractStatus(String xml) {
        String statusKey = "<status>";
        int startIndex = xml.indexOf(statusKey) + statusKey.length();
        int endIndex = xml.indexOf("</status>");
        return xml.substring(startIndex, endIndex);
    }

    /**
     * Searches by name, phone or both. Empty or null criteria are left out and given ones are
     * trimmed: name " ab ", no tel, page 1 of size 10 sends pageNo=1&pageSize=10&name=ab.
     */
    public static final Vector findPlayers(String name, String tel, int pageNo, int pageSize) {
        try {
            System.out.println("friend_requests/friend_query");
            String params = "pageNo=" + pageNo + "&pageSize=" + pageSize;
            if (name != null && !"".equals(name)) {
                params += "&name=" + name.trim();
            }
            if (tel != null && !"".equals(tel)) {
                params += "&tel=" + tel.trim();
            }
            System.out.println("...................." + params);
            byte[] xml = postHttpBytes("/op/friend_requests/friend_query", params);
            System.out.println("findPlayers" + new String(xml, "UTF-8"));
            return parseList(new ByteArrayInputStream(xml));
        } catch (Exception ex) {
            GameCanvas.statusText = "findPlayers" + ex.getMessage();
            ex.printStackTrace();
            return new Vector();
        }
    }

    /**
     * One page of the user's friends as UserInfo entries.
     */
    public static final Vector getFriendList(int pageNo, int pageSize) {
        try {
            byte[] xml = postHttpBytes("/op/friend_requests/friend_list", "pageNo=" + pageNo + "&pageSize=" + pageSize);
            System.out.println("getFriendList" + new String(xml, "UTF-8"));
            return parseList(new ByteArrayInputStream(xml));
        } catch (Exception ex) {
            GameCanvas.statusText = "getFriendList" + ex.getMessage();
            ex.printStackTrace();
            return new Vector();
        }
    }

    /**
     * Pending friend requests; the wrapper element is applyList and each entry a <user>.
     */
    public static final Vector getFriendApplyList(int pageNo, int pageSize) {
        try {
            byte[] xml = postHttpBytes("/op/friend_requests/friend_applyList", "pageNo=" + pageNo + "&pageSize=" + pageSize);
            System.out.println("getFriendApplyList" + new String(xml, "UTF-8"));
            return parseList(new ByteArrayInputStream(xml));
        } catch (Exception ex) {
            GameCanvas.statusText = "getFriendApplyList" + ex.getMessage();
            ex.printStackTrace();
            return new Vector();
        }
    }

    /**
     * The game's activity feed as MovementInfo entries, of which only the message text is kept.
     */
    public static final Vector getMovementList(int pageNo, int pageSize) {
        try {
            byte[] xml = postHttpBytes("/op/games/" + gameId + "/game_movement", "pageNo=" + pageNo + "&pageSize=" + pageSize);
            System.out.println("getMovementList" + new String(xml, "UTF-8"));
            return parseList(new ByteArrayInputStream(xml));
        } catch (Exception ex) {
            GameCanvas.statusText = "getMovementList" + ex.getMessage();
            ex.printStackTrace();
            return new Vector();
        }
    }

    /**
     * Same as getMovementList, limited to the given uid.
     */
    public static final Vector getUserMovements(String uid, int pageNo, int pageSize) {
        try {
            byte[] xml = postHttpBytes("/op/games/" + gameId + "/user_movement", "uid=" + uid + "&pageNo=" + pageNo + "&pageSize=" + pageSize);
            System.out.println("getUserMovementList" + new String(xml, "UTF-8"));
            return parseList(new ByteArrayInputStream(xml));
        } catch (Exception ex) {
            GameCanvas.statusText = "getUserMovementList" + ex.getMessage();
            ex.printStackTrace();
            return new Vector();
        }
    }

    /**
     * The user's own achievements, fetched with a GET; getFriendAchievements sends friendId to the
     * same path for a friend's.
     */
    public static final Vector getAchievements() {
        try {
            byte[] xml = getHttpBytes("/op/games/" + gameId + "/achievements");
            System.out.println("getAchievementList" + new String(xml, "UTF-8"));
            return parseList(new ByteArrayInputStream(xml));
        } catch (Exception ex) {
            GameCanvas.statusText = "getAchievementList" + ex.getMessage();
            ex.printStackTrace();
            return new Vector();
        }
    }

    public static final Vector getFriendAchievements(String friendId) {
        try {
            byte[] xml = postHttpBytes("/op/games/" + gameId + "/achievements", "friendId=" + friendId);
            System.out.println("getFriendAchievements" + new String(xml, "UTF-8"));
            return parseList(new ByteArrayInputStream(xml));
        } catch (Exception ex) {
            GameCanvas.statusText = "getFriendAchievements" + ex.getMessage();
            ex.printStackTrace();
            return new Vector();
        }
    }

    /**
     * Friends ranked by feint; each <user> gives a UserInfo whose gameFeint holds the value.
     */
    public static final Vector getFriendFeintLeaderboard() {
        try {
            byte[] xml = getHttpBytes("/op/games/" + gameId + "/friendFeintLeaderboard");
            System.out.println("getFriendAchievementList" + new String(xml, "UTF-8"));
            return parseList(new ByteArrayInputStream(xml));
        } catch (Exception ex) {
            GameCanvas.statusText = "getFriendAchievementList" + ex.getMessage();
            ex.printStackTrace();
            return new Vector();
        }
    }

    /**
     * Uses parseMessages instead of parseList, since here the <message> elements are the items,
     * whereas parseList treats <message> as a status message.
     */
    public static final Vector getMessageList(int pageNo, int pageSize) {
        try {
            byte[] body = postHttpBytes("/op/message/receive_messages", "pageNo=" + pageNo + "&pageSize=" + pageSize);
            System.out.println("getMessageList" + new String(body, "UTF-8"));
            return parseMessages(new ByteArrayInputStream(body));
        } catch (Exception ex) {
            GameCanvas.statusText = "getMessageList" + ex.getMessage();
            ex.printStackTrace();
            return new Vector();
        }
    }

    /**
     * Both checkResponse's popup and a 成功 check in the reply decide the outcome.
     */
    public static final boolean deleteMessage(String msgid) {
        try {
            byte[] bytes = postHttpBytes("/op/message/delete_message", "msgid=" + msgid);
            String xml = new String(bytes, "UTF-8");
            System.out.println("deleteMessage " + xml);
            checkResponse(xml);
            if (xml.indexOf("成功") != -1) {
                return true;
            }
        } catch (Exception ex) {
            GameCanvas.statusText = "deleteMessage" + ex.getMessage();
            ex.printStackTrace();

        }
        return false;
    }

    /**
     * The more-games list as GameNestingInfo entries for BoardScreen.
     */
    public static final Vector getMoreGames() {
        System.out.println("aaa");
        try {
            byte[] xml = getHttpBytes("/op/games/" + gameId + "/contents_nesting_list");
            System.out.println("getMoreGame" + new String(xml, "UTF-8"));
            return parseList(new ByteArrayInputStream(xml));
        } catch (Exception ex) {
            GameCanvas.statusText = "getMoreGame" + ex.getMessage();
            ex.printStackTrace();
            return new Vector();
        }
    }
    /**
     * Six flags in the order named in loadModules; true means the module is open.
     */
    public static boolean[] modulesEnabled;

    /**
     * Resets every flag to true, asks the server, then lets parseModules turn some off. A failed
     * request therefore leaves all modules open.
     */
    public static final void loadModules() {
        modulesEnabled = new boolean[6];
        for (int i = 0; i < modulesEnabled.length; i++) {
            modulesEnabled[i] = true;
        }
        // leaderboard achievement challenger comment friend message
        System.out.println("getModulesEnabled");
        try {
            byte[] xml = getHttpBytes("/op/games/" + gameId + "/product_module_list");
            System.out.println("getModulesEnabled" + new String(xml, "UTF-8"));
            parseModules(new ByteArrayInputStream(xml));
        } catch (Exception ex) {
            GameCanvas.statusText = "getMoreGame" + ex.getMessage();
            ex.printStackTrace();
        }

        // Only when all six are closed is the user told that the online features are off.
        boolean allClosed = true;
        for (int i = 0; i < modulesEnabled.length; i++) {
            if (modulesEnabled[i]) {
                allClosed = false;
                break;
            }
        }
        if (allClosed) {
            showMessage("弱联网功能未开启");
        }

    }

    /**
     * Each module tag is followed by its text, and only an exact "true" after trimming keeps the
     * module open. Tags match case-insensitively but values do not, so "TRUE" closes it, unlike
     * isUnlocked in parseAchievement.
     */
    private static void parseModules(InputStream in) throws IOException {
        InputStreamReader isr = new InputStreamReader(in, "UTF-8");
        XmlReader reader = new XmlReader(isr);
        while (true) {
            if (reader.next() == 1) { // end of document
                break;
            }
            switch (reader.eventType) {
                case 2: // start tag
                    if (reader.tagName.equalsIgnoreCase("leaderboard")) {
                        reader.next();
                        modulesEnabled[0] = "true".equals(reader.text().trim());
                    } else if (reader.tagName.equalsIgnoreCase("achievement")) {
                        reader.next();
                        modulesEnabled[1] = "true".equals(reader.text().trim());
                    } else if (reader.tagName.equalsIgnoreCase("challenger")) {
                        reader.next();
                        modulesEnabled[2] = "true".equals(reader.text().trim());
                    } else if (reader.tagName.equalsIgnoreCase("comment")) {
                        reader.next();
                        modulesEnabled[3] = "true".equals(reader.text().trim());
                    } else if (reader.tagName.equalsIgnoreCase("friend")) {
                        reader.next();
                        modulesEnabled[4] = "true".equals(reader.text().trim());
                    } else if (reader.tagName.equalsIgnoreCase("message")) {
                        reader.next();
                        modulesEnabled[5] = "true".equals(reader.text().trim());
                    }
                    break;
            }
        }

    }

    /**
     * Reads the inbox. Each <message> element becomes a MessageInfo; one that fails, e.g. on a
     * non-numeric status, is skipped and reading goes on. The <messages> wrapper carries paging
     * when it has at least two attributes.
     */
    private static Vector parseMessages(InputStream in) throws IOException {
        pageCount = 1;
        currentPage = 1;
        InputStreamReader isr = new InputStreamReader(in, "UTF-8");
        XmlReader reader = new XmlReader(isr);
        Vector messages = new Vector();
        while (true) {
            if (reader.next() == 1) { // end of document
                break;
            }
            switch (reader.eventType) {
                case 2: // start tag
                    if (reader.tagName.equalsIgnoreCase("message")) {
                        try {
                            messages.addElement(parseMessage(reader));
                        } catch (Exception ex) {

                            ex.printStackTrace();
                        }
                    } else if ((reader.tagName.equalsIgnoreCase("messages"))) {
                        if (reader.attrCount >= 2) {
                            pageCount = Integer.parseInt(reader.attribute("pagecount"));
                            currentPage = Integer.parseInt(reader.attribute("currentPage"));
                        }
                    }
                    break;
                case 3: // end tag
                    if ((reader.tagName.equalsIgnoreCase("messages"))) {
                    }
                    break;
            }
        }
        return messages;
    }

    /**
     * Parses any list reply: the element name picks the item type, each sub-parser reads up to its
     * own end tag and returns, and this loop carries on after it. A status other than "0" makes
     * the next <message> pop up and returns the items read so far; the status has to come before
     * the message for this.
     */
    private static Vector parseList(InputStream in) throws IOException {
        pageCount = 1;
        currentPage = 1;
        boolean success = true;
        InputStreamReader isr = new InputStreamReader(in, "UTF-8");
        XmlReader reader = new XmlReader(isr);
        Vector items = new Vector();
        while (true) {
            if (reader.next() == 1) { // end of document
                break;
            }
            switch (reader.eventType) {
                case 2: // start tag
                    // User and high-score entries are not in a try, so a bad number in one ends
                    // the whole parse and the getter returns an empty Vector.
                    if (reader.tagName.equalsIgnoreCase("user")
                            || reader.tagName.equalsIgnoreCase("highScore")) {
                        items.addElement(parseUser(reader));
                    } else if (reader.tagName.equalsIgnoreCase("comment")) {
                        // Other item types are each in a try: an entry that fails is left out, and
                        // parsing resumes wherever the reader stopped.
                        try {
                            items.addElement(parseComment(reader));
                        } catch (Exception ex) {
                            GameCanvas.statusText = "parseComment: " + ex.getMessage();
                            ex.printStackTrace();
                        }
                    } else if (reader.tagName.equalsIgnoreCase("challenger")) {
                        try {
                            items.addElement(parseChallenger(reader));
                        } catch (Exception ex) {
                            GameCanvas.statusText = "parseChallenger: " + ex.getMessage();
                            ex.printStackTrace();
                        }
                    } else if (reader.tagName.equalsIgnoreCase("movement")) {
                        try {
                            items.addElement(parseMovement(reader));
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    } else if (reader.tagName.equalsIgnoreCase("achievement")) {
                        try {
                            items.addElement(parseAchievement(reader));
                        } catch (Exception ex) {
                            GameCanvas.statusText = "parseAchievement: " + ex.getMessage();

                            ex.printStackTrace();

                        }
                    } else if (reader.tagName.equalsIgnoreCase("gameNesting")) {
                        try {
                            items.addElement(parseGameNesting(reader));
                        } catch (Exception ex) {
                            GameCanvas.statusText = "parseGameNesting: " + ex.getMessage();

                            ex.printStackTrace();
                        }
                    } else if (reader.tagName.equalsIgnoreCase("users")
                            || reader.tagName.equalsIgnoreCase("highScores")
                            || reader.tagName.equalsIgnoreCase("applyList")
                            || reader.tagName.equalsIgnoreCase("comments")
                            || reader.tagName.equalsIgnoreCase("challengers")
                            || reader.tagName.equalsIgnoreCase("movements")) {
                        // Paging is read only when the wrapper has at least two attributes; a
                        // non-numeric value throws and the getter returns an empty Vector.
                        if (reader.attrCount >= 2) {
                            pageCount = Integer.parseInt(reader.attribute("pagecount"));
                            currentPage = Integer.parseInt(reader.attribute("currentPage"));

                        }
                    } else if (reader.tagName.equalsIgnoreCase("status")) {
                        // Compared exactly with "0", so any other text, even with spaces around a
                        // 0, counts as failure.
                        reader.next();
                        if (!reader.text().equals("0")) {
                            success = false;
                        }
                    } else if (reader.tagName.equalsIgnoreCase("message")) {
                        // The text is consumed either way; it becomes a popup only after a failing
                        // status.
                        reader.next();
                        if (!success) {
                            showMessage(reader.text());
                            return items;
                        }
                    }


                    break;
                case 3: // end tag
                    if (reader.tagName.equalsIgnoreCase("users")) {
                    } else if (reader.tagName.equalsIgnoreCase("highScores")) {
                    }
                    break;
            }
        }
        return items;
    }

    /**
     * Wraps a stream in a UTF-8 XmlReader for loadLogin and sponsorChallenger.
     */
    private static XmlReader newXmlReader(InputStream in) throws IOException {
        InputStreamReader isr = new InputStreamReader(in, "UTF-8");
        XmlReader reader = new XmlReader(isr);
        return reader;
    }

    /**
     * Reads the user's challenge record until </userChallengerResponse> or the end; a tag that
     * never appears leaves its slot null.
     */
    private static String[] parseChallengerResponse(InputStream in) throws IOException {

        String[] records = new String[3];
        InputStreamReader isr = new InputStreamReader(in, "UTF-8");
        XmlReader reader = new XmlReader(isr);
        while (true) {
            if (reader.next() == 1) { // end of document
                break;
            }
            switch (reader.eventType) {
                case 2: // start tag
                    if (reader.tagName.equalsIgnoreCase("victoryNum")) {
                        reader.next();
                        records[0] = reader.text();
                    } else if (reader.tagName.equalsIgnoreCase("failureNum")) {
                        reader.next();
                        records[1] = reader.text();
                    } else if (reader.tagName.equalsIgnoreCase("ratio")) {
                        reader.next();
                        records[2] = reader.text();
                    }
                    break;
                case 3: // end tag
                    if (reader.tagName.equalsIgnoreCase("userChallengerResponse")) {
                        return records;
                    }
                    break;
            }
        }
        return records;
    }

    /**
     * Keeps only the message text; uid, name and picture are read past. Because this consumes the
     * movement's <message>, parseList's own <message> branch does not see it.
     */
    private static MovementInfo parseMovement(XmlReader reader) throws IOException {
        MovementInfo m = new MovementInfo();
        while (true) {
            if (reader.next() == 1) { // end of document
                break;
            }
            switch (reader.eventType) {
                case 2: // start tag
                    if (reader.tagName.equalsIgnoreCase("uid")) {
                        reader.next();
                        reader.text();
                    } else if (reader.tagName.equalsIgnoreCase("name")) {
                        reader.next();
                        reader.text();
                    } else if (reader.tagName.equalsIgnoreCase("profilePictureUrl")) {
                        reader.next();
                        reader.text();
                    } else if (reader.tagName.equalsIgnoreCase("message")) {
                        reader.next();
                        m.message = reader.text();
                    }
                    break;
                case 3: // end tag
                    if (reader.tagName.equalsIgnoreCase("movement")) {
                        return m;
                    }
                    break;
            }
        }
        return m;
    }

    /**
     * Reads one achievement up to </achievement>; the icon URL is read past.
     */
    private static AchievementInfo parseAchievement(XmlReader reader) throws IOException {
        AchievementInfo achievement = new AchievementInfo();
        while (true) {
            if (reader.next() == 1) { // end of document
                break;
            }
            switch (reader.eventType) {
                case 2: // start tag
                    if (reader.tagName.equalsIgnoreCase("iconUrl")) {
                        reader.next();
                        reader.text();
                    } else if (reader.tagName.equalsIgnoreCase("title")) {
                        reader.next();
                        achievement.title = reader.text();
                    } else if (reader.tagName.equalsIgnoreCase("description")) {
                        reader.next();
                        achievement.description = reader.text();
                    } else if (reader.tagName.equalsIgnoreCase("feint")) {
                        reader.next();
                        // A non-numeric feint throws, and parseList leaves this achievement out.
                        achievement.points = Integer.parseInt(reader.text());
                    } else if (reader.tagName.equalsIgnoreCase("isUnlocked")) {
                        reader.next();
                        // Case-insensitive here, so "TRUE" also counts as unlocked.
                        achievement.unlocked = "true".equalsIgnoreCase(reader.text());
                    } else if (reader.tagName.equalsIgnoreCase("unlockDate")) {
                        reader.next();
                        achievement.unlockDate = reader.text();
                    }
                    break;
                case 3: // end tag
                    if (reader.tagName.equalsIgnoreCase("achievement")) {
                        return achievement;
                    }
                    break;
            }
        }
        return achievement;
    }
    /**
     * The last request's path, parameters and send time, written by openConnection for its repeat
     * check.
     */
    private static String lastUrl = "";
    private static String lastData = "";
    private static long lastRequestTime = 0;
    /**
     * Milliseconds within which an exact repeat of the last request is dropped; at 1000 an
     * identical second call must wait a full second.
     */
    private static long minRequestInterval = 1000;
    /** Set while a request is repeated after a new login, so that it is repeated only once. */
    private static boolean retrying = false;

    /**
     * Reads one comment up to </comment>. Its <status> is parsed but not kept, so a non-numeric
     * one throws and parseList leaves the comment out.
     */
    private static CommentInfo parseComment(XmlReader reader) throws IOException {
        CommentInfo comment = new CommentInfo();
        while (true) {
            if (reader.next() == 1) { // end of document
                break;
            }
            switch (reader.eventType) {
                case 2: // start tag
                    if (reader.tagName.equalsIgnoreCase("id")) {
                        reader.next();
                        comment.id = reader.text();
                    } else if (reader.tagName.equalsIgnoreCase("uid")) {
                        reader.next();
                        comment.uid = reader.text();
                    } else if (reader.tagName.equalsIgnoreCase("name")) {
                        reader.next();
                        comment.name = reader.text();
                    } else if (reader.tagName.equalsIgnoreCase("profilePictureUrl")) {
                        reader.next();
                        reader.text();
                    } else if (reader.tagName.equalsIgnoreCase("content")) {
                        reader.next();
                        comment.content = reader.text();
                    } else if (reader.tagName.equalsIgnoreCase("dateline")) {
                        reader.next();
                        comment.dateline = reader.text();
                    } else if (reader.tagName.equalsIgnoreCase("status")) {
                        reader.next();
                        Integer.parseInt(reader.text());
                    }
                    break;
                case 3: // end tag
                    if (reader.tagName.equalsIgnoreCase("comment")) {
                        return comment;
                    }
                    break;
            }
        }
        return comment;
    }

    /**
     * Reads id, content and challenger uid up to </challenger>; status and message stay null here
     * and are set by sponsorChallenger.
     */
    private static ChallengerInfo parseChallenger(XmlReader reader) throws IOException {
        ChallengerInfo c = new ChallengerInfo();
        while (true) {
            if (reader.next() == 1) { // end of document
                break;
            }
            switch (reader.eventType) {
                case 2: // start tag
                    if (reader.tagName.equalsIgnoreCase("challengerId")) {
                        reader.next();
                        c.challengerId = reader.text();
                    } else if (reader.tagName.equalsIgnoreCase("content")) {
                        reader.next();
                        c.content = reader.text();
                    } else if (reader.tagName.equalsIgnoreCase("challengerUid")) {
                        reader.next();
                        c.challengerUid = reader.text();
                    }
                    break;
                case 3: // end tag
                    if (reader.tagName.equalsIgnoreCase("challenger")) {
                        return c;
                    }
                    break;
            }
        }
        return c;
    }

    /**
     * Maps msgid to key, msgfrom to title and dateline to time, reading up to </message>.
     */
    private static MessageInfo parseMessage(XmlReader reader) throws IOException {
        MessageInfo message = new MessageInfo();
        while (true) {
            if (reader.next() == 1) { // end of document
                break;
            }
            switch (reader.eventType) {
                case 2: // start tag
                    if (reader.tagName.equalsIgnoreCase("msgid")) {
                        reader.next();
                        message.key = reader.text();
                    } else if (reader.tagName.equalsIgnoreCase("msgfromid")) {
                        reader.next();
                        message.msgfromid = reader.text();
                    } else if (reader.tagName.equalsIgnoreCase("msgfrom")) {
                        reader.next();
                        message.title = reader.text();
                    } else if (reader.tagName.equalsIgnoreCase("content")) {
                        reader.next();
                        message.content = reader.text();
                    } else if (reader.tagName.equalsIgnoreCase("dateline")) {
                        reader.next();
                        message.time = reader.text();
                    } else if (reader.tagName.equalsIgnoreCase("status")) {
                        reader.next();
                        // A non-numeric status throws, and parseMessages skips this message.
                        message.status = Integer.parseInt(reader.text());
                    }
                    break;
                case 3: // end tag
                    if (reader.tagName.equalsIgnoreCase("message")) {
                        return message;
                    }
                    break;
            }
        }
        return message;
    }

    /**
     * Maps several tag names to one field: name or nickName to userName, gamerScore or score to
     * score, gameFeint or feint to gameFeint, uid to account, ub to token and mood to signature.
     * When both names of a pair appear, the later one wins.
     */
    private static UserInfo parseUser(XmlReader reader) throws IOException {
        UserInfo user = new UserInfo();
        while (true) {
            if (reader.next() == 1) { // end of document
                break;
            }
            switch (reader.eventType) {
                case 2: // start tag
                    if (reader.tagName.equalsIgnoreCase("uid")) {
                        reader.next();
                        user.account = reader.text();
                    } else if (reader.tagName.equalsIgnoreCase("ub")) {
                        reader.next();
                        user.token = reader.text();
                    } else if (reader.tagName.equalsIgnoreCase("gameFeint")) {
                        reader.next();
                        user.gameFeint = reader.text();
                    } else if (reader.tagName.equalsIgnoreCase("rank")) {
                        reader.next();
                        user.rank = Integer.parseInt(reader.text());
                    } else if (reader.tagName.equalsIgnoreCase("name")
                            || reader.tagName.equalsIgnoreCase("nickName")) {
                        reader.next();
                        user.userName = reader.text();
                    } else if (reader.tagName.equalsIgnoreCase("gamerScore")
                            || reader.tagName.equalsIgnoreCase("score")) {
                        reader.next();
                        user.score = Integer.parseInt(reader.text());
                    } else if (reader.tagName.equalsIgnoreCase("profilePictureUrl")) {
                        reader.next();
                        user.profilePictureUrl = reader.text();
                    } else if (reader.tagName.equalsIgnoreCase("province")) {
                        reader.next();
                        user.province = reader.text();
                    } else if (reader.tagName.equalsIgnoreCase("city")) {
                        reader.next();
                        user.city = reader.text();
                    } else if (reader.tagName.equalsIgnoreCase("mood")) {
                        reader.next();
                        user.signature = reader.text();
                    } else if (reader.tagName.equalsIgnoreCase("feint")) {
                        reader.next();
                        user.gameFeint = reader.text();
                    }
                    break;
                case 3: // end tag
                    if (reader.tagName.equalsIgnoreCase("user")
                            || reader.tagName.equalsIgnoreCase("highScore")) {
                        return user;
                    }
                    break;
            }
        }
        return user;
    }

    /**
     * Keeps billFlag, typeName and the image and details URLs; the other tags are read past.
     */
    private static GameNestingInfo parseGameNesting(XmlReader reader) throws IOException {
        GameNestingInfo game = new GameNestingInfo();
        while (true) {
            if (reader.next() == 1) { // end of document
                break;
            }
            switch (reader.eventType) {
                case 2: // start tag
                    if (reader.tagName.equalsIgnoreCase("gameName")) {
                        reader.next();
                        reader.text();
                    } else if (reader.tagName.equalsIgnoreCase("billFlag")) {
                        reader.next();
                        game.billFlag = reader.text();
                    } else if (reader.tagName.equalsIgnoreCase("fee")) {
                        reader.next();
                        reader.text();
                    } else if (reader.tagName.equalsIgnoreCase("typeName")) {
                        reader.next();
                        game.typeName = reader.text();
                    } else if (reader.tagName.equalsIgnoreCase("operatorCode")) {
                        reader.next();
                        reader.text();
                    } else if (reader.tagName.equalsIgnoreCase("gameDesc")) {
                        reader.next();
                        reader.text();
                    } else if (reader.tagName.equalsIgnoreCase("gameImgUrl")) {
                        reader.next();
                        game.gameImgUrl = reader.text();
                    } else if (reader.tagName.equalsIgnoreCase("gameBroadImgUrl")) {
                        reader.next();
                        reader.text();
                    } else if (reader.tagName.equalsIgnoreCase("gameDetailsUrl")) {
                        reader.next();
                        game.gameDetailsUrl = reader.text();
                    }
                    break;
                case 3: // end tag
                    if (reader.tagName.equalsIgnoreCase("gameNesting")) {
                        return game;
                    }
                    break;
            }
        }
        return game;
    }

    /**
     * GETs the path and returns the whole reply. statusText is set to steps 0, 1 and 2, so after a
     * hang it tells which stage was reached. An IOException shows maintenanceMessage and returns
     * null; other exceptions go to the caller.
     */
    private static byte[] getHttpBytes(String url) {
        byte[] buf = null;
        HttpConnection hc = null;
        InputStream is = null;
        try {
            GameCanvas.statusText = "getHttpBytes:0";
            hc = openConnection(url, null);
            GameCanvas.statusText = "getHttpBytes:1";
            is = hc.openInputStream();
            GameCanvas.statusText = "getHttpBytes:2";
            buf = readAll(is);
            String xml = new String(buf, "UTF-8");
            // The nested login runs while retrying is true, so neither it nor the repeat can start
            // another retry. It also changes lastUrl, so openConnection does not drop the repeat
            // as a duplicate.
            if (isServerError(xml) && !retrying) {
                // log in again and repeat the request once; the repeated response is returned
                retrying = true;
                loadLoginInfo();
                buf = getHttpBytes(url);
                retrying = false;
            }
        } catch (IOException ex) {
            showMessage(maintenanceMessage);
            return null;
        } finally {
            // The stream is closed before the connection; a close failure is only logged and the
            // bytes already read are kept.
            if (hc != null) {
                try {
                    if (is != null) {
                        is.close();
                    }
                    hc.close();
                } catch (IOException ex) {
                    GameCanvas.statusText = "getHttpBytes_close: " + ex.getClass().getName();
                    ex.printStackTrace();
                }
            }
        }
        return buf;
    }

    /**
     * Same flow as getHttpBytes with data as the parameters, but any exception, including one from
     * a dropped repeat, returns null with no popup.
     */
    private static byte[] postHttpBytes(String url, String data) {
        byte[] buf = null;
        HttpConnection hc = null;
        InputStream is = null;
        try {
            GameCanvas.statusText = "getHttpBytes_data:0";
            hc = openConnection(url, data);
            GameCanvas.statusText = "getHttpBytes_data:1";
            is = hc.openInputStream();
            GameCanvas.statusText = "getHttpBytes_data:2";
            buf = readAll(is);
            String xml = new String(buf, "UTF-8");
            if (isServerError(xml) && !retrying) {
                // log in again and repeat the request once; the repeated response is returned
                retrying = true;
                loadLoginInfo();
                buf = postHttpBytes(url, data);
                retrying = false;
            }
        } catch (Exception ex) {
            return null;
        } finally {
            if (hc != null) {
                try {
                    if (is != null) {
                        is.close();
                    }
                    hc.close();
                } catch (IOException ex) {
                    GameCanvas.statusText = "getHttpBytes_close:" + ex.getClass().getName();
                    ex.printStackTrace();
                }
            }
        }

        return buf;
    }

    /**
     * Returns a ready connection for the path and parameters, or null when the same pair was sent
     * less than minRequestInterval ago. Example: two getFriendList(1, 10) calls 400 ms apart; the
     * second matches lastUrl and lastData and gets null.
     */
    private static HttpConnection openConnection(String url, String data) throws IOException {
        // the same request repeated within the minimum interval is dropped
        if (System.currentTimeMillis() - lastRequestTime < minRequestInterval) {
            // A GET (data null) matches only a previous GET to the same path; a request with data
            // matches only the same path with equal parameters.
            if (data == null) {
                if (lastData == null) {
                    if (url.equals(lastUrl)) {
                        System.out.println("*!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!*");
                        System.out.println("url:" + url);
                        System.out.println("url_last:" + lastUrl);
                        System.out.println("data:" + data);
                        System.out.println("data_last:" + lastData);
                        System.out.println("*!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!*");
                        return null;
                    }
                }
            } else if (data.equals(lastData)) {
                if (url.equals(lastUrl)) {
                    System.out.println("*!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!*");
                    System.out.println("url:" + url);
                    System.out.println("url_last:" + lastUrl);
                    System.out.println("data:" + data);
                    System.out.println("data_last:" + lastData);
                    System.out.println("*!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!*");
                    return null;
                }
            }
        }
        // Recorded before the connection is opened, so even a request that then fails counts for
        // the next repeat check.
        lastUrl = url;
        lastData = data;
        lastRequestTime = System.currentTimeMillis();
        // Used only without the proxy; in both modes the parameters go in the URL query, encoded
        // by encodeData, and no request body is written.
        String completeUrl = baseUrl + url;
        if (data != null) {
            completeUrl += "?" + encodeData(data);
        }
        HttpConnection hc;
        if (useProxy) {
            if (data == null) {
                System.out.println("http://" + proxyAddress() + "/" + proxyPath + url);
                hc = (HttpConnection) Connector.open("http://" + proxyAddress() + "/" + proxyPath + url);
            } else {
                hc = (HttpConnection) Connector.open("http://" + proxyAddress() + "/" + proxyPath + url + "?" + encodeData(data));
            }

            // The proxy gets the path; this header names the real host.
            hc.setRequestProperty("X-Online-Host", hostHeader);
        } else {
            System.out.println(completeUrl);
            hc = (HttpConnection) Connector.open(completeUrl);
        }

        // Signed over the path and the sorted parameters from signParams, so the order the caller
        // used for the parameters does not change the signature.
        hc.setRequestProperty("X-OF-Signature", makeSignature(url, signParams(data)));
        System.out.println(" sig  " + makeSignature(url, data));

        hc.setRequestProperty("X-OF-Key", signKey);
        hc.setRequestProperty("Response-Type", "xml");
        hc.setRequestProperty("x-up-calling-line-id", phoneNumber);
        // Before login, or after a failed one, these headers are left out.
        if (loginUser != null && loginUser.token != null) {
            hc.setRequestProperty("UB", loginUser.token);
        }
        if (loginUser != null && loginUser.account != null) {
            hc.setRequestProperty("UID", loginUser.account);
        }
        return hc;
    }

    /**
     * Splits on &, passes each name=value piece through UrlEncoder.encode and joins them again
     * with &. Example: "a=1&b=2" becomes encode("a=1") + "&" + encode("b=2"). Empty or null input
     * gives "".
     */
    private static String encodeData(String data) {
        if (data == null || "".equals(data)) {
            return "";
        }

        String result = "";
        String[] strs = Draw.split(data, "&");
        for (String s : strs) {
            result = result + UrlEncoder.encode(s, "UTF-8") + "&";
        }
        return result.substring(0, result.length() - 1);
    }

    /**
     * Builds the parameter text for the signature: split into pairs, sort by name then value with
     * EntryComparator, rejoin. Example: "uid=5&pageNo=1&pageSize=10" gives
     * "pageNo=1&pageSize=10&uid=5", since "pageNo" sorts before "pageSize" ('N' before 'S') and
     * both before "uid". Values are not encoded here.
     */
    private static String signParams(String data) {

        if (data == null || "".equals(data)) {
            return "";
        }
        String[] params = Draw.split(data, "&");
        NameValuePair[] nvs = new NameValuePair[params.length];

        for (int i = 0; i < params.length; i++) {
            // Each piece needs an "=": "name=" gives value "", but a piece without one has no [1]
            // and throws.
            String[] paraStrs = Draw.split(params[i], "=");
            NameValuePair p = new NameValuePair();
            p.name = paraStrs[0];
            p.value = paraStrs[1];
            nvs[i] = p;
        }

        Sorter.sort(nvs, new EntryComparator());
        StringBuffer result = new StringBuffer();
        for (int i = 0; i < nvs.length; i++) {
            result.append(nvs[i].name);
            result.append("=");
            result.append(nvs[i].value);
            result.append("&");
        }
        data = result.toString();
        // Drops the trailing & added after the last pair.
        data = data.substring(0, data.length() - 1);
        return data;
    }

    /**
     * Picks the image fetch that matches useProxy; both return null on failure.
     */
    public static final Image getImage(String url) {
        if (useProxy) {
            return loadImageFromHost(url);
        } else {
            return loadImageDirect(url);
        }
    }

    /**
     * Splits the image URL into host and path, asks the proxy for the path and names the host in
     * X-Online-Host. A URL that is not plain http gives null without a request; a null image is
     * what BoardScreen.addGame replaces with the game icon.
     */
    private static Image loadImageFromHost(String url) {
        String[] parts = Draw.parseHostUrl(url);
        if (parts == null) {
            return null;
        }

        Image img = null;
        HttpConnection hc = null;
        InputStream is = null;
        try {
            System.out.println("get img " + url);
            System.out.println("http://" + proxyAddress() + parts[1]);
            System.out.println(parts[0]);
            hc = (HttpConnection) Connector.open("http://" + proxyAddress() + parts[1]);
            hc.setRequestProperty("X-Online-Host", parts[0]);
            hc.setRequestProperty("Accept", "*/*");
            is = hc.openInputStream();
            byte[] buf = readAll(is);
            img = Image.createImage(buf, 0, buf.length);
        } catch (Exception ex) {
            GameCanvas.statusText = "getImg:" + ex.getClass().getName();
            ex.printStackTrace();
        } finally {
            if (hc != null) {
                try {
                    if (is != null) {
                        is.close();
                    }
                    hc.close();
                } catch (IOException ex) {
                    GameCanvas.statusText = "getImg_close:" + ex.getClass().getName();
                    ex.printStackTrace();
                }
            }
        }
        return img;
    }

    /**
     * Fetches the URL directly, following one redirect (301, 302 or 307) to an http location. Any
     * failure returns null.
     */
    private static Image loadImageDirect(String url) {
        System.out.println("getImg.........................");
        Draw.parseHostUrl(url);

        Image img = null;
        HttpConnection hc = null;
        InputStream is = null;
        try {
            System.out.println("get img " + url);
            hc = (HttpConnection) Connector.open(url);
            // getResponseCode sends the request, so the status is known before the body is read.
            int status = hc.getResponseCode();

            // Look for a redirection to somewhere else and handle it
            if ((status == HttpConnection.HTTP_MOVED_PERM || status == HttpConnection.HTTP_MOVED_TEMP || status == HttpConnection.HTTP_TEMP_REDIRECT)
                    && hc.getHeaderField("location").startsWith("http://")) {
                // The first connection is closed before the new one opens; a second redirect is
                // not followed.
                final String newURL = hc.getHeaderField("location");
                hc.close();
                hc = (HttpConnection) Connector.open(newURL);
                hc.setRequestMethod(HttpConnection.GET);
            }
            is = hc.openInputStream();
            byte[] buf = readAll(is);
            img = Image.createImage(buf, 0, buf.length);
        } catch (Exception ex) {
            GameCanvas.statusText = "img_dir" + ex.getMessage();
            ex.printStackTrace();
        } finally {
            if (hc != null) {
                try {
                    if (is != null) {
                        is.close();
                    }
                    hc.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }
        return img;
    }

    /**
     * Reads in 256-byte chunks until read returns -1; the caller closes the stream.
     */
    private static byte[] readAll(InputStream is) throws IOException {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] chunk = new byte[256];
        int count = 0;
        while ((count = is.read(chunk)) != -1) {
            baos.write(chunk, 0, count);

        }
        return baos.toByteArray();
    }

    /**
     * Signed text is url + "+" + appSecret + "+GET+" + params, e.g.
     * "/op/message/receive_messages+" + appSecret + "+GET+pageNo=1&pageSize=10"; with no params it
     * ends in "+GET+". XmlReader.mixKey combines it with appSecret + "&", and Md5Helper.md5Hex of
     * that gives the header value.
     */
    private static String makeSignature(String url, String data) {

        StringBuffer sign = new StringBuffer();
        sign.append(url);
        sign.append("+");
        sign.append(appSecret);
        if (data != null) {
            sign.append("+GET+");
            sign.append(data);
        } else {
            sign.append("+GET+");
        }
        String k = XmlReader.mixKey(sign.toString(), appSecret + "&");
        return Md5Helper.md5Hex(k);

    }
    /**
     * The live GameApp, set by its constructor and by the start methods.
     */
    public static GameApp instance;
    /**
     * Two layers: [0] the current page, set by setScreen and runPhase; [1] the popup from
     * showMessage. drawContent paints them in that order, and updateLogic refreshes only the
     * topmost enabled one.
     */
    public static Component[] screens;
    private static Image[] loadingFrames;
    /**
     * Spinner frame, advanced once per painted frame and wrapped back to 0 after the last of the
     * 15.
     */
    private int loadingFrameIndex;
    public static String challengeId = "-1";

    /**
     * Called by the load threads from their own thread; drawContent paints the new page from its
     * next pass.
     */
    public static final void setScreen(Component component) {
        screens[0] = component;
    }
    /**
     * Polled by updateLogic in phase 99; once non-null, loading ends and phase 0 shows it.
     */
    public PlayerFeedPage menuScreen;
    /**
     * Polled by updateLogic in phase 100; once non-null, the flow moves on to phase 110.
     */
    public BoardScreen moreGamesBoard;

    /**
     * Maps a phase to its page. Network pages show the spinner and start a load thread that later
     * calls setScreen; search (7), duration (32), speech (43), compose (17, 42, 9) and message
     * detail (16) are built at once. Other numbers change nothing.
     */
    public final void runPhase(int phase) {
        switch (phase) {
            // Back to the main menu built during phase 99.
            case 0: {
                loadingVisible = false;
                screens[0] = menuScreen;
                break;
            }
            case 1: {
                loadingVisible = true;
                (new RankScreenLoadThread(this)).start();
                break;
            }
            case 3: {
                loadingVisible = true;
                (new ChallengeLoadThread(this)).start();
                break;
            }
            case 51: {
                loadingVisible = true;
                (new FriendRequestLoadThread(this)).start();
                break;
            }
            case 4: {
                loadingVisible = true;
                (new CommentLoadThread(this)).start();
                break;
            }
            case 54: {
                loadingVisible = true;
                (new PlayerListLoadThread(this)).start();
                break;
            }
            case 10: {
                loadingVisible = true;
                (new FriendAchieveLoadThread(this)).start();
                break;
            }
            case 7: {
                screens[0] = new SearchPage();
                break;
            }
            case 6: {
                loadingVisible = true;
                (new MessageLoadThread(this)).start();
                break;
            }
            case 8: {
                loadingVisible = true;
                (new SearchResultLoadThread(this)).start();
                break;
            }
            case 2: {
                loadingVisible = true;
                (new AchievementLoadThread(this)).start();
                break;
            }
            case 5: {
                loadingVisible = true;
                (new FriendsLoadThread(this)).start();
                break;
            }
            case 99: { // wait until the canvas size is known
                // Phases 99 and 100 poll every 100 ms on the calling thread until screenHeight
                // differs from initialHeight.
                do {
                    try {
                        Thread.sleep(100L);
                    } catch (InterruptedException ex) {
                        ex.printStackTrace();
                    }
                } while (GameCanvas.initialHeight == GameCanvas.screenHeight);
                // PlainScreen fills screens[0] while updateLogic waits for menuScreen.
                screens[0] = new PlainScreen(this);
                break;
            }
            // Same wait as 99, then a TextBarScreen with soft labels 下载 and 返回 while updateLogic
            // waits for moreGamesBoard.
            case 100: {
                do {
                    try {
                        Thread.sleep(100L);
                    } catch (InterruptedException ex) {
                        ex.printStackTrace();
                    }
                } while (GameCanvas.initialHeight == GameCanvas.screenHeight);
                TextBarScreen txtBarScreen = new TextBarScreen(this);
                txtBarScreen.menuLabels[0] = "下载";
                txtBarScreen.menuLabels[1] = "返回";
                screens[0] = txtBarScreen;
                break;
            }
            // Reached from updateLogic once moreGamesBoard exists; ResourceLoadThread then fills
            // in the board's rows.
            case 110: {
                loadingVisible = true;
                (new ResourceLoadThread(this)).start();
                break;
            }
            case 32: {
                screens[0] = new DurationScreen();
                break;
            }

            case 43: {
                screens[0] = new SpeechPage();
                break;
            }
            // ChatComposeScreen reads static mode and nextState, so they are set before it is
            // built; phase 17 leaves nextState as the last phase set it.
            case 17: {
                ChatComposeScreen.mode = 17;
                screens[0] = new ChatComposeScreen();
                break;
            }
            case 42: {
                ChatComposeScreen.mode = 42;
                ChatComposeScreen.nextState = 4;
                screens[0] = new ChatComposeScreen();
                break;
            }
            case 9: {
                ChatComposeScreen.nextState = 5;
                ChatComposeScreen.mode = 9;
                screens[0] = new ChatComposeScreen();
                break;
            }
            case 16: {
                screens[0] = new MessageDetailScreen();
                break;
            }
        }
    }

    public final void drawLoadingBar(Graphics g) {
        super.drawLoadingBar(g);
    }

    /**
     * Paints each enabled layer with the clip reset to the full screen first, so a narrower clip
     * left by one layer does not cut the next; the spinner goes on top.
     */
    public final void drawContent(Graphics g) {
        g.setClip(0, 0, screenWidth, screenHeight);
        for (int i = 0; i < screens.length; ++i) {
            final Component component;
            if ((component = screens[i]) != null && component.enabled) {
                g.setClip(0, 0, screenWidth, screenHeight);
                component.paintFont(g);
            }
        }
        if (loadingVisible) {
            g.setClip(0, 0, screenWidth, screenHeight);
            // Anchor 3 is HCENTER | VCENTER, centring the frame; the index advances per paint, so
            // the spin speed follows the frame rate.
            g.drawImage(loadingFrames[loadingFrameIndex], screenWidth >> 1, screenHeight >> 1, 3);
            ++loadingFrameIndex;
            if (loadingFrameIndex >= loadingFrames.length) {
                loadingFrameIndex = 0;
            }
        }
    }

    /**
     * Replaces any popup already in screens[1]; before a start or after resume the message is
     * dropped. Worker threads call it as well as the canvas thread.
     */
    public static final void showMessage(String message) {
        if (started) {
            PopupScreen component;
            (component = new PopupScreen()).setText(message);
            screens[1] = component;
        }
    }

    /**
     * Phase 99 starts MainPageLoadThread on its first tick (idleTicks 0) and then polls
     * menuScreen; when it arrives the header gets loginUser and pendingPhase 0 shows the menu.
     * Phase 100 does the same with MoreGamesLoadThread and moreGamesBoard, moving on to 110.
     */
    public final void updateLogic() {
        if (currentPhase == 99) {
            if (idleTicks == 0) {
                loadingVisible = true;
                (new MainPageLoadThread(this)).start();
            }
            if (menuScreen != null) {
                loadingVisible = false;
                menuScreen.header.info = loginUser;
                pendingPhase = 0;
            }
        } else if (currentPhase == 100) {
            if (idleTicks == 0) {
                loadingVisible = true;
                (new MoreGamesLoadThread(this)).start();
            }
            if (moreGamesBoard != null) {
                loadingVisible = false;
                pendingPhase = 110;
            }
        }
        // While loading shows nothing refreshes; otherwise only the topmost enabled layer does, so
        // an open popup takes the turn from the page below.
        if (!loadingVisible) {
            for (int i = screens.length - 1; i >= 0; --i) {
                final Component component;
                if ((component = screens[i]) != null && component.enabled) {
                    component.refresh();
                    return;
                }
            }
        }
    }
    /**
     * Created on first use and kept, so every input prompt shares one dialog; its owner is set to
     * instance, which sends its results to onSelect.
     */
    private static InputDialogScreen inputDialog;

    public static final InputDialogScreen getInputDialog() {
        if (inputDialog == null) {
            inputDialog = new InputDialogScreen(instance);
            inputDialog.owner = instance;
        }
        return inputDialog;
    }

    /**
     * cmd tells which field the dialog filled: 1 the nickname, 6 and 3 the search name and phone,
     * 2 the friend search, 11, 13 and 14 the compose text. Each cast expects screens[0] to be the
     * matching page.
     */
    public final void onSelect(Object sender, int cmd) {
        if (sender == inputDialog) {
            String result = inputDialog.getInputField().getString();
            switch (cmd) {
                case 1: {
                    // Nickname checks run before any request: first the characters the protocol
                    // cannot take, then length, where charLength counts characters above U+007F
                    // twice, so four Chinese characters count 8 and nine count 18 and are refused.
                    if (Draw.hasSpecialChars(result)) {
                        showMessage("含有特殊字符");
                        return;
                    }
                    if (Draw.charLength(result) > 16) {
                        showMessage("输入的昵称长度太长");
                        return;
                    }
                    // Only after the server accepts the name is loginUser updated and the visible
                    // page's header rebuilt and its list reselected at the first entry.
                    if (upNickName(result)) {
                        loginUser.userName = result;
                        if (screens[0] instanceof SocialPage) {
                            final SocialPage socialPage;
                            (socialPage = (SocialPage) screens[0]).header.buildInfoRow();
                            socialPage.tabBar.updating = true;
                            socialPage.tabBar.selectIndex(0);
                        } else if (screens[0] instanceof MessageScreen) {
                            final MessageScreen messageScreen;
                            (messageScreen = (MessageScreen) screens[0]).buildHeader();
                            menuScreen.header.buildInfoRow();
                            messageScreen.messageList.updating = true;
                            messageScreen.messageList.selectIndex(0);
                        } else if (screens[0] instanceof FriendsScreen) {
                            final FriendsScreen friendsScreen;
                            (friendsScreen = (FriendsScreen) screens[0]).buildHeader();
                            menuScreen.header.buildInfoRow();
                            friendsScreen.friendList.updating = true;
                            friendsScreen.friendList.selectIndex(0);
                        }
                    }
                    break;
                }
                case 6: {
                    ((SearchPage) screens[0]).nameField.text = result;
                    break;
                }
                case 3: {
                    ((SearchPage) screens[0]).phoneField.text = result;
                    break;
                }
                case 2: {
                    ((FriendsScreen) screens[0]).searchField.text = result;
                    break;
                }
                // The compose commands take the dialog's second field, not the first.
                case 13: {
                    ((ChatComposeScreen) screens[0]).input.setText(inputDialog.getSecondField().getString());
                    break;
                }
                case 14: {
                    ((ChatComposeScreen) screens[0]).input.setText(inputDialog.getSecondField().getString());
                    break;
                }
                case 11: {
                    ((ChatComposeScreen) screens[0]).input.setText(inputDialog.getSecondField().getString());
                    break;
                }
            }
        }
    }
}
