package me.welretor.start;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.io.OutputStream;

import me.welretor.BackendTestBase;
import me.welretor.R;
import me.welretor.WelreTorMain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command (not part of the normal test run): the stand-in backend on loopback, the app's
 * launcher in Robolectric through to the home grid of the event named by -Devent (default "Spring Summit").
 * Prints the text of each screen it passes and writes the home grid to target/start-home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartTour extends BackendTestBase {

	@Test
	public void tour() throws Exception {
		System.out.println("Stand-in backend: " + server.url() + "/api");
		WelreTorMain main = StartTest.startOn(System.getProperty("event", "Spring Summit"), screen -> {
			StringBuilder text = new StringBuilder();
			collect(screen.getWindow().getDecorView(), text);
			System.out.println("\n== " + screen.getClass().getSimpleName() + " ==" + text);
		});
		View home = main.getWindow().getDecorView();
		// The grid fades its tiles in on the frame clock, which drawing into a bitmap doesn't advance:
		// draw them as they stand once faded in.
		((ViewGroup) main.findViewById(R.id.main_gridView)).setLayoutAnimation(null);
		Bitmap bitmap = Bitmap.createBitmap(home.getWidth(), home.getHeight(), Bitmap.Config.ARGB_8888);
		home.draw(new Canvas(bitmap));
		try (OutputStream out = new FileOutputStream("target/start-home.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("\nHome grid written to target/start-home.png");
	}

	private static void collect(View view, StringBuilder text) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			text.append("\n  ").append(((TextView) view).getText());
		} else if (view.getContentDescription() != null) {
			text.append("\n  [").append(view.getContentDescription()).append("]");
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), text);
			}
		}
	}
}
