/*
 * Creates and releases native capture sources and lists cameras and their capabilities through the
 * multimedia_adapter library. createCaptureSource hands the describe to native code and wraps the
 * returned nonzero handle in a VideoCaptureSource. destroyCaptureSource passes that handle back
 * and turns a nonzero status into an exception. The nested Serializable classes are the describe,
 * device-name and capability records that these native calls take or return, and VideoRawType
 * lists integer format codes.
 */
package com.lanvilio.media;

import java.io.Serializable;

//The interface for capture source Factory.
public class VideoCaptureSourceFactory
{
	static
	{
		// Runs on first use of the class, so the library is loaded before any native method here
		// is called. VideoMediaManager loads the same library in its own static block.
		System.loadLibrary( "multimedia_adapter" );
	}
	
	//Factory method APIs
	public static VideoCaptureSource createCaptureSource(VideoCaptureSourceDescribe source_describe) throws Exception
	{
		long native_capture_ptr = 0;
		native_capture_ptr = CreateInstanceNative(source_describe);
		// A zero handle is the only failure signal. A null url still builds a message, printed as
		// "null".
		if (native_capture_ptr == 0)
		{
			throw new Exception("Create Capture source failed, url=" + source_describe.url);
		}

		return new VideoCaptureSource(source_describe, native_capture_ptr);
	}

	public static void destroyCaptureSource(VideoCaptureSource source) throws Exception
	{
		int res = 0;
		// The VideoCaptureSource keeps its old handle value after this call, so it should not be
		// used again once destroyed.
		res = DestroyInstanceNative(source.native_capture_ptr);
		if (res != 0)
		{
			throw new Exception("Destroy Capture failed!");	
		}
	}

	
	public static native CameraDeviceNameInfo[] EnumCameraDevices();//获取设备名称
	
	/**
	 * Takes a device id string, such as the devide_unique_id of an entry returned by
	 * EnumCameraDevices.
	 */
	public static native VideoCaptureCapability[] GetSpecificCameraCapability(String devide_unique_id);//获取可用分辨率
	
	private static native long CreateInstanceNative(VideoCaptureSourceDescribe source_describe);
	private static native int DestroyInstanceNative(long native_capture_ptr);
	

	public static class VideoRawType
	{
		public static int VRT_I420		= 0;
		/**
		 * Each code is the previous one plus one, so I420 is 0, YV12 1, MJPEG 10, NV21 12 and BGRA
		 * 13. These fields are non-final statics initialised in textual order, so moving a line
		 * changes the values that follow it.
		 */
		public static int VRT_YV12 		= 0x1 + VRT_I420;
		public static int VRT_YUY2 		= 0x1 + VRT_YV12;
		public static int VRT_UYVY 		= 0x1 + VRT_YUY2;
		public static int VRT_IYUV 		= 0x1 + VRT_UYVY;

		public static int VRT_ARGB 		= 0x1 + VRT_IYUV;
		public static int VRT_RGB24 	= 0x1 + VRT_ARGB;
		public static int VRT_RGB565 	= 0x1 + VRT_RGB24;
		public static int VRT_ARGB4444 	= 0x1 + VRT_RGB565;
		public static int VRT_ARGB1555 	= 0x1 + VRT_ARGB4444;

		public static int VRT_MJPEG 	= 0x1 + VRT_ARGB1555;//image format

		public static int VRT_NV12 		= 0x1 + VRT_MJPEG;
		public static int VRT_NV21 		= 0x1 + VRT_NV12;

		@SuppressWarnings("unused")
		public static int VRT_BGRA 		= 0x1 + VRT_NV21;
		
		/**
		 * Set apart at 99 rather than continuing the sequence after BGRA's 13.
		 */
		public static int VRT_UNKNOWN	= 99;
	}
	
	public static class VideoCaptureCapability implements Serializable
	{
		public int width = 0;
		public int height = 0;
		public int max_fps = 0;
		public int capture_delay = 0;
		public int orientation = 0;
		/**
		 * The default 0 equals VideoRawType.VRT_I420.
		 */
		public int raw_type = 0;

		@Override
		public String toString()
		{
			// Prints one field per line, separated by CR LF.
			return "Camera Capability:\r\nwidth=" + width + "\r\n"
									+ "height=" + height + "\r\n"
									+ "max-fps=" + max_fps + "\r\n"
									+ "capture-delay=" + capture_delay + "\r\n"
									+ "orientation=" + orientation + "\r\n"
									+ "raw-type=" + raw_type;
		}
	}

	public static class CameraDeviceNameInfo implements Serializable
	{
		public String device_name = null;
		public String devide_unique_id = null;

		@Override
		public String toString()
		{
			return "Camera:\r\n" + "device_name=" + device_name + "\r\n" + "devide_unique_id=" + devide_unique_id;
		}
	}
	
	public static class VideoCaptureSourceDescribe implements Serializable
	{
		/**
		 * Source type codes are 0 through 2, and a new describe starts as CST_CAMERA.
		 */
		public static int CST_CAMERA = 0;
		public static int CST_SCREEN = 1;
		public static int CST_STREAM = 2;		//stream capture source type

		public int source_type = CST_CAMERA;
		public String url = null;
		public Object win_handle = null;
		public VideoCaptureCapability capture_cap = null;

		/**
		 * A capture_cap left at its default null is printed as "null".
		 */
		@Override
		public String toString()
		{
			// The capability's own multi-line text is appended directly after the win_handle line,
			// with no label of its own.
			return "SourceDescribe:\r\nsource-type=" + source_type + "\r\n"
						+ "url=" + url + "\r\n"
						+ "win_handle=" + win_handle + "\r\n"
						+ capture_cap;
		}
	}
}
