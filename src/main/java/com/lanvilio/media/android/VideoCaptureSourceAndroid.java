/*
 * Wraps a VideoCaptureSource for Android callers. The constructor picks a camera facing from the
 * source URL, the factory then supplies the underlying source with setVideoCaptureSource, and the
 * capture, preview and orientation methods forward to it. setVideoCaptureSource must run before
 * any forwarding method, because cap_source starts out null.
 */
package com.lanvilio.media.android;

import android.view.SurfaceView;

import com.lanvilio.media.VideoCaptureSource;
import com.lanvilio.media.VideoCaptureSourceFactory;

public class VideoCaptureSourceAndroid {

    /**
     * Stays 0x02, which matches neither facing constant, when the URL holds neither key;
     * updateCapturedOrientation then passes the angle through unchanged.
     */
    public int			camera_facing		= 0x02;
    public static final int		CAMERA_FACING_FRONT	= 0x01;
    public static final int		CAMERA_FACING_BACK	= 0x00;
    public static final int		CAMERA_MAX_NUM		= 2;

    static final String[]	camera_key_map		= new String[] {
		"Facing back", "Facing front"
    };

    /**
     * The loop index is used directly as the facing value because camera_key_map is ordered back
     * (0), then front (1).
     */
    VideoCaptureSourceAndroid(VideoCaptureSourceFactory.VideoCaptureSourceDescribe describe) {
	for (int i = 0; i < CAMERA_MAX_NUM; ++i) {
	    if (describe.url.contains(camera_key_map[i])) {
		camera_facing = i;
		break;
	    }
	}
    }

    VideoCaptureSource	cap_source	= null;

    public final VideoCaptureSource getCaptureSource() {
	return cap_source;
    }

    public int startCapture() {
	return cap_source.startCapture();
    }

    public int stopCapture() {
	return cap_source.stopCapture();
    }

    public int addPreview(SurfaceView view) {
	VideoCaptureSource.RenderWindowWithCoordinate view_with_coor = new VideoCaptureSource.RenderWindowWithCoordinate();
	view_with_coor.win_handle = view;
	return cap_source.addPreview(view_with_coor);
    }

    public int removePreview(SurfaceView view) {
	return cap_source.removePreview(view);
    }

    /**
     * Example: with capture orientation 90 and orient 270, a front camera gives (90+270)%360 = 0
     * and a back camera gives (90-270+360)%360 = 180.
     */
    public int updateCapturedOrientation(int orient) {		
	if (camera_facing == CAMERA_FACING_FRONT) {
	    orient = (cap_source.source_describe.capture_cap.orientation + orient) % 360;
	} else if (camera_facing == CAMERA_FACING_BACK) {
	    orient = (cap_source.source_describe.capture_cap.orientation - orient + 360) % 360;
	}
	return cap_source.updateCapturedOrientation(orient);
    }

    void setVideoCaptureSource(VideoCaptureSource cap_source) {
	this.cap_source = cap_source;
    }

}
