/*
 * Robolectric tests of the ad flow against AdService. They cover the full-screen ad shown over the
 * home page, a zone with no ad, the SDK example activity, HereweadInit, and HereweadTransport
 * answers for each ad type, for a bad request and across two web-page ads. The last test checks
 * how HereweadRequest keeps or renews its session ID from a date stored in SharedPreferences.
 * Requests go through callService, whose callback stores its Message in result after Host.idle()
 * runs the queued work.
 */
package com.galbevex.aherewead;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.galbevex.ReaderTest;
import com.galbevex.amainbase.MainFragmentActivity;
import com.solralix.herewead.example.HereweadActivity;
import com.solralix.herewead.models.HereweadRequest;
import com.solralix.herewead.models.RequestTypes;
import com.solralix.herewead.models.Status;
import com.solralix.herewead.util.Common;
import com.solralix.herewead.util.HereweadTransport;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import stubs.AdService;
import stubs.Host;

public class AdTest extends ReaderTest {

	private Message result;

	/**
	 * Gives the text of the content's first child when it is a TextView, and otherwise that
	 * child's simple class name, so a test can tell which layout is showing.
	 */
	private static String content(Activity activity) {
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		View view = content.getChildAt(0);
		return view instanceof TextView ? ((TextView) view).getText().toString() : view.getClass().getSimpleName();
	}

	@Test
	public void fullScreenAdOpensOverTheHomePageAndCloses() throws Exception {
		host.launch();
		assertTrue(host.activity() instanceof HereweadFragment);
		// The request names zone 1548 and a size that ends the user agent.
		assertTrue(AdService.lastRequest.contains("<ZoneID>1548</ZoneID>"));
		assertTrue(AdService.lastRequest.contains("/size=320x470</UserAgent>"));
		assertEquals("RelativeLayout", content(host.activity()));
		// 123 is the close button; tapping it leaves the main activity on top.
		assertEquals(View.VISIBLE, host.find("123").getVisibility());
		host.tapAndSettle("123");
		assertTrue(host.activity() instanceof MainFragmentActivity);
	}

	@Test
	public void zoneWithNoAdLeavesTheHereweadLayout() throws Exception {
		ActivityController<HereweadFragment> controller = Robolectric.buildActivity(HereweadFragment.class);
		// zoneid is set before setup so the request uses it; with no ad, the Reklam text of the
		// starting layout stays.
		controller.get().zoneid = "9999";
		controller.setup();
		Host.idle();
		assertTrue(AdService.lastRequest.contains("<ZoneID>9999</ZoneID>"));
		assertEquals("Reklam", content(controller.get()));
	}

	@Test
	public void sdkExampleShowsTheImageAd() throws Exception {
		Activity activity = Robolectric.buildActivity(HereweadActivity.class).setup().get();
		Host.idle();
		ImageView ad = (ImageView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(300, ((BitmapDrawable) ad.getDrawable()).getBitmap().getWidth());
	}

	@Test
	public void hereweadInitRequestsAnAdSizedToTheDisplay() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		HereweadInit init = new HereweadInit(activity, "1504", "", "");
		init.getAd();
		Host.idle();
		assertTrue(AdService.lastRequest.contains("<ZoneID>1504</ZoneID>"));
		assertTrue(AdService.lastRequest.contains("/size=320x470</UserAgent>"));
		// Zone 1504's ad is of type 2, the image ad without a link.
		assertEquals("2", init.theTransport.adType);
	}

	@Test
	public void currentIpIsTheAddressThatTheServerSees() {
		assertEquals("127.0.0.1", Common.getCurrentIP());
	}

	private Message request(Activity activity, String zone) throws Exception {
		return request(new HereweadTransport(), activity, zone);
	}

	private Message request(HereweadTransport transport, Activity activity, String zone) throws Exception {
		// The callback only stores the Message; Host.idle() lets the request finish before result
		// is read.
		transport.callService(new HereweadRequest(RequestTypes.Types.LIVE, "c", zone, activity), activity, msg -> result = msg);
		Host.idle();
		return result;
	}

