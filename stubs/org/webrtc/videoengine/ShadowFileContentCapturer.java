// Stand-in for the native capture module's side of FileContentCapturer (library
// multimedia_adapter), used under Robolectric only: a decoded image goes to its capture source.
package org.webrtc.videoengine;

import com.lanvilio.media.ShadowVideoMediaManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(FileContentCapturer.class)
public class ShadowFileContentCapturer {
	/** ARGB: four bytes a pixel; a buffer that can't hold width x height pixels is dropped. */
	@Implementation
	protected void OnFileImgDataUpdate(byte[] data, int byte_count, int width, int height, long native_capturer) {
		if (data != null && byte_count <= data.length && byte_count >= width * height * 4) {
			ShadowVideoMediaManager.frame(native_capturer, width, height);
		}
	}
}
