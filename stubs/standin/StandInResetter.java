// Part of the native engine's stand-in: Robolectric calls the @Resetter of shadows that a
// ShadowProvider names, and robolectric.properties' shadows= names none, so this one clears the
// stand-in's static state before each test. Outside the instrumented packages, as Robolectric needs.
package standin;

import com.lanvilio.media.ShadowVideoMediaManager;

import nortaDex.ShadowContact;
import nortaDex.ShadowLogicInterface;
import nortaDex.ShadowMemoryService;

import org.robolectric.internal.ClassTracker;
import org.robolectric.internal.ShadowProvider;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;

public class StandInResetter implements ShadowProvider {
	@Override
	public void reset(ClassTracker classTracker) {
		ShadowLogicInterface.reset();
		ShadowContact.reset();
		ShadowMemoryService.resetRegions();
		ShadowVideoMediaManager.reset();
	}

	@Override
	public String[] getProvidedPackageNames() {
		return new String[0];
	}

	@Override
	public Collection<Map.Entry<String, String>> getShadows() {
		return Collections.emptyList();
	}
}
