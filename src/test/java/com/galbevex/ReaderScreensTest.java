/*
 * Robolectric tests of the reader's screens, started from the launcher. They cover the splash
 * timing, the offline dialog, the home page's large newest issue and its grid, the layouts chosen
 * for each screen size, the issue detail and saved issues tabs, and leaving with back. Host drives
 * the taps and settles the main looper between them. The last two tests build the grid adapter and
 * the issue list parser directly, the parser against a local HTTP server whose answer the test
 * swaps.
 */
package com.galbevex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.galbevex.aherewead.HereweadFragment;
import com.galbevex.amainbase.MainFragmentActivity;
import com.galbevex.amainbase.SplashScreenActivity;
import com.galbevex.anasayfa.AnasayfaJsonParser;
import com.galbevex.anasayfa.AnasayfaLazyAdapter;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubs.Host;

public class ReaderScreensTest extends ReaderTest {

	@Test
	public void startOnlineShowsSplashForThreeSecondsThenTheHomePage() throws Exception {
		ActivityController<SplashScreenActivity> splash = Robolectric.buildActivity(SplashScreenActivity.class).setup();
		// the splash's timer runs from its onCreate, a little before setup() has returned
		long left = shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis() - SystemClock.uptimeMillis();
		// Measured from now, the delay is just under 3000 ms; the lower bound of 2800 allows for
		// the time that setup() took.
		assertTrue(left > 2800 && left <= 3000);
		// Idling to 1 ms short starts nothing; the last millisecond starts MainFragmentActivity
		// and finishes the splash.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(left - 1));
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
		assertEquals(MainFragmentActivity.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
		assertTrue(splash.get().isFinishing());

		// A launch leaves two activities: the main one and the full-screen ad above it.
		host.launch();
		List<Activity> stack = host.activities();
		assertEquals(2, stack.size());
		assertTrue(stack.get(0) instanceof MainFragmentActivity);
		assertTrue(stack.get(1) instanceof HereweadFragment);
		assertEquals("12 Aralık 2026", ((TextView) stack.get(0).findViewById(R.id.text)).getText().toString());
	}

	@Test
	public void startOfflineAsksThenOpensSavedIssuesOrCloses() throws Exception {
		// Clearing the active network makes the launch show the Bağlantı Sorunu dialog instead of
		// the home page.
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
		host.launch();
		AlertDialog dialog = (AlertDialog) Host.dialog();
		assertEquals("Bağlantı Sorunu", shadowOf(dialog).getTitle().toString());
		// Devam Et opens saved issues, empty here, with the saved-issues button showing its back
		// image.
		host.tapAndSettle("Devam Et");
		MainFragmentActivity main = (MainFragmentActivity) host.activities().get(0);
		assertEquals(MainFragmentActivity.GAZETELERIM_STATE, main.mTabState);
		assertEquals("Kayıtlı gazeteniz yok.", ((TextView) main.findViewById(R.id.text)).getText().toString());
		assertEquals(R.drawable.backbuttonimage_d, background(main.gazetelerimButton));

		// A second launch is needed to test Kapat, which closes the app with no activity left.
		Host again = new Host();
		again.launch();
		again.tapAndSettle("Kapat");
		assertNull(again.activity());
	}

	@Test
	public void homePageShowsNewestLargeAndTheOthersNewestFirst() throws Exception {
		MainFragmentActivity main = home();
		// Each layout carries its name as a view tag, so the tag shows which size bucket was
		// chosen.
		assertNotNull(main.getWindow().getDecorView().findViewWithTag("fragment_anasayfa_mobil"));
		assertEquals("12 Aralık 2026", ((TextView) host.find("text")).getText().toString());
		// The newest issue's preview is shown at 300x400, and each grid preview at 120x160.
		assertEquals("300x400", size(host.find("mainimage")));
		GridView grid = (GridView) host.find("gridView1");
		String[] names = {"11 Aralık 2026", "10 Aralık 2026", "9 Aralık 2026"};
		assertEquals(names.length, grid.getChildCount());
		for (int i = 0; i < names.length; i++) {
			assertEquals(names[i], ((TextView) grid.getChildAt(i).findViewById(R.id.text)).getText().toString());
			assertEquals("120x160", size(grid.getChildAt(i).findViewById(R.id.image)));
		}
	}

	@Test
	public void sizeBucketsPickTheirLayouts() throws Exception {
		// Each case pairs a screen size in dp with the tag suffix expected. Both orientations give
		// the same answer, and widths of 729 and 730 fall on either side of the _mobil boundary.
		String[][] cases = {{"600x1024", "7"}, {"1024x600", "7"}, {"730x1200", ""}, {"1200x730", ""},
				{"729x1200", "_mobil"}, {"720x1280", "_mobil"}};
		for (String[] c : cases) {
			String[] size = c[0].split("x");
			// mdpi keeps one dp equal to one pixel.
			RuntimeEnvironment.setQualifiers("w" + size[0] + "dp-h" + size[1] + "dp-mdpi");
			Activity main = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
			Host.idle();
			for (String layout : new String[] {"mainactivity", "fragment_anasayfa", "fragment_anasayfa_gridview_item"}) {
				// The message names the size and layout that failed.
				assertNotNull(c[0] + " " + layout, main.getWindow().getDecorView().findViewWithTag(layout + c[1]));
			}
		}
	}

	@Test
	public void issueDetailOpensFromEachEntryAndReturnsHome() throws Exception {
		MainFragmentActivity main = home();
		// The detail opens from the large image, the home button and the first grid entry; the
		// first two show the newest issue.
		for (String open : new String[] {"mainimage", "button1", "image"}) {
			host.tapAndSettle(open);
			assertEquals(MainFragmentActivity.GAZETEDETAY_STATE, main.mTabState);
			assertEquals(open.equals("image") ? "11 Aralık 2026" : "12 Aralık 2026", ((TextView) host.find("text")).getText().toString());
			assertEquals(open.equals("image") ? "11.12.2026" : "12.12.2026", ((TextView) host.find("tv_date")).getText().toString());
			assertEquals(R.drawable.backbuttonimage_d, background(main.gazetelerimButton));
			// From a detail opened by button1, the saved-issues tab leads home; the other two go
			// back.
			host.tapAndSettle(open.equals("button1") ? "gazetelerim" : "back");
			assertEquals(MainFragmentActivity.ANASAYFA_STATE, main.mTabState);
			// A key that the activity does not handle is not consumed.
			assertFalse(main.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
			assertNotNull(host.find("gridView1"));
			assertEquals(R.drawable.gazetelerim_button_selector_mobil, background(main.gazetelerimButton));
		}
	}

	@Test
	public void savedIssuesListsUnzippedIssuesAndTogglesBack() throws Exception {
		File saved = new File(Environment.getExternalStorageDirectory(), "Samplepaper");
		// Only the folder counts; the lone zip is an unfinished download.
		new File(saved, "9 Aralık 2026").mkdirs();
		new File(saved, "10 Aralık 2026.zip").createNewFile();
		MainFragmentActivity main = home();
		host.tapAndSettle("gazetelerim");
		assertEquals("Gazetelerim", ((TextView) host.find("text")).getText().toString());
		GridView grid = (GridView) host.find("gridView1");
		assertEquals(1, grid.getAdapter().getCount());
		assertEquals("9 Aralık 2026", grid.getAdapter().getItem(0));
		// Tapping the same tab again returns home.
		host.tapAndSettle("gazetelerim");
		assertEquals(MainFragmentActivity.ANASAYFA_STATE, main.mTabState);
		assertEquals("12 Aralık 2026", ((TextView) host.find("text")).getText().toString());
	}

	@Test
	public void backOnTheHomePageAsksBeforeLeaving() throws Exception {
		MainFragmentActivity main = home();
		host.tapAndSettle("back");
		assertEquals("Çıkmak istediğinize emin misiniz?", shadowOf((AlertDialog) Host.dialog()).getMessage().toString());
		// Hayır closes the dialog and stays; Evet finishes the activity.
		host.tapAndSettle("Hayır");
		assertFalse(main.isFinishing());
		assertNull(Host.dialog());
		host.tapAndSettle("back");
		host.tapAndSettle("Evet");
		assertTrue(main.isFinishing());
		assertNull(host.activity());
	}

	@Test
	public void gridLeavesOutTheNewestAndListsTheRestNewestFirst() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ArrayList<HashMap<String, String>> issues = new ArrayList<HashMap<String, String>>();
		// For a, b, c, d the grid shows c, b, a: the last entry, the newest, is left out and the
		// rest are reversed.
		for (String name : new String[] {"a", "b", "c", "d"}) {
			HashMap<String, String> issue = new HashMap<String, String>();
			issue.put("issueName", name);
			issue.put("previewUrl", "http://localhost:1/" + name);
			issues.add(issue);
		}
		AnasayfaLazyAdapter adapter = new AnasayfaLazyAdapter(activity, issues);
		assertEquals(3, adapter.getCount());
		for (int i = 0; i < 3; i++) {
			TextView text = (TextView) adapter.getView(i, null, null).findViewById(R.id.text);
			assertEquals(new String[] {"c", "b", "a"}[i], text.getText().toString());
		}
	}

	@Test
	public void anIssueWithAMissingFieldEndsTheListAndAnAnswerThatIsNotJsonLeavesItEmpty() throws Exception {
		String issue = "{\"issueID\":\"%s\",\"issueName\":\"n\",\"issueDate\":\"d\",\"issueFileLength\":\"1\",\"previewUrl\":\"u\"%s}";
		// The second issue lacks previewPdfUrl, so parsing stops after the first and the third is
		// never read.
		byte[][] body = {("{\"amvgDigitalReader\":{\"issue\":[" + String.format(issue, "1", ",\"previewPdfUrl\":\"p\"") + ","
				+ String.format(issue, "2", "") + "," + String.format(issue, "3", ",\"previewPdfUrl\":\"p\"") + "]}}")
				.getBytes(StandardCharsets.UTF_8)};
		// Port 0 lets the system pick a free port; body is an array so the handler reads whatever
		// the test put there last.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			exchange.sendResponseHeaders(200, body[0].length);
			exchange.getResponseBody().write(body[0]);
			exchange.close();
		});
		server.start();
		// The parser's static url field is pointed at the local server and put back in finally, so
		// other tests see the original.
		Field url = AnasayfaJsonParser.class.getDeclaredField("url");
		url.setAccessible(true);
		Object original = url.get(null);
		try {
			url.set(null, "http://127.0.0.1:" + server.getAddress().getPort() + "/list");
			AnasayfaJsonParser parser = new AnasayfaJsonParser(Robolectric.buildActivity(Activity.class).setup().get());
			parser.getJsonArray();
			assertEquals(1, parser.gazeteInfo.size());
			assertEquals("1", parser.gazeteInfo.get(0).get("issueID"));

			// An HTML answer must not raise a dialog; the large image just stays invisible.
			body[0] = "<html>Service Unavailable</html>".getBytes(StandardCharsets.UTF_8);
			MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
			Host.idle();
			assertNull(Host.dialog());
			assertEquals(View.INVISIBLE, main.findViewById(R.id.mainimage).getVisibility());
		} finally {
			url.set(null, original);
			server.stop(0);
		}
	}
}
