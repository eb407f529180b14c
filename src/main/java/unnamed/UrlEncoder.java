/*
 * Percent-encodes only <, >, :, -, / and space. Every other character, including & and =, passes
 * through unchanged, so a whole query string can be encoded without losing its separators; for
 * example, "a b:c" becomes "a%20b%3Ac".
 */
package unnamed;

public final class UrlEncoder {
    public static String encode(String s) {
        StringBuffer sbuf = new StringBuffer();
        int l = s.length();

        for (int i = 0; i < l; i++) {
            char c = s.charAt(i);

            switch (c) {
                case '<':
                    sbuf.append("%3C");
                    break;
                case '>':
                    sbuf.append("%3E");
                    break;
                case ':':
                    sbuf.append("%3A");
                    break;
                case '-':
                    sbuf.append("%2D");
                    break;
                case '/':
                    sbuf.append("%2F");
                    break;
                case ' ':
                    sbuf.append("%20");
                    break;
                default:
                    sbuf.append(c);
                    break;
            }
        }

        return sbuf.toString();
    }
}
