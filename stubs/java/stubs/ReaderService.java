package stubs;

import com.sun.net.httpserver.HttpExchange;

import java.awt.Color;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for reader.newspaper.example, the publisher's web service. Each publication is a folder
 * of stubs/data, each issue a folder in it (its ID) with issue.properties (name, date) and the
 * pages that its zip holds. Serves the issue list (PrepareIssueListXML.aspx, oldest first), each
 * issue's preview image at the asked size, and each issue's zip, from a byte on with Range.
 */
public class ReaderService {

	static final String HOST = "http://reader.newspaper.example";

	static void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> query = StandIns.query(exchange);
		try {
			if (path.endsWith("/PrepareIssueListXML.aspx")) {
				StandIns.send(exchange, 200, "application/json; charset=utf-8", issueList(query.get("pID")).toString());
			} else if (path.endsWith("/Preview.aspx")) {
				int width = Integer.parseInt(query.get("w"));
				int height = Integer.parseInt(query.get("h"));
				int shade = Math.abs(query.get("iID").hashCode()) % 128;
				StandIns.send(exchange, 200, "image/png", StandIns.png(width, height, new Color(64 + shade, 96, 192 - shade)));
			} else if (path.startsWith("/issues/") && path.endsWith(".zip")) {
				String[] parts = path.split("/");
				sendZip(exchange, zip(parts[2], parts[3].replace(".zip", "")));
			} else {
				StandIns.send(exchange, 404, "text/plain", "not found");
			}
		} catch (RuntimeException | JSONException e) {
			StandIns.send(exchange, 400, "text/plain", e.toString());
		}
	}

	static JSONObject issueList(String publication) throws IOException, JSONException {
		JSONArray issues = new JSONArray();
		for (String id : issueIds(publication)) {
			Properties info = info(publication, id);
			JSONObject issue = new JSONObject();
			issue.put("issueID", id);
			issue.put("issueName", info.getProperty("name"));
			issue.put("issueDate", info.getProperty("date"));
			issue.put("issueFileLength", String.valueOf(zip(publication, id).length));
			issue.put("previewUrl", previewUrl(publication, id));
			issue.put("previewPdfUrl", zipUrl(publication, id));
			issues.put(issue);
		}
		return new JSONObject().put("amvgDigitalReader", new JSONObject().put("issue", issues));
	}

	static String previewUrl(String publication, String id) {
		return HOST + "/webservice/xmlprep/reader/Preview.aspx?pID=" + publication + "&iID=" + id + "&w=120&h=160";
	}

	static String zipUrl(String publication, String id) {
		return HOST + "/issues/" + publication + "/" + id + ".zip";
	}

	/** The publication's issue IDs, oldest first: IDs grow with each issue. */
	static List<String> issueIds(String publication) {
		String[] ids = new File(StandIns.DATA, publication).list();
		if (ids == null) {
			return new ArrayList<String>();
		}
		Arrays.sort(ids);
		return Arrays.asList(ids);
	}

	static Properties info(String publication, String id) throws IOException {
		File file = new File(StandIns.DATA, publication + "/" + id + "/issue.properties");
		if (!file.isFile()) {
			throw new IllegalArgumentException("no issue " + publication + "/" + id);
		}
		return StandIns.properties(file);
	}

	/** The issue's zip: every file of its folder but issue.properties, at a fixed time so it's the same each time. */
	static byte[] zip(String publication, String id) throws IOException {
		info(publication, id);
		File dir = new File(StandIns.DATA, publication + "/" + id);
		String[] names = dir.list();
		Arrays.sort(names);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			for (String name : names) {
				if (name.equals("issue.properties")) {
					continue;
				}
				ZipEntry entry = new ZipEntry(name);
				entry.setTime(0);
				zip.putNextEntry(entry);
				zip.write(Files.readAllBytes(new File(dir, name).toPath()));
				zip.closeEntry();
			}
		}
		return bytes.toByteArray();
	}

	static void sendZip(HttpExchange exchange, byte[] zip) throws IOException {
		String range = exchange.getRequestHeaders().getFirst("Range");
		if (range == null) {
			StandIns.send(exchange, 200, "application/zip", zip);
			return;
		}
		// Only the range's first byte counts. bytes=100-199 gets byte 100 to the end, where HTTP
		// sends 100 to 199. A suffix range such as bytes=-500, the last 500 bytes in HTTP, fails
		// to parse here and gets 400.
		int from = Integer.parseInt(range.replace("bytes=", "").split("-")[0]);
		if (from >= zip.length) {
			exchange.getResponseHeaders().set("Content-Range", "bytes */" + zip.length);
			StandIns.send(exchange, 416, "text/plain", new byte[0]);
			return;
		}
		exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (zip.length - 1) + "/" + zip.length);
		StandIns.send(exchange, 206, "application/zip", Arrays.copyOfRange(zip, from, zip.length));
	}
}
