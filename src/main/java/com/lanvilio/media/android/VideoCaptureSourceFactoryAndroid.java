/*
 * Bridges the generic capture-source factory to the Android wrapper. getCameraInfo enumerates
 * devices and pairs each one with its capability list and a facing derived from its unique id. A
 * caller copies one device and one capability into VideoCaptureParams, and createCaptureSource
 * builds a camera describe from them, creates the underlying source and wraps it.
 * destroyCaptureSource hands the wrapped source back to the factory.
 */
package com.lanvilio.media.android;

import com.lanvilio.media.VideoCaptureSource;
import com.lanvilio.media.VideoCaptureSourceFactory;

public class VideoCaptureSourceFactoryAndroid {

    public static class CameraInfo {

	public int						camera_facing		= VideoCaptureSourceAndroid.CAMERA_FACING_BACK;
	public VideoCaptureSourceFactory.CameraDeviceNameInfo		camera_name_info	= null;
	public VideoCaptureSourceFactory.VideoCaptureCapability[]	camera_video_caps	= null;
    }
    public static class VideoCaptureParams{

		public VideoCaptureSourceFactory.CameraDeviceNameInfo camera_name_info = null;
		public VideoCaptureSourceFactory.VideoCaptureCapability camera_video_cap = null;
    	
    }
  
    public static CameraInfo[] getCameraInfo() {				
	VideoCaptureSourceFactory.CameraDeviceNameInfo[] camera_name_infos = VideoCaptureSourceFactory.EnumCameraDevices();	
	CameraInfo[] camera_info = new CameraInfo[camera_name_infos.length];	
	for (int i = 0; i < camera_name_infos.length; ++i) {
		camera_info[i] = new CameraInfo();
	    VideoCaptureSourceFactory.VideoCaptureCapability[] camera_caps = VideoCaptureSourceFactory.GetSpecificCameraCapability(camera_name_infos[i].devide_unique_id);
	    
	    // Any id without the back key is classed as front, so a device with neither key is
	    // reported as front here, while VideoCaptureSourceAndroid's constructor leaves such a
	    // source at its unmatched default.
	    boolean is_facing_back = camera_name_infos[i].devide_unique_id.contains(VideoCaptureSourceAndroid.camera_key_map[VideoCaptureSourceAndroid.CAMERA_FACING_BACK]);
	    if(is_facing_back)
	    	camera_info[i].camera_facing = VideoCaptureSourceAndroid.CAMERA_FACING_BACK;
	    else
	    	camera_info[i].camera_facing = VideoCaptureSourceAndroid.CAMERA_FACING_FRONT;
	    
	    camera_info[i].camera_name_info = camera_name_infos[i];
	    camera_info[i].camera_video_caps = camera_caps;
	}	
	return camera_info;
    }
    
    /**
     * The device unique id becomes the describe url, which the wrapper constructor searches for a
     * facing key. The factory source is created before the wrapper, so an exception from the
     * factory leaves nothing wrapped.
     */
    public static VideoCaptureSourceAndroid createCaptureSource(VideoCaptureParams cap_params) throws Exception {
    	VideoCaptureSourceFactory.VideoCaptureSourceDescribe source_describe = new VideoCaptureSourceFactory.VideoCaptureSourceDescribe();
    	source_describe.source_type = VideoCaptureSourceFactory.VideoCaptureSourceDescribe.CST_CAMERA;
    	source_describe.url = cap_params.camera_name_info.devide_unique_id;
    	source_describe.capture_cap = cap_params.camera_video_cap; 
    	VideoCaptureSource cap_source = VideoCaptureSourceFactory.createCaptureSource(source_describe);
    	VideoCaptureSourceAndroid cap_source_droid = new VideoCaptureSourceAndroid(source_describe);
    	cap_source_droid.setVideoCaptureSource(cap_source);
    	return cap_source_droid;
    }
    
    /**
     * Only the inner cap_source goes to the factory; the wrapper itself keeps its reference.
     */
    public static void destroyCaptureSource(VideoCaptureSourceAndroid source) throws Exception {
    	VideoCaptureSourceFactory.destroyCaptureSource(source.cap_source);
    }
}
