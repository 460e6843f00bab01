// The start runner: the Android host's part of starting the app under Robolectric, which has
// already created the Application that the manifest names. Run by the README's start command.
package nortaDex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Environment;
import android.os.IBinder;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.stream.Stream;

@RunWith(RobolectricTestRunner.class)
public class StartRunner {
	/**
	 * Robolectric creates no bound service: this creates ShareMemoryServer and hands its binder to
	 * each connection that the app bound, as Android would. Call it after the main looper ran.
	 */
	public static void bindServices() {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = new Intent(app, ShareMemoryServer.class);
		IBinder binder = Robolectric.buildService(ShareMemoryServer.class, intent).create().get().onBind(intent);
		for (ServiceConnection connection : shadowOf(app).getBoundServiceConnections()) {
			connection.onServiceConnected(intent.getComponent(), binder);
		}
	}

	@Test
	public void start() throws IOException {
		shadowOf(Looper.getMainLooper()).idle();
		bindServices();
		System.out.println("JavaInterface.createShareMemory(\"start\", 4096) = "
				+ JavaInterface.getInstance().createShareMemory("start", 4096) + ", size "
				+ JavaInterface.getInstance().getShareMemorySize("start"));
		File work = new File(Environment.getExternalStorageDirectory(), "lanvilio");
		System.out.println("Files under " + work + ":");
		try (Stream<java.nio.file.Path> files = Files.walk(work.toPath())) {
			files.filter(Files::isRegularFile).forEach(f -> System.out.println("  " + work.toPath().relativize(f)));
		}
	}
}
