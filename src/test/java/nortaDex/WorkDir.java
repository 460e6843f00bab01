package nortaDex;

import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

/**
 * The work dir that JavaInterface fixed when the sandbox first loaded it. Robolectric gives each
 * test a new external storage dir, so a test clears this one and lets the app sync it again.
 */
final class WorkDir {
	static File fresh() throws IOException {
		File work = new File((String) ReflectionHelpers.getStaticField(JavaInterface.class, "WORK_DIR"));
		if (work.exists()) {
			try (Stream<Path> paths = Files.walk(work.toPath())) {
				// Reverse order deletes children before their folder, since File.delete fails on a
				// folder that is not empty.
				paths.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
			}
		}
		// The sync makes the folders again and rebuilds the factory and working config.
		JavaInterface.getInstance().startSyncConfig();
		return work;
	}
}
