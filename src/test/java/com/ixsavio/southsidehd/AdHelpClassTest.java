package com.ixsavio.southsidehd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;

import com.ixsavio.southsidehd.messages.Messages;
import com.ixsavio.southsidehd.misctab.TipCalc;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AdHelpClassTest {
	@After
	public void stopTheTimer() {
		// Stops the rotation timer so it does not run into the next test.
		AdHelpClass.onDestroy();
	}

	private static Intent tap(ImageView ad) {
		ad.performClick();
		// Started activities are recorded on the application's shadow.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	private static int shownAd() {
		// Depends on the private names _instance and index in AdHelpClass; renaming either breaks
		// this test.
		return (Integer) ReflectionHelpers.getField(ReflectionHelpers.getStaticField(AdHelpClass.class, "_instance"), "index");
	}

	@Test
	public void bannerRotatesTheManifestAdsAndATapOpensTheAd() throws Exception {
		AppFiles.install();
		TipCalc screen = Robolectric.buildActivity(TipCalc.class, AppFiles.tab("Tip Calc")).setup().get();
		ImageView banner = (ImageView) screen.findViewById(R.id.imgAdAnimFirst);
		assertNotNull(banner.getDrawable());
		// onCreate and onResume each start the banner: the second start moves on to the next ad, "Messages"
		assertEquals(1, shownAd());
		assertEquals(Messages.class.getName(), tap(banner).getComponent().getClassName());
		// the incoming view shows the same, last, ad
		assertEquals(Messages.class.getName(), tap((ImageView) screen.findViewById(R.id.imgAdAnimSecond)).getComponent().getClassName());

		// after its displaySeconds the banner turns to the first ad, a web offer
		AppFiles.waitFor(() -> shownAd() == 0);
		Intent offer = tap(banner);
		assertEquals(WebPageDisplay.class.getName(), offer.getComponent().getClassName());
		assertEquals("http://apps.vendor.example/data/12/out/34/v2/offer.html", offer.getStringExtra("Url"));
	}
}
