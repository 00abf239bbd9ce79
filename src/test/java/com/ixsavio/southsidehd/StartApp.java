/*
 * Walks the launch flow one screen at a time. Each started intent is turned back into an activity
 * of the named class and built, FirstTimeSetup is skipped with its button, and the loop ends once
 * Main is reached. save renders each window off screen into a fixed 480 by 800 bitmap, and the
 * shots counter numbers the files in visit order. Native graphics mode makes the drawing produce
 * real pixels.
 */
package com.ixsavio.southsidehd;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TabHost;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start example (not a test): starts the stand-in server, launches the app at
 * PhoenixActivity, follows it through registration (skipped) to Main, saves what each screen shows
 * as target/start-N-Screen.png and prints Main's tabs.
 * Run: mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	/**
	 * Incremented before use, so the first picture is number 1.
	 */
	private int shots;

	private void save(Activity activity) throws Exception {
		View view = activity.getWindow().getDecorView();
		// An exact measure and layout must come before draw. Without them the decor view has no
		// size and draws nothing.
		view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		File file = new File("target", "start-" + (++shots) + "-" + activity.getClass().getSimpleName() + ".png");
		// Creates the target folder when it is absent, so the stream below can open the file.
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		// PNG is lossless, so the quality argument of 100 has no effect.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("screen " + activity.getClass().getSimpleName() + " -> " + file);
	}

	private static void showIndicator(TabHost tabs, TabHost.TabSpec spec) {
		View indicator = shadowOf(spec).getIndicatorAsView();
		((ViewGroup) indicator.getParent()).removeView(indicator);
		// Width 0 with weight 1 splits the tab bar equally among the indicators.
		tabs.getTabWidget().addView(indicator, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
	}

	@Test
	public void start() throws Exception {
		TestServer.start();
		Activity screen = Robolectric.buildActivity(PhoenixActivity.class).setup().get();
		while (!(screen instanceof Main)) {
			save(screen);
			Intent next = PhoenixActivityTest.next(screen);
			// asSubclass throws if the started component is not an Activity.
			screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
			if (screen instanceof FirstTimeSetup)
				screen.findViewById(R.id.btnFirstTimeSetupSkip).performClick();
		}
		// Robolectric's TabHost keeps the tab specs but puts no indicator on the tab bar: put them
		// there for the picture.
		TabHost tabs = ((Main) screen).getTabHost();
		// At most four indicators are placed, because later tabs live under More; there are fewer
		// when appTabData is shorter.
		for (int i = 0; i < BaseActivity.appTabData.size() && i < 4; i++) {
			// Each spec is found by the tab's TabID, the tag Main gave it.
			TabHost.TabSpec spec = shadowOf(tabs).getSpecByTag(BaseActivity.appTabData.get(i).TabID);
			showIndicator(tabs, spec);
			System.out.println("tab " + i + ": " + BaseActivity.appTabData.get(i).TabText + " -> "
					+ shadowOf(spec).getContentAsIntent().getComponent().getShortClassName());
		}
		// A More spec exists only when there are more tabs than the bar shows, so the check avoids
		// a null spec.
		if (shadowOf(tabs).getSpecByTag("More") != null) {
			showIndicator(tabs, shadowOf(tabs).getSpecByTag("More"));
			System.out.println("tab 4: More -> " + (BaseActivity.appTabData.size() - 4) + " more tabs");
		}
		save(screen);
	}
}
