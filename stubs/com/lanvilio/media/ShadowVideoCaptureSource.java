// Stand-in for the native library multimedia_adapter (VideoCaptureSource's natives), used under
// Robolectric only: drives the source's capturer as the native capture module does.
package com.lanvilio.media;

import android.view.SurfaceView;

import com.lanvilio.media.ShadowVideoMediaManager.Source;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;
import org.webrtc.videoengine.FileContentCapturer;
import org.webrtc.videoengine.VideoCaptureAndroid;

@Implements(VideoCaptureSource.class)
public class ShadowVideoCaptureSource {
	/** Calls the capturer's private setPreviewRotation, as JNI does. */
	static void rotate(Source source, int degrees) {
		ReflectionHelpers.callInstanceMethod(source.capturer, "setPreviewRotation", ClassParameter.from(int.class, degrees));
	}

	@Implementation
	protected int StartCaptureNative(long ptr_native_capture) {
		Source source = ShadowVideoMediaManager.get(ptr_native_capture, Source.class);
		if (source == null) {
			return -1;
		}
		if (source.capturer instanceof FileContentCapturer) {
			source.started = ((FileContentCapturer) source.capturer).LoadFile(source.describe.url);
		} else if (source.describe.capture_cap != null) {
			VideoCaptureSourceFactory.VideoCaptureCapability cap = source.describe.capture_cap;
			source.started = ReflectionHelpers.<Boolean>callInstanceMethod(source.capturer, "startCapture",
					ClassParameter.from(int.class, cap.width), ClassParameter.from(int.class, cap.height),
					ClassParameter.from(int.class, cap.max_fps * 1000), ClassParameter.from(int.class, cap.max_fps * 1000));
		}
		return source.started ? 0 : -1;
	}

	@Implementation
	protected int StopCaptureNative(long ptr_native_capture) {
		Source source = ShadowVideoMediaManager.get(ptr_native_capture, Source.class);
		if (source == null) {
			return -1;
		}
		if (source.started && source.capturer instanceof VideoCaptureAndroid) {
			ReflectionHelpers.callInstanceMethod(source.capturer, "stopCapture");
		}
		source.started = false;
		return 0;
	}

	@Implementation
	protected int AddPreviewNative(long ptr_native_capture, VideoCaptureSource.RenderWindowWithCoordinate win) {
		Source source = ShadowVideoMediaManager.get(ptr_native_capture, Source.class);
		if (source == null || win == null) {
			return -1;
		}
		if (source.capturer instanceof VideoCaptureAndroid && win.win_handle instanceof SurfaceView) {
			VideoCaptureAndroid.setLocalSurfaceView((SurfaceView) win.win_handle);
		}
		return 0;
	}

	@Implementation
	protected int RemovePreviewNative(long ptr_native_capture, Object win_handle) {
		return ShadowVideoMediaManager.get(ptr_native_capture, Source.class) == null ? -1 : 0;
	}

	@Implementation
	protected int UpdateCapturedOrientationNative(long ptr_v_capture, int ori_in_degree) {
		Source source = ShadowVideoMediaManager.get(ptr_v_capture, Source.class);
		if (source == null || !source.started || !(source.capturer instanceof VideoCaptureAndroid)) {
			return -1;
		}
		rotate(source, ori_in_degree);
		return 0;
	}
}
