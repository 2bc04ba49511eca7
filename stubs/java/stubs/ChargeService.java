package stubs;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONObject;
import org.w3c.dom.Document;

/**
 * Stand-in for reader.example's billing service, AppleChargeRequest.ashx: reads the posted
 * sale_request XML and its Basic authorization header, and answers the saleResponse JSON. It
 * answers unpaid for every issue, whatever isFree or receipt say, unless a test's own call to
 * markPaid has marked that issue paid; then errorCode 0 and the issue's zip as downloadUrl.
 */
public class ChargeService {

	private static final Set<String> paid = new HashSet<String>();

	/** For tests only: the next sale requests for this issue are answered as paid. */
	public static synchronized void markPaid(String issueId) {
		paid.add(issueId);
	}

	static synchronized boolean isPaid(String issueId) {
		return paid.contains(issueId);
	}

	static void handle(HttpExchange exchange) throws IOException {
		String auth = exchange.getRequestHeaders().getFirst("Authorization");
		if (auth == null || !auth.startsWith("Basic ")
				|| !new String(Base64.getDecoder().decode(auth.substring(6).trim()), StandardCharsets.UTF_8).contains(":")) {
			StandIns.send(exchange, 401, "text/plain", "authorization required");
			return;
		}
		try {
			Document request = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new ByteArrayInputStream(StandIns.body(exchange)));
			String publication = field(request, "publicationID");
			String issueId = field(request, "issueID");
			Properties info = ReaderService.info(publication, issueId);
			boolean isPaid = isPaid(issueId);
			JSONObject sale = new JSONObject();
			sale.put("action", "sale_response");
			sale.put("errorCode", isPaid ? "0" : "1");
			sale.put("errorDescription", isPaid ? "" : "Bu sayıyı indirmek için satın almanız gerekiyor.");
			sale.put("downloadID", isPaid ? publication + "-" + issueId : "");
			sale.put("isSubscription", "0");
			sale.put("subscriptionStartDate", "");
			sale.put("subscriptionEndDate", "");
			sale.put("downloadUrl", isPaid ? ReaderService.zipUrl(publication, issueId) : "");
			sale.put("publicationTypeID", "1");
			sale.put("publicationID", publication);
			sale.put("issueID", issueId);
			sale.put("issueName", info.getProperty("name"));
			sale.put("previewUrl", ReaderService.previewUrl(publication, issueId));
			sale.put("chargedTotal", "0");
			JSONObject answer = new JSONObject().put("amvgDigitalReader", new JSONObject().put("saleResponse", sale));
			StandIns.send(exchange, 200, "application/json; charset=utf-8", answer.toString());
		} catch (Exception e) {
			StandIns.send(exchange, 400, "text/plain", e.toString());
		}
	}

	private static String field(Document request, String name) {
		return request.getElementsByTagName(name).item(0).getTextContent();
	}
}
