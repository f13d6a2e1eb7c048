/*
 * Tests the wallpaper as the system runs it. Before each test, startWallpaper builds a fresh
 * Service and puts its engine through create, surface and visibility callbacks. Tests then drive
 * it in two ways. Touches, accelerometer events and a broadcast go through the engine and the
 * system services. Renderer is also called directly: fisicaWallpaper for one physics step, and
 * onDrawFrame(null) for one frame that applies pending settings and places the camera. Renderer
 * fields are read or set directly, and private ones go through field(). Settings are written
 * through the settings screen's own preferences and applied by drawing a frame.
 */
package fenvarel.livewallpaper3d07free;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.util.DataSource;

import rajawali.BaseObject3D;

/** The wallpaper as the system runs it: Service, its engine and the Renderer behind it. */
@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {
	/**
	 * The surface size given to the engine; taps use it to aim at the screen centre or near an
	 * edge.
	 */
	private static final int WIDTH = 1080, HEIGHT = 1920;

	private Service service;
	private WallpaperService.Engine engine;
	private Renderer renderer;
	private SensorManager sensorManager;
	private Settings3DChristmasSantaClausHd settings;

	@Before
	public void startWallpaper() throws Exception {
		// Static flags that the settings screen, Incoming and the renderer share; clearing them
		// stops an earlier test's pending change or stop order from leaking in.
		Settings3DChristmasSantaClausHd.actualizarPreferencias = 0;
		Incoming.ordenPararMusica = false;
		Context context = RuntimeEnvironment.getApplication();
		// Registers each tune's resource URI with ShadowMediaPlayer, giving it a 1500 ms length
		// and no preparation delay, so the renderer's player can load and start either one.
		for (int music : new int[] { R.raw.jinglebells, R.raw.wewishyou })
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + context.getPackageName() + "/" + music),
					new ShadowMediaPlayer.MediaInfo(1500, 0));
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		// Robolectric's SensorManager has no accelerometer until one is added; without it
		// getDefaultSensor returns null and the tilt tests get no events.
		shadowOf(sensorManager).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));

		service = Robolectric.setupService(Service.class);
		engine = service.onCreateEngine();
		// The renderer is taken right after onCreateEngine, and every test works on this same
		// instance.
		renderer = (Renderer) field(service, "mRenderer");
		engine.onCreate(engine.getSurfaceHolder());
		engine.onSurfaceCreated(engine.getSurfaceHolder());
		engine.onSurfaceChanged(engine.getSurfaceHolder(), PixelFormat.RGBA_8888, WIDTH, HEIGHT);
		engine.onVisibilityChanged(true);
	}

	private static Object field(Object owner, String name) throws Exception {
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}

	/** Lets the engine run its frames for a while of real time. */
	private void runFrames(long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			shadowOf(getMainLooper()).idleFor(Duration.ofMillis(16));
			// Sleeps 5 ms of real time per 16 ms of looper time, because the renderer counts steps
			// from wall-clock time.
			Thread.sleep(5);
		}
	}

	private void steps(int count) {
		for (int i = 0; i < count; i++)
			renderer.fisicaWallpaper();
	}

	/** Finishes any camera move, then draws a frame so the camera takes its place. */
	private float settledCameraX() {
		// 400 physics steps are taken to be enough for any camera move to finish; the frame then
		// puts the camera at its target.
		steps(400);
		renderer.onDrawFrame(null);
		return renderer.getCamera().getPosition().x;
	}

	private void touch(int action, float x, float y) {
		// Single-pointer event with a down time of 0, stamped now, with no meta state.
		engine.onTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0));
	}

	private void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	/** A horizontal swipe; the camera order is given on the move after the counter passes 200. */
	private void swipe(float dx) {
		touch(MotionEvent.ACTION_DOWN, 500, 1000);
		// The two identical moves are both needed, because the camera order comes on a later move,
		// not the first. A 300 px swipe changes the preset, while a 150 px one only pushes Santa.
		touch(MotionEvent.ACTION_MOVE, 500 + dx, 1000);
		touch(MotionEvent.ACTION_MOVE, 500 + dx, 1000);
		touch(MotionEvent.ACTION_UP, 500 + dx, 1000);
	}

	private MediaPlayer player() throws Exception {
		return (MediaPlayer) field(renderer, "mPlayer");
	}

	private boolean musicPlaying() throws Exception {
		return (Boolean) field(renderer, "musicplaying");
	}

	/** The settings screen's preferences; it counts each change for the wallpaper. */
	private SharedPreferences preferences() {
		// Built once per test and kept, so every change goes through the same screen and its
		// change counter.
		if (settings == null)
			settings = Robolectric.buildActivity(Settings3DChristmasSantaClausHd.class).setup().get();
		return settings.getPreferenceManager().getSharedPreferences();
	}

	/** Writes settings, then draws the frame that applies them. */
	private void changeSettings(SharedPreferences.Editor editor) {
		// commit writes the change synchronously, so listeners have seen it before the frame that
		// should apply it.
		editor.commit();
		renderer.onDrawFrame(null);
	}

	private static int resourceOf(Bitmap bitmap) {
		// Robolectric records which resource a bitmap was decoded from; the tests identify
		// textures by that id.
		return shadowOf(bitmap).getCreatedFromResId();
	}

	// Job 3: the scene is built when the surface comes, and frames move it while visible.
	@Test
	public void framesMoveTheSceneWhileVisible() throws Exception {
		// 350 flakes exist whatever the snow setting is; the setting only changes how many are
		// visible.
		assertEquals(350, renderer.mCopos.length);
		float flakeY = renderer.c_y[0];
		runFrames(300);
		assertTrue(renderer.contadorCiclos > 0);
		assertNotEquals(flakeY, renderer.c_y[0], 0);
		assertEquals(R.drawable.fondo_1, resourceOf(renderer.texturaFondoInfo.getTexture()));
		assertTrue(renderer.mCasa.getPosition().y >= 8);
		assertTrue("the snowman jumps in", renderer.mSnowman.getPosition().x < 10000);
		// 120 more steps give Santa time to release a gift.
		steps(120);
		boolean falling = false;
		for (int i = 0; i < Renderer.MAXIMOREGALOS; i++)
			falling |= renderer.r_activo[i] && renderer.mRegalos[i].isVisible();
		assertTrue("a gift drops from Santa", falling);

		// Once hidden, no further step may run even though real time keeps passing.
		engine.onVisibilityChanged(false);
		long stepsWhenHidden = renderer.contadorCiclos;
		runFrames(100);
		assertEquals(stepsWhenHidden, renderer.contadorCiclos);
	}

	@Test
	public void eachTwentyMillisecondsIsOneStepAndTheRestCarriesOver() throws Exception {
		Field lastTime = Renderer.class.getDeclaredField("lastTime");
		lastTime.setAccessible(true);
		long before = renderer.contadorCiclos;
		// Worked case: a carried-over -5 ms plus 45 ms elapsed gives 40 ms. Steps of 20 take that
		// to 20, to 0 and to -20, which is 3 steps. The -20, or a few ms more if the clock moves,
		// carries into the next frame.
		renderer.tiempoCiclosAEjecutar = -5;
		lastTime.set(renderer, System.currentTimeMillis() - 45);
		renderer.onDrawFrame(null);
		assertEquals(3, renderer.contadorCiclos - before);
		assertTrue(renderer.tiempoCiclosAEjecutar >= -20 && renderer.tiempoCiclosAEjecutar < -10);

		// A long pause counts as 100 ms only.
		renderer.tiempoCiclosAEjecutar = -20;
		lastTime.set(renderer, System.currentTimeMillis() - 10000);
		renderer.onDrawFrame(null);
		assertEquals(8, renderer.contadorCiclos - before);
	}

	@Test
	public void santaStaysAboveEightWhenDraggedDown() {
		// Dragging Santa far down; one step is expected to clamp the balloon's height at 8.
		renderer.desplaSantaY = -50;
		steps(1);
		assertEquals(8f, renderer.mCasa.getPosition().y, 0);
	}

	// Job 4: taps toggle the music, swipes move the camera, drags push Santa, pinches zoom.
	@Test
	public void touchPlaysMusicMovesCameraPushesSantaAndZooms() throws Exception {
		renderer.onDrawFrame(null);
		// Centre taps toggle the music. The first tap plays wewishyou, the second releases the
		// player (state END), and the third plays jinglebells, so the tunes alternate.
		tap(WIDTH / 2, HEIGHT / 2);
		assertTrue(player().isPlaying());
		assertEquals(R.raw.wewishyou, shadowOf(player()).getSourceResId());
		tap(WIDTH / 2, HEIGHT / 2);
		assertFalse(musicPlaying());
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player()).getState());
		tap(WIDTH / 2, HEIGHT / 2);
		assertEquals(R.raw.jinglebells, shadowOf(player()).getSourceResId());

		// The camera presets sit at x = -3, 0 and 3, and the start is -3. A 300 px right swipe
		// wraps back from it to 3.
		float presetOne = settledCameraX();
		swipe(300);
		assertEquals(3f, settledCameraX(), 0.001f);
		assertEquals(-3f, presetOne, 0.001f);

		// A 150 px left swipe is too short to change the preset, but it is expected to push Santa
		// left.
		swipe(-150);
		assertTrue(renderer.desplaSantaX < 0);

		// Fingers spreading from 200 to 600 px zoom in. After 100 frames the field of view is
		// expected to settle at its smallest value, 22.5 × 1.03 = 23.175.
		pinch(200, 400, 600);
		for (int i = 0; i < 100; i++)
			renderer.onDrawFrame(null);
		assertEquals(22.5f * 1.03f, renderer.getCamera().getFieldOfView(), 0.001f);
	}

	/** Two fingers on the screen, their distance going through the given spans. */
	private void pinch(float... spans) {
		MotionEvent.PointerProperties[] properties = { new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
		// The second finger needs its own pointer id, or the two would read as one pointer.
		properties[1].id = 1;
		MotionEvent.PointerCoords[] coords = { new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords() };
		for (int i = 0; i < spans.length; i++) {
			coords[0].x = 500 - spans[i] / 2;
			coords[1].x = 500 + spans[i] / 2;
			coords[0].y = coords[1].y = 1000;
			// The first event is a plain ACTION_DOWN with one pointer. Then comes
			// ACTION_POINTER_DOWN carrying index 1 in its action bits, as the second finger lands.
			// Later spans are moves with both pointers.
			int action = i == 0 ? MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT) : MotionEvent.ACTION_MOVE;
			if (i == 0)
				engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
			engine.onTouchEvent(MotionEvent.obtain(0, i + 1, action, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
		}
	}

	@Test
	public void tapsOutsideTheCentreOrWithMusicOffPlayNothingAndZoomStaysInBounds() throws Exception {
		renderer.onDrawFrame(null);
		// 2% from the left edge and 97% down both fall outside the tap area that toggles the
		// music.
		tap(WIDTH * 0.02f, HEIGHT / 2);
		tap(WIDTH / 2, HEIGHT * 0.97f);
		assertFalse(musicPlaying());
		// With music2 set to "1", even a centre tap is expected to leave the music off.
		changeSettings(preferences().edit().putString("music2", "1"));
		tap(WIDTH / 2, HEIGHT / 2);
		assertFalse(musicPlaying());

		// Fingers closing from 800 to 400 px zoom out, to the largest field of view, 45 × 1.03 =
		// 46.35.
		pinch(800, 600, 400);
		for (int i = 0; i < 100; i++)
			renderer.onDrawFrame(null);
		assertEquals(45f * 1.03f, renderer.getCamera().getFieldOfView(), 0.001f);
	}

	@Test
	public void cameraPresetsWrapAndShortOrMidMoveSwipesAreDropped() {
		renderer.onDrawFrame(null);
		assertEquals(-3f, settledCameraX(), 0.001f);
		// Left swipes step -3 to 0 to 3 and wrap to -3; a 150 px one is dropped.
		swipe(-150);
		assertEquals(-3f, settledCameraX(), 0.001f);
		swipe(-300);
		assertEquals(0f, settledCameraX(), 0.001f);
		swipe(-300);
		assertEquals("before the first comes the last", 3f, settledCameraX(), 0.001f);
		swipe(300);
		assertEquals("after the last comes the first", 0f, settledCameraX(), 0.001f);

		// The first swipe takes the camera from 0 to -3. The second comes only 10 steps later,
		// while that move is still running, and is expected to be dropped; otherwise the camera
		// would end at 3.
		swipe(300);
		steps(10);
		swipe(300);
		assertEquals(-3f, settledCameraX(), 0.001f);
	}

	// Job 5: tilt sways the camera.
	@Test
	public void tiltSwaysTheCamera() {
		float preset = settledCameraX();
		// In portrait the x tilt is expected to move the camera by -0.3 per unit: -3 - 0.6 = -3.6.
		tilt(2, 3);
		assertEquals(preset - 0.3f * 2, settledCameraX(), 0.01f);
	}

	private void tilt(float x, float y) {
		shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)).setValues(new float[] { x, y, 9 }).build());
	}

	@Test
	public void tiltAxesSwapInLandscapeAndStopWhenTheSettingIsOff() {
		float preset = settledCameraX();
		// With the display rotated 90°, the y value drives the camera instead, by +0.3 per unit:
		// -3 + 0.9 = -2.1.
		shadowOf(((WindowManager) service.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()).setRotation(Surface.ROTATION_90);
		tilt(2, 3);
		assertEquals(preset + 0.3f * 3, settledCameraX(), 0.01f);

		// With the accelerometer setting off, the same tilt is expected to leave the camera at its
		// preset.
		changeSettings(preferences().edit().putBoolean("accelerometer", false));
		tilt(2, 3);
		assertEquals(preset, settledCameraX(), 0.001f);
	}

	// Job 6: hiding stops music and sensor; showing starts the sensor and the next preset.
	@Test
	public void hidingStopsMusicAndSensorAndShowingMovesToTheNextPreset() throws Exception {
		assertEquals(-3f, settledCameraX(), 0.001f);
		// Starts the music so that hiding has something to stop.
		tap(WIDTH / 2, HEIGHT / 2);
		engine.onVisibilityChanged(false);
		assertFalse(player().isPlaying());
		// The renderer itself is the sensor listener, so registration is checked against it.
		assertFalse(shadowOf(sensorManager).hasListener(renderer));

		engine.onVisibilityChanged(true);
		assertTrue(shadowOf(sensorManager).hasListener(renderer));
		// On showing again the camera is expected to move from -3 to 3, the same preset a 300 px
		// right swipe gives.
		assertEquals(3f, settledCameraX(), 0.001f);
	}

	// Job 7 (the wallpaper's side): settings changes apply on the next frame.
	@Test
	public void settingsApplyOnTheNextFrame() throws Exception {
		renderer.onDrawFrame(null);
		tap(WIDTH / 2, HEIGHT / 2);
		// All of these change at once, and a single frame is expected to apply every one of them.
		changeSettings(preferences().edit().putString("nievecantidad", "4").putString("nievetipo", "1")
				.putString("background", "2").putString("hills", "3").putBoolean("pinos", false)
				.putBoolean("santa", false).putBoolean("snowman", false));
		// At amount "4" every flake is shown, down to the last index.
		assertTrue(renderer.mCopos[349].isVisible());
		assertEquals(R.drawable.nieve4_multiple, resourceOf(renderer.tCopo.getTexture()));
		assertEquals(R.drawable.fondo_2, resourceOf(renderer.texturaFondoInfo.getTexture()));
		assertEquals(R.drawable.suelo_santa_verde, resourceOf(renderer.texturaSueloInfo.getTexture()));
		assertFalse(renderer.mPinos1.isVisible() || renderer.mPinos2.isVisible());
		assertFalse(renderer.mCasa.isVisible() || renderer.mSnowman.isVisible());
		assertFalse(player().isPlaying());
	}

	@Test
	public void snowAmountShowsItsShareOfFlakesAndFallenFlakesRespawnAtTheTop() {
		String[] amounts = { "1", "2", "3", "4" };
		// Worked case: of 350 flakes, amounts 1 to 4 show 0, 87 (350 / 4 = 87.5, truncated), 175
		// and 350.
		int[] shown = { 0, 87, 175, 350 };
		for (int a = 0; a < amounts.length; a++) {
			changeSettings(preferences().edit().putString("nievecantidad", amounts[a]));
			int visible = 0;
			for (BaseObject3D flake : renderer.mCopos)
				if (flake.isVisible() && renderer.mCoposBase.isVisible())
					visible++;
			assertEquals("amount " + amounts[a], shown[a], visible);
		}
		// -6.95 - 0.1 = -7.05 takes the flake past the bottom. The step is expected to put it back
		// at 7 with a new speed between -0.05 and -0.1.
		renderer.c_y[0] = -6.95f;
		renderer.c_vy[0] = -0.1f;
		steps(1);
		assertEquals(7f, renderer.c_y[0], 0);
		assertTrue(renderer.c_vy[0] <= -0.05f && renderer.c_vy[0] >= -0.1f);
	}

	@Test
	public void giftsStopWhenSantaOrGiftsAreOffAndFallenGiftsAreFreed() {
		renderer.onDrawFrame(null);
		// Each key is turned off in turn with the other on. After clearing all gifts, 300 steps
		// must start none.
		for (String key : new String[] { "santa", "regalos" }) {
			changeSettings(preferences().edit().putBoolean("santa", true).putBoolean("regalos", true).putBoolean(key, false));
			java.util.Arrays.fill(renderer.r_activo, false);
			steps(300);
			for (boolean active : renderer.r_activo)
				assertFalse(key + " off", active);
		}
		// 0.05 - 0.1 = -0.05 takes the gift below zero, and the step is expected to free its slot.
		renderer.r_activo[0] = true;
		renderer.r_y[0] = 0.05f;
		renderer.r_vy[0] = -0.1f;
		steps(1);
		assertFalse(renderer.r_activo[0]);
	}

	// Job 10: a phone-state broadcast reaches Incoming, and the next frame stops the music.
	@Test
	public void phoneStateBroadcastStopsTheMusic() throws Exception {
		renderer.onDrawFrame(null);
		tap(WIDTH / 2, HEIGHT / 2);
		assertTrue(player().isPlaying());
		shadowOf(getMainLooper()).idle();
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("android.intent.action.PHONE_STATE"));
		// Robolectric delivers the broadcast on the main looper, so Incoming's receiver only runs
		// once the looper is idled.
		shadowOf(getMainLooper()).idle();
		assertTrue(Incoming.ordenPararMusica);
		// The stop order is one-shot: the next frame stops the music and clears the flag.
		renderer.onDrawFrame(null);
		assertFalse(player().isPlaying());
		assertFalse(Incoming.ordenPararMusica);
	}
}
