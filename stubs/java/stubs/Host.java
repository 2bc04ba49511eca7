package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Stand-in for the Android device that runs the app: starts the stand-in services, launches the
 * manifest's launcher activity in Robolectric and does the host's part only. It lets time pass
 * and background work finish, starts each activity that the app starts and returns to the one
 * below when the top one finishes, tells each WebView's client that its page finished (Robolectric
 * has no web engine), and for each screen prints the activity, any open dialog and the visible
 * views, and saves a PNG of it under target/screens/.
 *
 * Usage: Host [--size=WxH] [--offline] [--activity=NAME] [tap...]; --activity starts that activity
 * of the manifest in place of the launcher, as the activity manager does for a component; a tap is
 * a view's id name or number, a dialog button's label, or "back". Tests drive the app through it
 * too, quietly.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Host {

	private final List<ActivityController<? extends Activity>> stack = new ArrayList<ActivityController<? extends Activity>>();
	private final Set<WebView> finishedPages = Collections.newSetFromMap(new IdentityHashMap<WebView, Boolean>());
	private int screen = 0;
	private boolean shown;
	// the manifest's activity to start in place of the launcher, or null
	private String component;
	// the start prints each screen; tests that drive the app through the host run quietly
	private final boolean verbose = System.getProperty("host.args") != null;

	public static void main(String[] argv) {
		// Robolectric loads this class anew in its sandbox, so the arguments go by a property
		System.setProperty("host.args", String.join("\n", argv));
		Result result = new JUnitCore().run(Host.class);
		for (Failure failure : result.getFailures()) {
			System.out.println(failure.getException() instanceof IllegalArgumentException ? failure.getMessage() : failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void run() throws Exception {
		boolean offline = false;
		List<String> taps = new ArrayList<String>();
		for (String arg : System.getProperty("host.args", "").split("\n")) {
			if (arg.startsWith("--size=")) {
				String[] size = arg.substring(7).split("x");
				// mdpi fixes one pixel per dp on every run, so --size=360x640 gives a screen of
				// 360 by 640 pixels.
				RuntimeEnvironment.setQualifiers("w" + size[0] + "dp-h" + size[1] + "dp-mdpi");
			} else if (arg.startsWith("--activity=")) {
				component = arg.substring(11);
			} else if (arg.equals("--offline")) {
				offline = true;
			} else if (!arg.isEmpty()) {
				taps.add(arg);
			}
		}
		Application app = RuntimeEnvironment.getApplication();
		if (offline) {
			shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		} else {
			StandIns.start();
		}
		launch();
		for (String tap : taps) {
			System.out.println("> " + tap);
			tapAndSettle(tap);
		}
	}

	/** Starts the manifest's launcher activity (or --activity's) and runs the app until it waits for the user. */
	public void launch() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = component == null ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
				: new Intent().setComponent(new ComponentName(app, component));
		if (app.getPackageManager().resolveActivity(intent, 0) == null) {
			throw new IllegalArgumentException("no activity " + component + " in the manifest");
		}
		start(intent);
		settle();
	}

	private void start(Intent intent) throws ClassNotFoundException {
		@SuppressWarnings("unchecked")
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		if (!stack.isEmpty()) {
			top().pause();
		}
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
		if (!stack.isEmpty()) {
			top().stop();
		}
		stack.add(controller);
	}

	private ActivityController<? extends Activity> top() {
		return stack.get(stack.size() - 1);
	}

	/** The activity in front, or null once the app has closed. */
	public Activity activity() {
		return stack.isEmpty() ? null : top().get();
	}

	/** The activities from the bottom of the stack to the top. */
	public List<Activity> activities() {
		List<Activity> all = new ArrayList<Activity>();
		for (ActivityController<? extends Activity> controller : stack) {
			all.add(controller.get());
		}
		return all;
	}

	/** Runs the app until nothing is left to do, showing each screen that it reaches. */
	public void settle() throws Exception {
		shown = false;
		// Unlike a device, which keeps running, this gives up after 200 rounds, or below when the
		// next main-looper task is more than 5 seconds off, and that task is left unrun.
		for (int round = 0; round < 200 && !stack.isEmpty(); round++) {
			idle();
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (next != null) {
				show();
				start(next);
				shown = false;
				continue;
			}
			if (finishFinished()) {
				shown = false;
				continue;
			}
			if (finishPages()) {
				// the app may wait a while after a page has finished (the ad's close image does)
				Thread.sleep(3500);
				continue;
			}
			Duration nextTask = shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime();
			long wait = nextTask.toMillis() - SystemClock.uptimeMillis();
			if (nextTask.isZero() || wait > 5000) {
				break;
			}
			show();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.max(wait, 0)));
		}
		show();
	}

	/** Runs the main looper until it and the background threads are idle. */
	public static void idle() throws InterruptedException {
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		for (int quiet = 0; quiet < 3; ) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
			quiet = pool.getActiveCount() == 0 && pool.getQueue().isEmpty() && shadowOf(Looper.getMainLooper()).isIdle() ? quiet + 1 : 0;
		}
	}

	private boolean finishFinished() {
		for (int i = stack.size() - 1; i >= 0; i--) {
			ActivityController<? extends Activity> controller = stack.get(i);
			if (controller.get().isFinishing()) {
				boolean wasTop = i == stack.size() - 1;
				if (wasTop) {
					controller.pause();
				}
				stack.remove(i);
				if (wasTop && !stack.isEmpty()) {
					top().restart().start().resume();
				}
				controller.stop().destroy();
				return true;
			}
		}
		return false;
	}

	private boolean finishPages() {
		boolean any = false;
		for (View view : views(top().get().getWindow().getDecorView())) {
			// Each WebView gets onPageFinished once only, for its last loaded URL. A device calls
			// it for every page load, so later loads in the same view get no call here.
			if (view instanceof WebView && finishedPages.add((WebView) view)) {
				WebView web = (WebView) view;
				shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
				any = true;
			}
		}
		return any;
	}

	public static List<View> views(View root) {
		List<View> all = new ArrayList<View>();
		all.add(root);
		if (root instanceof ViewGroup) {
			for (int c = 0; c < ((ViewGroup) root).getChildCount(); c++) {
				all.addAll(views(((ViewGroup) root).getChildAt(c)));
			}
		}
		return all;
	}

	/** The dialog open in front, or null. */
	public static Dialog dialog() {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--) {
			if (shown.get(i).isShowing()) {
				return shown.get(i);
			}
		}
		return null;
	}

	/** Taps as a user would, then runs the app until it waits again. */
	public void tapAndSettle(String tap) throws Exception {
		tap(tap);
		settle();
	}

	/**
	 * Taps go through performClick, which runs the click listener without any touch events, unlike
	 * a finger on a device, so touch listeners never see them.
	 */
	private void tap(String tap) {
		Dialog dialog = dialog();
		if (tap.equals("back")) {
			Window.Callback front = dialog != null ? dialog : top().get();
			front.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			front.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
			return;
		}
		if (dialog instanceof AlertDialog) {
			for (TextView button : buttons((AlertDialog) dialog)) {
				if (button.getText().toString().equals(tap)) {
					button.performClick();
					return;
				}
			}
		}
		View view = find(tap);
		if (view == null) {
			throw new IllegalArgumentException("nothing to tap for '" + tap + "' on this screen");
		}
		view.performClick();
	}

	/** The dialog's shown buttons: positive, negative, neutral. */
	private static List<TextView> buttons(AlertDialog dialog) {
		List<TextView> shown = new ArrayList<TextView>();
		for (int which : new int[] {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL}) {
			TextView button = dialog.getButton(which);
			if (button != null && button.isShown()) {
				shown.add(button);
			}
		}
		return shown;
	}

	/** The first shown view with this id name or number, in the open dialog or else the activity. */
	public View find(String id) {
		Dialog dialog = dialog();
		View root = dialog != null ? dialog.getWindow().getDecorView() : top().get().getWindow().getDecorView();
		for (View view : views(root)) {
			if (view.isShown() && view.getId() != View.NO_ID && (id.equals(String.valueOf(view.getId())) || id.equals(idName(view)))) {
				return view;
			}
		}
		return null;
	}

	/** The id's name where the app names it, its number where it isn't a resource, else null. */
	private static String idName(View view) {
		int id = view.getId();
		if (id == View.NO_ID || id >>> 24 == 0x01) {
			return null;
		}
		return id >>> 24 == 0x7f ? view.getResources().getResourceEntryName(id) : String.valueOf(id);
	}

	private void show() throws Exception {
		if (shown || !verbose) {
			return;
		}
		shown = true;
		screen++;
		if (stack.isEmpty()) {
			System.out.println("== " + screen + ": the app has closed");
			return;
		}
		Activity activity = top().get();
		System.out.println("== " + screen + ": " + activity.getClass().getName());
		Dialog dialog = dialog();
		if (dialog != null) {
			System.out.print("   dialog: " + (dialog instanceof AlertDialog ? "\"" + shadowOf((AlertDialog) dialog).getTitle()
					+ "\" \"" + shadowOf((AlertDialog) dialog).getMessage() + "\"" : "\"" + shadowOf(dialog).getTitle() + "\""));
			if (dialog instanceof AlertDialog) {
				for (TextView button : buttons((AlertDialog) dialog)) {
					System.out.print(" [" + button.getText() + "]");
				}
			}
			System.out.println();
			print(dialog.getWindow().getDecorView(), "   dialog view ");
		}
		print(activity.getWindow().getDecorView(), "   ");
		save(activity, dialog);
	}

	private static void print(View root, String prefix) {
		for (View view : views(root)) {
			String id = idName(view);
			if (!view.isShown() || (id == null && !(view instanceof TextView) && !(view instanceof WebView) && !(view instanceof ImageView))) {
				continue;
			}
			String line = prefix + (id == null ? "-" : id) + " (" + view.getClass().getSimpleName() + ")";
			if (view instanceof TextView) {
				line += " \"" + ((TextView) view).getText() + "\"";
			}
			if (view instanceof WebView) {
				line += " " + shadowOf((WebView) view).getLastLoadedUrl();
			}
			if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
				line += " " + ((ImageView) view).getDrawable().getIntrinsicWidth() + "x" + ((ImageView) view).getDrawable().getIntrinsicHeight();
			}
			if (view instanceof ProgressBar) {
				line += " " + ((ProgressBar) view).getProgress() + "/" + ((ProgressBar) view).getMax();
			}
			System.out.println(line);
		}
	}

	private void save(Activity activity, Dialog dialog) throws Exception {
		View decor = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.WHITE);
		decor.draw(canvas);
		if (dialog != null) {
			View window = dialog.getWindow().getDecorView();
			canvas.drawColor(0x99000000);
			canvas.translate((bitmap.getWidth() - window.getWidth()) / 2f, (bitmap.getHeight() - window.getHeight()) / 2f);
			window.draw(canvas);
		}
		File dir = new File("target/screens");
		dir.mkdirs();
		File file = new File(dir, String.format("%02d-%s.png", screen, activity.getClass().getSimpleName()));
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("   screen saved: " + file.getPath());
	}
}
