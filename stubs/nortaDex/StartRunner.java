// The start runner: the Android host's part of starting the app under Robolectric, which has
// already created the Application that the manifest names. Run by the README's start command.
package nortaDex;

import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.stream.Stream;

@RunWith(RobolectricTestRunner.class)
public class StartRunner {
	@Test
	public void start() throws IOException {
		shadowOf(Looper.getMainLooper()).idle();
		File work = new File(Environment.getExternalStorageDirectory(), "lanvilio");
		System.out.println("Files under " + work + ":");
		try (Stream<java.nio.file.Path> files = Files.walk(work.toPath())) {
			files.filter(Files::isRegularFile).forEach(f -> System.out.println("  " + work.toPath().relativize(f)));
		}
	}
}
