package unnamed;

import java.io.IOException;
import java.io.Reader;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Pull parser over kXML 2. next() steps one event and fills eventType, tagName and attrCount:
 * 1 is the end of the document, 2 a start tag, 3 an end tag and 4 text.
 */
public final class XmlReader {

    public int eventType;

    public String tagName;

    /**
     * Attributes of the current start tag; 0 on any other event.
     */
    public int attrCount;

    private KXmlParser parser;

    public XmlReader(Reader reader) throws IOException {
        parser = new KXmlParser();
        try {
            parser.setInput(reader);
        } catch (XmlPullParserException ex) {
            throw new IOException(ex.getMessage());
        }
    }

    public int next() throws IOException {
        try {
            eventType = parser.next();
        } catch (XmlPullParserException ex) {
            throw new IOException(ex.getMessage());
        }
        tagName = parser.getName();
        attrCount = eventType == 2 ? parser.getAttributeCount() : 0;
        return eventType;
    }

    /**
     * The current text. After next() on an empty element the event is an end tag, which has no
     * text, so this gives "".
     */
    public String text() {
        String text = parser.getText();
        return text == null ? "" : text;
    }

    public String attribute(String name) {
        return parser.getAttributeValue(null, name);
    }

    /**
     * Joins the signing key and the text for the request signature, which is MD5-hexed after.
     */
    public static String mixKey(String text, String key) {
        return key + text;
    }
}
