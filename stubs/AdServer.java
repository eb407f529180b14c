/*
 * Stand-in for the ad server that unnamed.AdLoader asks; the real one can't be had here.
 * It answers as an HTTP proxy, so AdLoader's URL stays as it is:
 *
 *   java stubs/AdServer.java PORT text|image
 *   java -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT ... (the game)
 *
 * The ad request (.../jrequest.php?sm=..&test=..&ua=..&wid=..) gets one anchor in the form
 * LinkParser reads: a text ad naming the sm and wid it was asked with, or an image ad. Any other
 * URL gets a blank placeholder PNG, made at run time.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

public class AdServer {

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        boolean image = args.length > 1 && args[1].equals("image");
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> answer(exchange, image));
        server.start();
        System.out.println("ad server stand-in on 127.0.0.1:" + port + " (" + (image ? "image" : "text") + ")");
    }

    private static void answer(HttpExchange exchange, boolean image) throws IOException {
        exchange.getRequestBody().readAllBytes();
        URI uri = exchange.getRequestURI();
        String site = "http://" + exchange.getRequestHeaders().getFirst("Host");
        byte[] body;
        if (uri.getPath().endsWith("/jrequest.php")) {
            Map<String, String> query = query(uri.getRawQuery());
            String ad = image
                    ? "<img alt=\"ad\" src=\"" + site + "/banner.png\"/>"
                    : "Ad for " + query.get("sm") + ", " + query.get("wid") + " px wide";
            body = ("<a href=\"" + site + "/visit?sm=" + query.get("sm") + "\">" + ad + "</a>")
                    .getBytes(StandardCharsets.ISO_8859_1);
            exchange.getResponseHeaders().set("Content-Type", "text/html");
        } else {
            BufferedImage png = new BufferedImage(160, 40, BufferedImage.TYPE_INT_RGB);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(png, "png", out);
            body = out.toByteArray();
            exchange.getResponseHeaders().set("Content-Type", "image/png");
        }
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The query's parameters, undoing AdLoader's %XX escapes */
    private static Map<String, String> query(String raw) {
        Map<String, String> params = new HashMap<>();
        for (String pair : (raw == null ? "" : raw).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) params.put(pair.substring(0, eq), java.net.URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return params;
    }
}
