package unnamed;

import java.io.UnsupportedEncodingException;

/**
 * Percent-encoding for the query string. It is applied to whole "name=value" pieces, so '=' is
 * kept as it is.
 */
public final class UrlEncoder {

    private static final String HEX = "0123456789ABCDEF";

    /**
     * Letters, digits, '-', '_', '.', '*' and '=' stay; every other byte of the text in the given
     * encoding becomes %XX, so a space becomes %20.
     */
    public static String encode(String s, String enc) {
        byte[] bytes;
        try {
            bytes = s.getBytes(enc);
        } catch (UnsupportedEncodingException ex) {
            bytes = s.getBytes();
        }
        StringBuffer result = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            int b = bytes[i] & 0xff;
            if ((b >= 'a' && b <= 'z') || (b >= 'A' && b <= 'Z') || (b >= '0' && b <= '9')
                    || b == '-' || b == '_' || b == '.' || b == '*' || b == '=') {
                result.append((char) b);
            } else {
                result.append('%');
                result.append(HEX.charAt(b >> 4));
                result.append(HEX.charAt(b & 0x0f));
            }
        }
        return result.toString();
    }
}
