/*
 * Fetches an ad page over HTTP and reads its first anchor with LinkParser to offer either a text
 * ad or an image ad. The constructor POSTs a request whose query carries sm, test, the device
 * platform and the screen width, keeps the response as page, and sets status to 1 for text or 2
 * for an image. Each getter parses page again with a fresh LinkParser, so its results depend only
 * on page. Network failures are swallowed and leave page empty, which gives status 2 and an empty
 * image URL.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Image;

public final class AdLoader {
	public AdLoader(String sm, String test)
	{
		this.sm = sm;
		this.test = test;
		imageUrl = "";
		status = 0;
		page = "";
		adText = "";
		linkText = "";
		linkUrl = "";
		try
		{
			fetchPage();

		}catch(Exception e)
		{

		}
		parser = new LinkParser ();
		parser.parse(page);
		status = parser.kind();
		if(status == 1)
		{

			adText = parser.getText();
		}
		else
		{
			imageUrl = parser.getImageUrl();

			DataInputStream is = null;

			Image image = null;
			HttpConnection connection = null;
			try {

				connection = (HttpConnection) Connector
						.open(imageUrl);
				int len = (int) connection.getLength();
				if (len > 0) {
					is = connection.openDataInputStream();

					byte data[] = readBody(is, len);

					image = Image.createImage(data, 0, data.length);
				}
			}catch(Exception e)
			{

			} finally {
				close(is, connection);
			}
		}
	}

	public final int getStatus()
	{
		parser = new LinkParser ();
		parser.parse(page);
		status = parser.kind();
		return status;
	}



	public final String getLink()
	{
		parser = new LinkParser ();
		parser.parse(page);
		linkUrl = parser.getLink();
		return linkUrl;
	}

	public final String getText()
	{
		parser = new LinkParser ();
		parser.parse(page);
		linkText = parser.getText();
		return linkText;
	}
	public final Image loadImage()
	{
		Image resultImage = null;
		parser = new LinkParser ();
		parser.parse(page);
		imageUrl = parser.getImageUrl();

		DataInputStream is = null;

		HttpConnection connection = null;
		try {

			connection = (HttpConnection) Connector.open(imageUrl);
			// The image is read only when the response states a positive length; if the length is
			// unknown (-1) or zero, or any exception occurs, loadImage returns null.
			int len = (int) connection.getLength();
			if (len > 0) {
				is = connection.openDataInputStream();

				byte data[] = readBody(is, len);

				resultImage = Image.createImage(data, 0, data.length);
			}
		}catch(Exception e)
		{
		} finally {
			close(is, connection);
		}
		return resultImage;
	}

	/**
	 * Closes the connection and then the stream, each in its own try so the second still runs if
	 * the first throws; null arguments are skipped.
	 */
	private static void close(InputStream is, HttpConnection conn) {
		try {
			if (conn != null)
				conn.close();
		} catch (IOException ioe) {
		}
		try {
			if (is != null)
				is.close();
		} catch (IOException ioe) {
		}
	}

	/**
	 * Reads exactly len bytes in chunks of at most 4096 and loops because read may return fewer; a
	 * stream that ends early raises EOFException rather than returning short data.
	 */
	private static byte[] readBody(InputStream in, int len) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(len, 4096));
		byte[] buf = new byte[4096];
		int remaining = len;
		while (remaining > 0) {
			int n = in.read(buf, 0, Math.min(buf.length, remaining));
			if (n == -1)
				throw new EOFException();
			out.write(buf, 0, n);
			remaining -= n;
		}
		return out.toByteArray();
	}

	private void fetchPage() throws Exception {
		HttpConnection conn = null;
		InputStream is = null;
		try {
			Alert alert = new Alert("");
			// The width of a new Alert is what gets sent as the screen width.
			int screenWidth = alert.getWidth();
			String platform = System.getProperty("microedition.platform");

			String data = UrlEncoder.encode("sm=" + sm + "&test=" + test
					+ "&ua=" + platform + "&wid=" + screenWidth);

			String url = "http://www.mobgold.com/jrequest.php?" + data;

			conn = (HttpConnection) Connector.open(url,
					Connector.READ_WRITE);

			// Set the request method and headers
			conn.setRequestMethod(HttpConnection.POST);
			conn.setRequestProperty("User-Agent",
					"Profile/MIDP-1.0 Configuration/CLDC-1.0");
			conn.setRequestProperty("Content-Language", "en-US");
			conn.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded");

			// Check the server response code
			int responseCode = conn.getResponseCode();
			if (responseCode != HttpConnection.HTTP_OK)
				throw new IOException("HTTP response code: " + responseCode);

			is = conn.openInputStream();

			long length = conn.getLength();

			// Each byte becomes one char of page, stopping after length bytes or at end of stream;
			// with no stated length (-1) nothing is read and page stays empty.
			if (length != -1) {
				for (int i = 0; i < length; i++) {
					int ch = is.read();
					if (ch != -1) {
						page = page + (char) ch;
					} else {
						break;
					}
				}
			}
			is.close();
		} finally {
			close(is, conn);
		}
	}
	private String page;
	private final String sm;
	private final String test;
	private String imageUrl;

	private int status;
	private String adText;
	private String linkText;
	private String linkUrl;
	private LinkParser parser;
}
