/*
 * Runs the whole start as a demonstration, not a check. It prints the backend and indoor host
 * addresses, reuses StartTest.startOn with print as the per-screen hook, then goes from the home
 * through join to login. After login it waits for the location's floor-plan file under the app's
 * external files, lists every downloaded file relative to that folder, and renders the home window
 * into a PNG. collect walks the view tree depth first, skipping hidden subtrees.
 */
package me.welretor.start;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

import com.daltato.AppHttpClientTestRunner;

import me.welretor.BackendTestBase;
import me.welretor.JoinActivity;
import me.welretor.LoginActivity;
import me.welretor.R;
import me.welretor.Session;
import me.welretor.WelreTorMain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;

import standin.indoor.IndoorDataSet;

/**
 * The README's start command (not part of the normal test run): the stand-in backend and indoor data host on
 * loopback, the app's launcher in Robolectric through to the home grid of the event named by -Devent (default
 * "Spring Summit"), then a login as the demo user, after which the home's indoor location logs in to the data host
 * and downloads the venue's location group. Prints the text of each screen it passes and what was downloaded, and
 * writes the logged-in home grid to target/start-home.png.
 */
@RunWith(AppHttpClientTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartTour extends BackendTestBase {

	@Test
	public void tour() throws Exception {
		// server and indoorHost come from the base class; they are only printed here.
		System.out.println("Stand-in backend: " + server.url() + "/api");
		System.out.println("Stand-in indoor data host: " + indoorHost.host());
		// The event comes from the "event" system property, falling back to "Spring Summit". print
		// runs on every screen startOn passes.
		WelreTorMain main = StartTest.startOn(System.getProperty("event", "Spring Summit"), StartTour::print);

		main.findViewById(R.id.mainJoinButton).performClick();
		Activity join = Session.open(Session.next(main), JoinActivity.class);
		print(join);
		join.findViewById(R.id.top_bar_actionTextButton).performClick();
		LoginActivity login = Session.open(Session.next(join), LoginActivity.class);
		Session.type(login, R.id.login_emailTextField, "ada@example.com");
		Session.type(login, R.id.login_passwordTextField, "demo");
		print(login);
		login.findViewById(R.id.login_loginButton).performClick();
		// A successful login finishes its activity, and the intent it started must reopen
		// WelreTorMain, now logged in.
		Session.await(login::isFinishing);
		main = Session.open(Session.next(login), WelreTorMain.class);
		print(main);
		// Logged in, the home has bound LocalizerService, which logs in to the data host and downloads the group.
		File base = new File(main.getExternalFilesDir(null), "base");
		// The floor-plan file named after IndoorDataSet.LOCATION_ID is taken as the sign that the
		// download has finished.
		Session.await(() -> new File(base, "floorplans/" + IndoorDataSet.LOCATION_ID + ".png").isFile());
		System.out.println("\nIndoor location: logged in to the data host " + indoorHost.host()
				+ " and downloaded location group " + IndoorDataSet.GROUP_ID + ":");
		// Files.walk also yields directories, so only regular files are printed, sorted by path.
		try (Stream<Path> files = Files.walk(base.toPath())) {
			files.filter(Files::isRegularFile).sorted().forEach(f -> System.out.println("  " + base.toPath().relativize(f)));
		}

		View home = main.getWindow().getDecorView();
		// The grid fades its tiles in on the frame clock, which drawing into a bitmap doesn't advance:
		// draw them as they stand once faded in.
		((ViewGroup) main.findViewById(R.id.main_gridView)).setLayoutAnimation(null);
		// The bitmap takes the decor view's laid-out size, fixed by the w360dp-h640dp qualifier. A
		// zero size would make createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(home.getWidth(), home.getHeight(), Bitmap.Config.ARGB_8888);
		home.draw(new Canvas(bitmap));
		// The path is relative to the working directory, so the target folder must already exist.
		// PNG is lossless, so the quality value of 100 has no effect.
		try (OutputStream out = new FileOutputStream("target/start-home.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("\nHome grid written to target/start-home.png");
	}

	private static void print(Activity screen) {
		StringBuilder text = new StringBuilder();
		collect(screen.getWindow().getDecorView(), text);
		System.out.println("\n== " + screen.getClass().getSimpleName() + " ==" + text);
	}

	private static void collect(View view, StringBuilder text) {
		// A view that is not visible is skipped together with all its children, so hidden panes
		// add no text.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Text views with text print that text. Other views, and text views with empty text, fall
		// back to their content description in brackets, if they have one.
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
