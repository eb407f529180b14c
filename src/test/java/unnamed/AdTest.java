/*
 * Checks the ad path end to end and the ad helpers. One test runs stubs/AdServer.java in text mode
 * as a child JVM, routes the MIDlet's HTTP through it with http.proxyPort, and checks the menu's
 * ad item and the Visit command. The other tests feed LinkParser fixed pages and UrlEncoder a
 * fixed string.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.ServerSocket;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

import org.junit.Test;

import com.pridara.snake.Phone;

public class AdTest {

    @Test
    public void mainMenuShowsTheTextAdOfTheServer() throws Exception {
        int port;
        // Binding port 0 picks a free port, which is released before the server claims it.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        Process server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                "stubs/AdServer.java", String.valueOf(port), "text").redirectErrorStream(true).start();
        String proxyPort = System.getProperty("http.proxyPort");
        try {
            // Blocks until the server prints its startup line, so the MIDlet never asks before it
            // listens.
            new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
            System.setProperty("http.proxyPort", String.valueOf(port));
            Phone phone = Phone.start();
            Form menu = (Form) phone.current();
            // The server's text ad names the sm and wid the request carried, and startApp appends
            // the newline.
            assertEquals("Ad for null, 176 px wide\n", ((StringItem) menu.get(0)).getText());
            assertEquals("[2 Players, Colour, Exit, Play, Visit]", phone.labels(menu));
        } finally {
            System.setProperty("http.proxyPort", proxyPort);
            server.destroy();
        }
    }

    private static LinkParser parse(String page) {
        LinkParser parser = new LinkParser();
        parser.parse(page);
        return parser;
    }

    @Test
    public void parserReadsATextAnchor() {
        // With two anchors, only the first anchor's link and text are taken, and kind 1 marks a
        // text ad.
        LinkParser parser = parse("<p><a href=\"http://ad/go\">Go</a> <a href=\"http://ad/b\">B</a>");
        assertEquals(1, parser.kind());
        assertEquals("http://ad/go", parser.getLink());
        assertEquals("Go", parser.getText());
    }

    @Test
    public void parserReadsAnImageAnchor() {
        String page = "<a href=\"http://ad/go\"><img alt=\"x\" src=\"http://ad/b.png\"/></a>";
        LinkParser parser = parse(page);
        parser.parse(page);
        assertEquals(2, parser.kind());
        assertEquals("http://ad/go", parser.getLink());
        assertEquals("http://ad/b.png", parser.getImageUrl());
    }

    @Test
    public void parserWithoutAnchorFindsNothing() {
        // A page with no anchor reports kind 2 with empty link and image URL.
        LinkParser parser = parse("no ad today");
        assertEquals(2, parser.kind());
        assertEquals("", parser.getLink());
        assertEquals("", parser.getImageUrl());
    }

    @Test
    public void encoderEscapesOnlyItsSixCharacters() {
        // Space, <, >, :, - and / become uppercase %XX, while & and = pass through.
        assertEquals("a%20b%3C%3E%3A%2D%2F&c=d", UrlEncoder.encode("a b<>:-/&c=d"));
    }
}
