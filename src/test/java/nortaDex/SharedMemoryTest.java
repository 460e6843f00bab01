/*
 * Checks named shared-memory regions in three ways: from the app side through the bound service,
 * through an IMemoryService proxy that carries each call as a binder transaction, and with clients
 * racing to create the same name. Regions are keyed by name: create returns a descriptor, get and
 * size look one up, and destroy removes it.
 */
package nortaDex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/** Shared memory through the ShareMemoryServer that the app binds. */
@RunWith(RobolectricTestRunner.class)
public class SharedMemoryTest {
	@Test
	public void regionsByNameThroughTheBoundService() {
		JavaInterface app = JavaInterface.getInstance();
		// Pending main-looper work runs first; before bindServices, create fails with -1.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(-1, app.createShareMemory("video", 1024));
		StartRunner.bindServices();

		int video = app.createShareMemory("video", 1024);
		int audio = app.createShareMemory("audio", 512);
		// Each name gets its own positive descriptor.
		assertTrue(video > 0 && audio > 0 && video != audio);
		assertEquals(1024, app.getShareMemorySize("video"));
		assertEquals(512, app.getShareMemorySize("audio"));
		// getShareMemory returns the descriptor that create gave.
		assertEquals(video, app.getShareMemory("video", 0));
		// A name already taken, or a size of 0, is refused with -1.
		assertEquals(-1, app.createShareMemory("video", 64));
		assertEquals(-1, app.createShareMemory("empty", 0));

		// Destroying one name leaves the other in place.
		app.destoryShareMemory("video");
		assertEquals(-1, app.getShareMemory("video", 0));
		assertEquals(0, app.getShareMemorySize("video"));
		assertEquals(audio, app.getShareMemory("audio", 0));
	}

	@Test
	public void theProxyCarriesTheSizeAndAFailedCreate() {
		MemoryService service = new MemoryService();
		service.createFD("frame", 2048);
		// A plain Binder that forwards to service.transact has no local interface attached, so
		// asInterface returns a proxy and every call is parcelled both ways.
		IBinder remote = new Binder() {
			@Override
			protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
				return service.transact(code, data, reply, flags);
			}
		};
		IMemoryService proxy = IMemoryService.Stub.asInterface(remote);
		assertNotSame(service, proxy);
		assertEquals(2048, proxy.getShareMemorySize("frame"));
		// Over the proxy, an unknown name has size 0 and descriptor -1, and a failed create still
		// comes back as -1.
		assertEquals(0, proxy.getShareMemorySize("other"));
		assertEquals(-1, proxy.createFD("frame", 2048));
		assertEquals(-1, proxy.createFD("none", 0));
		assertEquals(-1, proxy.getFD("other", 0));
	}

	@Test
	public void clientsCreatingOneNameAtOnceGetOneRegion() throws Exception {
		MemoryService service = new MemoryService();
		// The latch holds all eight tasks until they are released together.
		CountDownLatch go = new CountDownLatch(1);
		ExecutorService binderThreads = Executors.newFixedThreadPool(8);
		List<Future<Integer>> fds = new ArrayList<>();
		for (int i = 0; i < 8; i++) {
			fds.add(binderThreads.submit(() -> {
				go.await();
				return service.createFD("video", 1024);
			}));
		}
		go.countDown();
		int created = 0;
		for (Future<Integer> fd : fds) {
			created += fd.get() > 0 ? 1 : 0;
		}
		binderThreads.shutdown();
		// Only one create for a name succeeds when eight run at once.
		assertEquals(1, created);
	}
}
