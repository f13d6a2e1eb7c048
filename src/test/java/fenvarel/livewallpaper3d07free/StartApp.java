/*
 * A single test that runs the app the way the system would and assertss nothing; it prints numbers
 * and saves screenshots for a person to inspect. It launches Preview and captures it, then creates
 * the wallpaper Service. It puts the engine through the surface callbacks in the system's order
 * and lets frames run for three seconds of real time. Then it reads Renderer fields (the private
 * mRenderer by reflection) and prints them. Last, it opens the settings screen and captures that.
 * NATIVE graphics mode makes view.draw paint real pixels into the screenshots.
 */
package fenvarel.livewallpaper3d07free;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app under Robolectric, doing the system's part and no more: the launcher opens
 * Preview, the wallpaper host gives the engine a surface and lets its frames run for a few
 * seconds of real time, and the wallpaper preview opens the settings screen. Screenshots go to
 * target/. Run it with: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

	@Test
	public void start() throws Exception {
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		Preview preview = Robolectric.buildActivity(Preview.class, launcher).setup().get();
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
		screenshot(preview, "preview.png");

		Service service = Robolectric.setupService(Service.class);
		WallpaperService.Engine engine = service.onCreateEngine();
		SurfaceHolder holder = engine.getSurfaceHolder();
		// The callbacks follow the system's order: create, surface created, surface size, then
		// visible. WallpaperTest shows that frames only advance the scene while the engine is
		// visible.
		engine.onCreate(holder);
		engine.onSurfaceCreated(holder);
		engine.onSurfaceChanged(holder, PixelFormat.RGBA_8888, 1080, 1920);
		engine.onVisibilityChanged(true);
		// mRenderer is private to Service, so it is read by reflection.
		Field field = Service.class.getDeclaredField("mRenderer");
		field.setAccessible(true);
		Renderer renderer = (Renderer) field.get(service);
		float flakeStart = renderer.c_y[0];
		long end = System.currentTimeMillis() + 3000;
		// Both clocks must move. The looper runs posted work, and real sleeping lets wall-clock
		// time pass, which the renderer's lastTime (set from System.currentTimeMillis in
		// WallpaperTest) measures.
		while (System.currentTimeMillis() < end) {
			shadowOf(getMainLooper()).idleFor(Duration.ofMillis(16));
			Thread.sleep(16);
		}
		int gifts = 0;
		for (boolean active : renderer.r_activo)
			if (active)
				gifts++;
		System.out.printf("Wallpaper: %d physics steps in 3 s; Santa's balloon at (%.2f, %.2f); %d gifts falling;"
				+ " first flake moved from y %.2f to %.2f; camera at x %.2f%n", renderer.contadorCiclos,
				renderer.mCasa.getPosition().x, renderer.mCasa.getPosition().y, gifts, flakeStart, renderer.c_y[0],
				renderer.getCamera().getPosition().x);
		engine.onVisibilityChanged(false);

		screenshot(Robolectric.buildActivity(Settings3DChristmasSantaClausHd.class).setup().get(), "settings.png");
	}

	private static void screenshot(Activity activity, String name) throws Exception {
		// Runs pending main-looper work so the decor view is laid out. A zero width or height
		// would make createBitmap throw.
		shadowOf(getMainLooper()).idle();
		View view = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		// The path is relative to the working directory, and the target folder must already exist,
		// as it does under a Maven build, or FileOutputStream throws.
		File file = new File("target", name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: " + file.getAbsolutePath());
	}
}
