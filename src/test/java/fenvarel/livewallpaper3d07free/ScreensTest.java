/*
 * Robolectric tests of the Preview launch screen and the Settings3DChristmasSantaClausHd screen.
 * They build each activity through its lifecycle, click its buttons, and read the intent that the
 * click starts. They also check the loading dialog, the banner and interstitial ads, and the
 * preference change counter. Preview.mInterstitialAd, Preview.contadorInterstitial and
 * Settings3DChristmasSantaClausHd.actualizarPreferencias are statics shared by both screens, so
 * reset clears them before each test. Play services count as present only after
 * installPlayServices, so tests that skip it check the no-ads path.
 */
package fenvarel.livewallpaper3d07free;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.service.wallpaper.WallpaperService;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The launch screen and the settings screen. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	@Before
	public void reset() {
		// These statics outlive a test in the same JVM, so without clearing them one test's ad or
		// counter would leak into the next.
		Preview.mInterstitialAd = null;
		Preview.contadorInterstitial = 0;
		Settings3DChristmasSantaClausHd.actualizarPreferencias = 0;
	}

	/**
	 * GooglePlayServicesUtil here reports SUCCESS exactly when a package with this name is
	 * installed, so adding an empty PackageInfo is enough to turn the ad code on.
	 */
	private static void installPlayServices() {
		PackageInfo info = new PackageInfo();
		info.packageName = "com.google.android.gms";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}

	private static Settings3DChristmasSantaClausHd openSettings() {
		return Robolectric.buildActivity(Settings3DChristmasSantaClausHd.class).setup().get();
	}

	/**
	 * Returns the intent started by the click, or null when none was started.
	 * getNextStartedActivity also takes the intent off Robolectric's queue, so each call sees only
	 * new starts.
	 */
	private static Intent click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		return shadowOf(activity).getNextStartedActivity();
	}

	// Job 1: the launch screen.
	@Test
	public void launchScreenHidesItsExtraButtonsDismissesLoadingAndShowsAds() {
		installPlayServices();
		Preview preview = Robolectric.buildActivity(Preview.class).setup().get();
		assertEquals(View.GONE, preview.findViewById(R.id.botonsettings).getVisibility());
		assertEquals(View.GONE, preview.findViewById(R.id.botonyour).getVisibility());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// The test expects the dialog to close once the main looper's clock has moved on one
		// second.
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		ViewGroup banner = preview.findViewById(R.id.para_banner_2);
		assertTrue(banner.getChildAt(0) instanceof AdView);
		// With play services present, the launch screen is expected to request the interstitial,
		// and the InterstitialAd class used here marks a request loaded at once.
		assertTrue(Preview.mInterstitialAd.isLoaded());
	}

	@Test
	public void withoutPlayServicesNoAdIsMadeAndBothScreensStillPauseResumeAndClose() {
		ActivityController<Preview> preview = Robolectric.buildActivity(Preview.class).setup();
		assertNull(Preview.mInterstitialAd);
		assertEquals(0, ((ViewGroup) preview.get().findViewById(R.id.para_banner_2)).getChildCount());
		// Pausing and resuming twice, then stopping and destroying, checks that the lifecycle
		// callbacks cope when no ad view exists.
		preview.pause().resume().pause().stop().destroy();
		ActivityController<Settings3DChristmasSantaClausHd> settings = Robolectric.buildActivity(Settings3DChristmasSantaClausHd.class).setup();
		assertEquals(0, ((ViewGroup) settings.get().findViewById(R.id.para_banner)).getChildCount());
		settings.pause().resume().pause().stop().destroy();
	}

	// Job 2: the set-wallpaper button asks for this wallpaper's preview, whose result closes the screen.
	@Test
	public void setWallpaperButtonOpensThisWallpapersPreview() {
		Preview preview = Robolectric.buildActivity(Preview.class).setup().get();
		Intent intent = click(preview, R.id.botonset);
		assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, intent.getAction());
		assertEquals(new ComponentName(preview, Service.class),
				intent.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
		// A cancelled result from the wallpaper preview is still expected to finish the launch
		// screen.
		shadowOf(preview).receiveResult(intent, Activity.RESULT_CANCELED, null);
		assertTrue(preview.isFinishing());
	}

	// Job 7 (the screen's side): reached from the wallpaper's entry, it counts every change.
	@Test
	public void settingsScreenIsTheWallpapersSettingsAndCountsEveryChange() throws Exception {
		PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
		// Resolves the app's wallpaper service through the real intent filter and meta-data, so
		// WallpaperInfo parses the same XML the system would; the first match is taken.
		ResolveInfo service = pm.queryIntentServices(new Intent(WallpaperService.SERVICE_INTERFACE), PackageManager.GET_META_DATA).get(0);
		WallpaperInfo info = new WallpaperInfo(RuntimeEnvironment.getApplication(), service);
		assertEquals(Settings3DChristmasSantaClausHd.class.getName(), info.getSettingsActivity());

		Settings3DChristmasSantaClausHd settings = openSettings();
		assertTrue(settings.getListView().getAdapter().getCount() >= 10);
		// Two commits that change the value are expected to raise the counter from 0 to 2, one per
		// change.
		settings.getSharedPreferences("yourstylesharedprefs", 0).edit().putString("nievecantidad", "2").commit();
		settings.getSharedPreferences("yourstylesharedprefs", 0).edit().putString("nievecantidad", "4").commit();
		assertEquals(2, Settings3DChristmasSantaClausHd.actualizarPreferencias);
	}

	// Job 8: the links.
	@Test
	public void linksOpenTheStoreAndShareTheApp() {
		Settings3DChristmasSantaClausHd settings = openSettings();
		assertEquals("market://details?id=com.example.sampledev.livewallpaper9free",
				click(settings, R.id.boton_recomendacion_1).getDataString());
		assertEquals("market://details?id=com.example.otherdev.livewallpaper3d02free2",
				click(settings, R.id.boton_recomendacion_14).getDataString());
		// Only the publisher-search prefix is checked; the publisher name is not.
		assertTrue(click(settings, R.id.botondemo2).getDataString().startsWith("market://search?q=pub:"));
		// The share button starts a chooser, and the actual share intent travels inside it under
		// EXTRA_INTENT.
		Intent share = click(settings, R.id.boton_compartir).getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=fenvarel.livewallpaper3d07free"));
		assertEquals("market://details?id=fenvarel.livewallpaper3d07free", click(settings, R.id.boton_puntuar).getDataString());
	}

	@Test
	public void shareAndRateWithoutAStoreAppDoNothing() {
		Settings3DChristmasSantaClausHd settings = openSettings();
		// With checkActivities on, Robolectric refuses to start an intent that no installed
		// activity resolves. The screen is expected to start nothing and stay open.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		assertNull(click(settings, R.id.boton_compartir));
		assertNull(click(settings, R.id.boton_puntuar));
		assertFalse(settings.isFinishing());
	}

	// Job 9: the settings screen's ads.
	@Test
	public void settingsShowTheLoadedInterstitialAndReloadItOnTheNextOpening() {
		installPlayServices();
		Robolectric.buildActivity(Preview.class).setup();
		Settings3DChristmasSantaClausHd settings = openSettings();
		// Opening the settings is expected to show the interstitial that Preview loaded; show()
		// clears the loaded flag.
		assertFalse("shown, so used up", Preview.mInterstitialAd.isLoaded());
		assertTrue(((ViewGroup) settings.findViewById(R.id.para_banner)).getChildAt(0) instanceof AdView);
		// The second opening is expected to request a new ad, which is marked loaded at once.
		openSettings();
		assertTrue("reloaded on the second opening", Preview.mInterstitialAd.isLoaded());
	}

	@Test
	public void interstitialIsReloadedOnlyOnEvenOpenings() {
		installPlayServices();
		Robolectric.buildActivity(Preview.class).setup();
		Preview.mInterstitialAd.show();
		// show() has already used the ad up, so only a reload can set it again. Starting the count
		// at 2 makes the next two openings the third and the fourth; only the fourth, an even one,
		// is expected to reload.
		Preview.contadorInterstitial = 2;
		openSettings();
		assertFalse("third opening", Preview.mInterstitialAd.isLoaded());
		openSettings();
		assertTrue("fourth opening", Preview.mInterstitialAd.isLoaded());
	}
}
