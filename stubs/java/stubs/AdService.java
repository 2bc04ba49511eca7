package stubs;

import com.sun.net.httpserver.HttpExchange;

import java.awt.Color;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

/**
 * Stand-in for ws.adspot.example, an ad server: GetBanner.aspx reads the posted <Parameters> and
 * answers the ad of its ZoneID from the zone table stubs/data/zones.properties (Exists 0 for a zone
 * that it doesn't know, 400 for a request with no zone); it serves the ads' images and web page, the
 * close image, and GetIP.aspx, the caller's address.
 */
public class AdService {

	static final String HOST = "http://ws.adspot.example";
	private static final String[] FIELDS = {"AdType", "ImageSource", "ClickUrl", "Text", "ImageWidth", "ImageHeight"};
	private static Properties zones;
	/** The last ad request posted, for tests. */
	public static volatile String lastRequest;

	static synchronized Properties zones() throws IOException {
		if (zones == null) {
			zones = StandIns.properties(new File(StandIns.DATA, "zones.properties"));
		}
		return zones;
	}

	/** For tests: a zone with an ad of another type; values in the order of the answer's fields. */
	public static synchronized void addZone(String zone, String... values) throws IOException {
		for (int i = 0; i < FIELDS.length; i++) {
			zones().setProperty(zone + "." + FIELDS[i], values[i]);
		}
	}

	static void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		if (path.equals("/BannerOpr/GetBanner.aspx")) {
			banner(exchange);
		} else if (path.equals("/BannerOpr/GetIP.aspx")) {
			StandIns.send(exchange, 200, "text/plain", exchange.getRemoteAddress().getAddress().getHostAddress());
		} else if (path.equals("/documents/samplecodes/android/close.png")) {
			StandIns.send(exchange, 200, "image/png", StandIns.png(32, 32, Color.RED));
		} else if (path.matches("/ads/\\d+\\.png")) {
			String zone = path.substring(5, path.length() - 4);
			Properties z = zones();
			StandIns.send(exchange, 200, "image/png", StandIns.png(Integer.parseInt(z.getProperty(zone + ".ImageWidth")),
					Integer.parseInt(z.getProperty(zone + ".ImageHeight")), new Color(0x2e, 0x8b, 0x57)));
		} else if (path.matches("/ads/\\d+\\.html")) {
			String zone = path.substring(5, path.length() - 5);
			StandIns.send(exchange, 200, "text/html; charset=utf-8", "<html><body><h1>"
					+ StandIns.xmlEscape(zones().getProperty(zone + ".Text", "")) + "</h1></body></html>");
		} else {
			StandIns.send(exchange, 404, "text/plain", "not found");
		}
	}

	private static void banner(HttpExchange exchange) throws IOException {
		String zone;
		try {
			byte[] body = StandIns.body(exchange);
			lastRequest = new String(body, StandardCharsets.UTF_8);
			Document request = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(body));
			zone = request.getElementsByTagName("ZoneID").item(0).getTextContent().trim();
		} catch (Exception e) {
			zone = "";
		}
		if (zone.isEmpty()) {
			StandIns.send(exchange, 400, "text/plain", "no zone");
			return;
		}
		Properties z = zones();
		boolean exists = z.containsKey(zone + ".AdType");
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><Response>");
		xml.append("<Exists>").append(exists ? "1" : "0").append("</Exists>");
		for (String field : FIELDS) {
			xml.append('<').append(field).append('>').append(StandIns.xmlEscape(z.getProperty(zone + "." + field, "")))
					.append("</").append(field).append('>');
		}
		StandIns.send(exchange, 200, "text/xml; charset=utf-8", xml.append("</Response>").toString());
	}
}
