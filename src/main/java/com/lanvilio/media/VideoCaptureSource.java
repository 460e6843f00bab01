/*
 * Wraps a native capture handle that VideoCaptureSourceFactory creates and passes to the
 * constructor. Each public method forwards that handle and its argument to a native method and
 * returns the native int status unchanged. VideoConference reads the package-private handle when
 * it binds this source to a conference.
 */
package com.lanvilio.media;

//The interface for capture source: a camera, a virtual camera(such as SCR) or a file
public class VideoCaptureSource
{
	/**
	 * Package-private, so instances come only from the factory, which calls this only after the
	 * native create returned a nonzero handle.
	 */
	VideoCaptureSource(VideoCaptureSourceFactory.VideoCaptureSourceDescribe describe, long ptr_native_v_capture)
	{
		native_capture_ptr = ptr_native_v_capture;
		source_describe = describe;
	}
	
	public int startCapture()
	{
		return StartCaptureNative(native_capture_ptr);
	}

	public int stopCapture()
	{
		return StopCaptureNative(native_capture_ptr);
	}

	public int addPreview(RenderWindowWithCoordinate win)
	{
		return AddPreviewNative(native_capture_ptr, win);
	}

	/**
	 * Takes a plain Object rather than the RenderWindowWithCoordinate given to addPreview, and
	 * passes it to native code unchanged.
	 */
	public int removePreview(Object win)
	{
		return RemovePreviewNative(native_capture_ptr, win);
	}

	/**
	 * The angle is passed through as given, with no range check or normalising on the Java side.
	 */
	public int updateCapturedOrientation(int ori_in_degree)
	{
		return UpdateCapturedOrientationNative(native_capture_ptr, ori_in_degree);
	}
	
	public VideoCaptureSourceFactory.VideoCaptureSourceDescribe source_describe = null;	
	/**
	 * Package-private so the factory and VideoConference can read it.
	 */
	long native_capture_ptr = 0;

	//A render window and its normalized placement (0.0 - 1.0) inside the view
	public static class RenderWindowWithCoordinate
	{
		public Object 	win_handle = null; 
		public int 		zOrder = 0;
		/**
		 * The defaults 0, 0, 1, 1 cover the whole view. For example, left 0.5 and right 1.0 with
		 * top and bottom left as they are gives the right half.
		 */
		public float 	left = 0.0f;
		public float 	top = 0.0f;
		public float 	right = 1.0f;
		public float 	bottom = 1.0f;
	}

	private native int StartCaptureNative(long ptr_native_capture);
	private native int StopCaptureNative(long ptr_native_capture);
	private native int AddPreviewNative(long ptr_native_capture, RenderWindowWithCoordinate win);
	private native int RemovePreviewNative(long ptr_native_capture, Object win_handle);
 	private native int UpdateCapturedOrientationNative(long ptr_v_capture, int ori_in_degree);
}
