/*
 * Launches each of the app's three entry points as Android would (the launcher start, a text share
 * and an image share) and records its first screen: the visible texts go to standard output and a
 * PNG of the front window goes under target. The system properties start.text and start.image
 * replace the shared text and picture.
 */
package com.melvalor.msg;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;

import com.melvalor.msg.imageshareapp.app.ImageShareActivity;
import com.melvalor.msg.mainapp.app.HelpWelcomeActivity;
import com.melvalor.msg.textshareapp.app.TextShareActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start of the three apps, as Android starts them, against the server stand-in: prints what the first
 * screen shows and writes a picture of it (README: mvn -q test -Dtest=StartAppTest#main, #text, #image).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartAppTest extends AppTestBase {

	@Test
	public void main() throws Exception {
		Activity help = start();
		assertTrue(help instanceof HelpWelcomeActivity);
		show("main", help);
	}

	@Test
	public void text() throws Exception {
		Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain")
				.putExtra(Intent.EXTRA_TEXT, System.getProperty("start.text", "今天读到的一段话，想收藏起来。"))
				.setClass(RuntimeEnvironment.getApplication(), TextShareActivity.class);
		show("text", launch(intent));
	}

	@Test
	public void image() throws Exception {
		File image = new File(System.getProperty("start.image", "src/main/res/drawable/ic_launcher.png")).getAbsoluteFile();
		Intent intent = new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(image))
				.setClass(RuntimeEnvironment.getApplication(), ImageShareActivity.class);
		show("image", launch(intent));
	}

	/**
	 * Draws the first root, a showing dialog if any, at its laid-out size; the NATIVE graphics
	 * mode is what makes the drawing real pixels. The test passes only if some text is visible,
	 * and that text is the failure message.
	 */
	private void show(String app, Activity activity) throws Exception {
		String text = screenText(activity);
		System.out.println("== " + app + ": " + activity.getClass().getSimpleName() + " ==\n" + text);
		View root = roots(activity).get(0);
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		new File("target").mkdirs();
		try (FileOutputStream out = new FileOutputStream("target/start-" + app + ".png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		assertTrue(text, text.trim().length() > 0);
	}
}
