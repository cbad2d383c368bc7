package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.StringReader;
import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.security.MessageDigest;
import java.util.Vector;

import org.junit.Test;

/** The rules the jobs rest on: XML events, list parsing, query encoding, signing, MD5, no server. */
public class ProtocolTest extends CommunityCase {

    private static Object call(String name, Class<?> type, Object arg) throws Exception {
        Method m = GameApp.class.getDeclaredMethod(name, type);
        m.setAccessible(true);
        return m.invoke(null, arg);
    }

    private static Vector parseList(String xml) throws Exception {
        return (Vector) call("parseList", java.io.InputStream.class, new ByteArrayInputStream(xml.getBytes("UTF-8")));
    }

    @Test
    public void xmlReaderStepsThroughTagsTextAndAttributes() throws Exception {
        XmlReader r = new XmlReader(new StringReader("<r pagecount=\"3\" currentPage=\"2\"><e/><t>文字</t></r>"));
        assertEquals(2, r.next());
        assertEquals("r", r.tagName);
        assertEquals(2, r.attrCount);
        assertEquals("3", r.attribute("pagecount"));
        assertEquals("2", r.attribute("currentPage"));
        assertEquals(2, r.next());
        assertEquals(0, r.attrCount);
        assertEquals(3, r.next());                  // an empty element gives its end tag, whose text is ""
        assertEquals("", r.text());
        r.next();
        assertEquals(4, r.next());
        assertEquals("文字", r.text());
        assertEquals(3, r.next());
        assertEquals(3, r.next());
        assertEquals(1, r.next());
    }

    @Test
    public void listsReadItemsAndPagingAndShowTheMessageOfAFailure() throws Exception {
        boot();
        GameApp.started = true;
        GameApp.screens = new Component[2];
        Vector users = parseList("<?xml version=\"1.0\" encoding=\"UTF-8\"?><response><status>0</status><message>成功</message>"
                + "<users pagecount=\"3\" currentPage=\"2\"><user><uid>u2</uid><name>小明</name><score>120</score><rank>1</rank>"
                + "<feint>30</feint></user><user><uid>u3</uid><nickName>阿花</nickName><gamerScore>80</gamerScore><rank>2</rank>"
                + "<mood></mood><gameFeint>7</gameFeint></user></users></response>");
        assertEquals(2, users.size());
        UserInfo a = (UserInfo) users.elementAt(0), b = (UserInfo) users.elementAt(1);
        assertEquals("u2 小明 120 1 30", a.account + " " + a.userName + " " + a.score + " " + a.rank + " " + a.gameFeint);
        assertEquals("u3 阿花 80 2 7 ", b.account + " " + b.userName + " " + b.score + " " + b.rank + " " + b.gameFeint + " " + b.signature);
        assertEquals("3 2", GameApp.pageCount + " " + GameApp.currentPage);
        assertNull(GameApp.screens[1]);

        Vector comments = parseList("<response><status>0</status><comments><comment><id>7</id><uid>u2</uid><name>小明</name>"
                + "<content>好</content><dateline>2024-01-02 03:04</dateline><status>0</status></comment></comments></response>");
        CommentInfo c = (CommentInfo) comments.elementAt(0);
        assertEquals("7 u2 小明 好 2024-01-02 03:04", c.id + " " + c.uid + " " + c.name + " " + c.content + " " + c.dateline);
        assertEquals("1 1", GameApp.pageCount + " " + GameApp.currentPage);   // no paging attributes: one page

        Vector none = parseList("<response><status>1</status><message>系统繁忙</message>"
                + "<users pagecount=\"3\" currentPage=\"2\"><user><uid>u2</uid></user></users></response>");
        assertEquals(0, none.size());
        assertEquals("1 1", GameApp.pageCount + " " + GameApp.currentPage);
        assertEquals("系统繁忙", text(GameApp.screens[1]));
    }

    @Test
    public void queryPiecesAreEncodedWholeAndSignedSorted() throws Exception {
        assertEquals("name=%E5%BC%A0%20Ab-_.*9%25%3C", UrlEncoder.encode("name=张 Ab-_.*9%<", "UTF-8"));
        assertEquals("data_span=2&name=张 三&pageNo=1&pageSize=10",
                call("signParams", String.class, "pageNo=1&pageSize=10&name=张 三&data_span=2"));
    }

    @Test
    public void md5MatchesRfc1321() throws Exception {
        String[][] vectors = {
            {"", "d41d8cd98f00b204e9800998ecf8427e"},
            {"a", "0cc175b9c0f1b6a831c399e269772661"},
            {"abc", "900150983cd24fb0d6963f7d28e17f72"},
            {"message digest", "f96b697d7cb7938d525a2f31aaf161d0"},
            {"abcdefghijklmnopqrstuvwxyz", "c3fcd3d76192e4007dfb496cca67e13b"},
            {"ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789", "d174ab98d277d9f5a5611c2c9f419d9f"},
            {"12345678901234567890123456789012345678901234567890123456789012345678901234567890",
                "57edf4a22be3c955ac49da2e2107b67a"},
        };
        for (String[] v : vectors) {
            assertEquals(v[0], v[1], Md5Helper.md5Hex(v[0]));
        }
        StringBuilder hex = new StringBuilder();       // UTF-8 bytes, and more than one 64-byte block
        String text = "中文&x=1/op/games/0/achievements+secret+GET+pageNo=1&pageSize=10 多块消息摘要测试文本";
        for (byte x : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
            hex.append(String.format("%02x", x));
        }
        assertEquals(hex.toString(), Md5Helper.md5Hex(text));
    }

    @Test
    public void anExpiredSessionLogsInAgainAndTheRepeatedRequestAnswers() throws Exception {
        openCommunity();
        GameApp.loginUser.token = "stale";          // the server no longer knows this session: status 1007
        assertEquals("1 1 50%", String.join(" ", GameApp.getUserChallenger()));      // a GET
        GameApp.loginUser.token = "stale";
        assertEquals(3, GameApp.getGameComments(1, 10).size());                       // a POST
    }

    @Test
    public void withoutAServerTheMainPageComesEmptyWithAFailurePopup() throws Exception {
        ServerSocket s = new ServerSocket(0);       // a port nothing listens on
        int dead = s.getLocalPort();
        s.close();
        open("unnamed.MainMidlet", "127.0.0.1:" + dead);
        waitScreen(PlayerFeedPage.class);           // built all the same, with a sample profile
        assertEquals("叮当(修改)排行成就挑战评论好友消息玩家动态暂无数据", text(screen()));
        assertTrue(text(overlay()), text(overlay()).matches("连接失败.*|.*维护中.*"));
    }
}
