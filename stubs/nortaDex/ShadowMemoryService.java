// Stand-in for the native library memoryService (MemoryService's natives), used under
// Robolectric only: each region is a temp file of the asked size, opened read-write.
package nortaDex;

import android.os.ParcelFileDescriptor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowBinder;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@Implements(MemoryService.class)
public class ShadowMemoryService extends ShadowBinder {
	private static final Map<Integer, ParcelFileDescriptor> regions = new ConcurrentHashMap<>();
	private static final Map<Integer, File> files = new ConcurrentHashMap<>();

	@Implementation
	protected int getShareMem(String name, int size) {
		if (size <= 0) {
			return -1;
		}
		try {
			File file = File.createTempFile("shm-", ".mem");
			try (RandomAccessFile region = new RandomAccessFile(file, "rw")) {
				region.setLength(size);
			}
			ParcelFileDescriptor pfd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_WRITE);
			regions.put(pfd.getFd(), pfd);
			files.put(pfd.getFd(), file);
			return pfd.getFd();
		} catch (IOException e) {
			e.printStackTrace();
			return -1;
		}
	}

	@Implementation
	protected void closefd(int fd) {
		ParcelFileDescriptor pfd = regions.remove(fd);
		File file = files.remove(fd);
		try {
			if (pfd != null) {
				pfd.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (file != null) {
			file.delete();
		}
	}

	@Resetter
	public static void resetRegions() {
		for (Integer fd : regions.keySet().toArray(new Integer[0])) {
			new ShadowMemoryService().closefd(fd);
		}
	}
}
