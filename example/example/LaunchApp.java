/*
 * Drives the app under Robolectric from launch to a saved picture of its second screen. The
 * launcher intent is resolved through the package manager, and its activity is built and set up.
 * The main looper is then advanced two seconds so that delayed work posted during creation runs
 * and starts the next activity. That started intent is built as a real activity, and the looper is
 * idled repeatedly with short real sleeps so worker threads can post their results. Finally the
 * decor view is drawn into a bitmap and written as PNG.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's run, not a test: Robolectric hosts the app against a running cloud_web stand-in
 * (the lecture.server setting). It starts the activity that the manifest's launcher intent names,
 * starts the screen that one opens, and saves a screenshot of it (setting screenshot, by default
 * target/screen.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

	@Test
	public void launch() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(context.getPackageName());
		ResolveInfo launcher = context.getPackageManager().resolveActivity(intent, 0);
		intent.setClassName(context, launcher.activityInfo.name);
		Robolectric.buildActivity(activityClass(intent), intent).setup();
		// idleFor advances the paused main looper's clock, so a postDelayed runnable due within
		// two seconds, such as one of 1500 ms, fires inside this call.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

		// getNextStartedActivity gives null when nothing was started, and activityClass then
		// throws a NullPointerException.
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		Activity screen = Robolectric.buildActivity(activityClass(next), next).setup().get();
		// 60 rounds of 50 ms give worker threads about three seconds of wall time, and each idle
		// runs whatever they posted to the main thread.
		for (int i = 0; i < 60; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}

		View root = screen.getWindow().getDecorView();
		// Uses the decor view's laid-out size; a width or height of zero makes createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		String file = System.getProperty("screenshot", "target/screen.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println(screen.getClass().getSimpleName() + " saved to " + file);
	}

	private static Class<? extends Activity> activityClass(Intent intent) throws Exception {
		// The class name comes from the intent's component, so the intent must name one
		// explicitly; asSubclass throws ClassCastException for a class that is not an Activity.
		return Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
	}
}