	@Test
	public void eachAdTypeGetsItsView() throws Exception {
		// The arguments after the zone are type, image, click URL, text, width and height, as the
		// values here show.
		AdService.addZone("1601", "1", "http://ws.adspot.example/ads/1601.png", "http://reader.newspaper.example/kampanya", "", "100", "50");
		AdService.addZone("1604", "4", "", "http://reader.newspaper.example/haber", "Haberin devamı", "300", "100");
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

		View linked = (View) request(activity, "1601").obj;
		assertEquals(100, ((BitmapDrawable) ((ImageView) linked).getDrawable()).getBitmap().getWidth());
		// A type 1 ad opens its click URL with ACTION_VIEW.
		linked.performClick();
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://reader.newspaper.example/kampanya", view.getDataString());

		View image = (View) request(activity, "1504").obj;
		assertTrue(image instanceof ImageView);
		assertFalse(image.hasOnClickListeners());

		Message text = request(activity, "1604");
		assertEquals(Status.LINKED_TEXT, text.arg2);
		assertEquals("Haberin devamı", ((TextView) text.obj).getText().toString());
		// The text view must sit in the activity's content, since its click adds the page next to
		// it as child 1.
		activity.setContentView((View) text.obj);
		((View) text.obj).performClick();
		WebView page = (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(1);
		assertEquals("http://reader.newspaper.example/haber", shadowOf(page).getLastLoadedUrl());
	}

	@Test
	public void oneTransportServesASecondWebPageAd() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		HereweadTransport transport = new HereweadTransport();
		for (int i = 0; i < 2; i++) {
			// The same transport serves zone 1548 twice, and each page's load is completed by
			// calling onPageFinished directly.
			WebView page = (WebView) ((ViewGroup) request(transport, activity, "1548").obj).getChildAt(0);
			shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
		}
		// Real time must pass before the close button turns visible, so the test sleeps before
		// running the queued work.
		Thread.sleep(3500);
		Host.idle();
		assertEquals(View.VISIBLE, transport.imgclose.getVisibility());
	}

	@Test
	public void badRequestGivesBadGatewayAndNoView() throws Exception {
		// An empty zone gives BAD_GATEWAY_EXCEPTION in what, a non-OK arg1 and no view in obj.
		Message msg = request(Robolectric.buildActivity(Activity.class).setup().get(), "");
		assertEquals(Status.BAD_GATEWAY_EXCEPTION, msg.what);
		assertNotEquals(Status.OK, msg.arg1);
		assertFalse(msg.obj instanceof View);
	}

	@Test
	public void sessionIdIsKeptWithinTheSessionTimeAndRenewedAfter() throws Exception {
		// Built but not set up, which is enough for its SharedPreferences.
		Activity activity = Robolectric.buildActivity(Activity.class).get();
		HereweadRequest request = new HereweadRequest(RequestTypes.Types.LIVE, "c", "1504", activity);
		String first = session(request);
		SharedPreferences prefs = activity.getSharedPreferences("session", Activity.MODE_PRIVATE);
		SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
		// A date SESSION_TIME − 1 minutes back keeps the ID, and one SESSION_TIME + 1 minutes back
		// gets a new one, so the limit lies between them.
		prefs.edit().putString("session_date", format.format(new Date(System.currentTimeMillis() - (Status.SESSION_TIME - 1) * 60000L))).commit();
		assertEquals(first, session(request));
		prefs.edit().putString("session_date", format.format(new Date(System.currentTimeMillis() - (Status.SESSION_TIME + 1) * 60000L))).commit();
		assertNotEquals(first, session(request));
	}

	private static String session(HereweadRequest request) {
		// Reads the SessionID element from the POST body that the request builds.
		Matcher m = Pattern.compile("<SessionID>(.*)</SessionID>").matcher(request.getPostQuery());
		assertTrue(m.find());
		return m.group(1);
	}
}
