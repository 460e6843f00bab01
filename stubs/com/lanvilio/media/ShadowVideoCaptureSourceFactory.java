// Stand-in for the native library multimedia_adapter (VideoCaptureSourceFactory's natives), used
// under Robolectric only: cameras come from android.hardware.Camera, files from the file system.
package com.lanvilio.media;

import android.hardware.Camera;

import com.lanvilio.media.ShadowVideoMediaManager.Source;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.webrtc.videoengine.FileContentCapturer;
import org.webrtc.videoengine.VideoCaptureAndroid;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@Implements(VideoCaptureSourceFactory.class)
public class ShadowVideoCaptureSourceFactory {
	/** The camera that an id names ("Camera <i>", alone or before a comma), or -1. */
	private static int cameraIndex(String id) {
		for (int i = 0; id != null && i < Camera.getNumberOfCameras(); i++) {
			if (id.equals("Camera " + i) || id.startsWith("Camera " + i + ",")) {
				return i;
			}
		}
		return -1;
	}

	@Implementation
	protected static VideoCaptureSourceFactory.CameraDeviceNameInfo[] EnumCameraDevices() {
		VideoCaptureSourceFactory.CameraDeviceNameInfo[] cameras =
				new VideoCaptureSourceFactory.CameraDeviceNameInfo[Camera.getNumberOfCameras()];
		for (int i = 0; i < cameras.length; i++) {
			Camera.CameraInfo info = new Camera.CameraInfo();
			Camera.getCameraInfo(i, info);
			cameras[i] = new VideoCaptureSourceFactory.CameraDeviceNameInfo();
			cameras[i].device_name = "Camera " + i;
			cameras[i].devide_unique_id = "Camera " + i + ", Facing "
					+ (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT ? "front" : "back")
					+ ", Orientation " + info.orientation;
		}
		return cameras;
	}

	@Implementation
	protected static VideoCaptureSourceFactory.VideoCaptureCapability[] GetSpecificCameraCapability(String devide_unique_id) {
		int index = cameraIndex(devide_unique_id);
		List<VideoCaptureSourceFactory.VideoCaptureCapability> caps = new ArrayList<>();
		if (index >= 0) {
			Camera.CameraInfo info = new Camera.CameraInfo();
			Camera.getCameraInfo(index, info);
			Camera camera = Camera.open(index);
			Camera.Parameters parameters = camera.getParameters();
			for (Camera.Size size : parameters.getSupportedPreviewSizes()) {
				VideoCaptureSourceFactory.VideoCaptureCapability cap = new VideoCaptureSourceFactory.VideoCaptureCapability();
				cap.width = size.width;
				cap.height = size.height;
				cap.max_fps = parameters.getPreviewFrameRate();
				cap.orientation = info.orientation;
				cap.raw_type = VideoCaptureSourceFactory.VideoRawType.VRT_NV21;
				caps.add(cap);
			}
			camera.release();
		}
		return caps.toArray(new VideoCaptureSourceFactory.VideoCaptureCapability[0]);
	}

	@Implementation
	protected static long CreateInstanceNative(VideoCaptureSourceFactory.VideoCaptureSourceDescribe source_describe) {
		int camera = cameraIndex(source_describe.url);
		boolean isCamera = source_describe.source_type == VideoCaptureSourceFactory.VideoCaptureSourceDescribe.CST_CAMERA;
		if (isCamera ? camera < 0 : source_describe.source_type != VideoCaptureSourceFactory.VideoCaptureSourceDescribe.CST_STREAM
				|| source_describe.url == null || !new File(source_describe.url).canRead()) {
			return 0;
		}
		Source source = new Source();
		source.describe = source_describe;
		long handle = ShadowVideoMediaManager.add(source);
		source.capturer = isCamera ? new VideoCaptureAndroid(camera, handle) : new FileContentCapturer(handle);
		return handle;
	}

	@Implementation
	protected static int DestroyInstanceNative(long native_capture_ptr) {
		Source source = ShadowVideoMediaManager.get(native_capture_ptr, Source.class);
		if (source == null) {
			return -1;
		}
		if (source.started) {
			new ShadowVideoCaptureSource().StopCaptureNative(native_capture_ptr);
		}
		ShadowVideoMediaManager.handles.remove(native_capture_ptr);
		return 0;
	}
}
