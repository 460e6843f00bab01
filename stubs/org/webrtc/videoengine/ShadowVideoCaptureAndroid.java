// Stand-in for the native capture module's side of VideoCaptureAndroid (library
// multimedia_adapter), used under Robolectric only: camera frames go back to their capture source.
package org.webrtc.videoengine;

import com.lanvilio.media.ShadowVideoMediaManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

@Implements(VideoCaptureAndroid.class)
public class ShadowVideoCaptureAndroid {
	@Implementation
	protected void ProvideCameraFrame(byte[] data, int length, long captureObject) {
		Object capturer = ShadowVideoMediaManager.capturer(captureObject);
		if (capturer != null) {
			ShadowVideoMediaManager.frame(captureObject, ReflectionHelpers.getField(capturer, "mWidth"),
					ReflectionHelpers.getField(capturer, "mHeight"));
		}
	}
}
