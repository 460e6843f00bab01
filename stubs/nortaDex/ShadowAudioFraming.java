// Stand-in for the native library AudioD (AudioFraming's native), used under Robolectric only:
// no echo cancelling here, the mic frame goes to the speaker frame unchanged.
package nortaDex;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(AudioFraming.class)
public class ShadowAudioFraming {
	@Implementation
	protected static boolean framingDSP(short[] MIC, short[] SPK, int SIZ) {
		System.arraycopy(MIC, 0, SPK, 0, SIZ);
		return true;
	}
}
