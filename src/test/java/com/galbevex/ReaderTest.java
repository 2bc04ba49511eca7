package com.galbevex;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.galbevex.amainbase.MainFragmentActivity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.Host;
import stubs.StandIns;

/** Runs the app from its launcher on the stand-in host and services. */
@RunWith(RobolectricTestRunner.class)
public abstract class ReaderTest {

	/**
	 * JUnit builds a new test object per test, so each test gets its own Host.
	 */
	protected final Host host = new Host();

	@Before
	public void startStandIns() throws Exception {
		// Services start before every test, so one test's stop() or paid marks don't carry over.
		StandIns.start();
	}

	/** Starts the app and closes the full-screen ad over the home page. */
	protected MainFragmentActivity home() throws Exception {
		host.launch();
		// "123" is the id of the ad's close view.
		host.tapAndSettle("123");
		return (MainFragmentActivity) host.activity();
	}

	protected static String size(View image) {
		BitmapDrawable drawable = (BitmapDrawable) ((ImageView) image).getDrawable();
		return drawable.getBitmap().getWidth() + "x" + drawable.getBitmap().getHeight();
	}

	protected static int background(View view) {
		// The resource id the background drawable was inflated from.
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}
}
