package com.lanvilio.media;

//The regular types of the network media traffic are "send" and "receive"
public class VideoSession
{
	/**
	 * Session types; these are mutable statics, not constants.
	 */
	public static int VSESS_CAMERA = 0;
	public static int VSESS_DATA_SHARE = 1;


	/**
	 * Bit flags for start: BOTH is SEND | RECV, 0x1 | 0x2 = 0x3.
	 */
	public static final int VSSP_SEND		= 0x1;//media stream is only reserved for send
	public static final int VSSP_RECV 		= 0x2;//media stream is only reserved for receive
	public static final int VSSP_BOTH 		= 0x3;//media stream is in bothway.

	
	//Set the window the remote video is rendered to
	public void setRemoteView(VideoCaptureSource.RenderWindowWithCoordinate view)
	{
		// The reference is kept even when the native call fails, and that result is discarded.
		remote_view = view;
		setRemoteViewNative(native_obj_ptr, view);	
	}

	//initialize the session with the given profile
	public int deploySession(VideoSessionProfile profile)
	{
		// Throws NullPointerException on a null profile; the profile is kept by reference, so
		// later edits to it are not sent to native code.
		video_session_profile = profile;
		return initNative(	native_obj_ptr,	
				video_session_profile.session_params,
				video_session_profile.transport_param,
				video_session_profile.send_codecs, 
				video_session_profile.receive_codecs, 
				video_session_profile.private_capacity,
				video_session_profile.rtcp_params, 
				video_session_profile.encrypt_params);
	}
		
	//start transmitting video medias
	public int start(int media_pattern)
	{
		// Expects one of the VSSP_ flags as media_pattern.
		return startNative(native_obj_ptr, media_pattern);
	}

	//stop transmitting video medias
	public int stop()
	{
		return stopNative(native_obj_ptr);
	}

	//Flow control notification: control to target bitrate
	public int flowControl(int bps)
	{
		// bps is bits per second, e.g. 512000 for 512 kbps.
		return flowControlNative(native_obj_ptr, bps);
	}
	
	//Update the encoding parameters ( width, height, frame rate & bitrate) according to flow controller. 相应网络适配，调整分辨率，帧率
	public int updateEncodeParas(int target_bitrate_in_bps, int target_framerate, int target_width, int target_height)
	{
		return updateEncodeParasNative(native_obj_ptr, target_bitrate_in_bps, target_framerate, target_width, target_height);		
	}
	

    //request a key frame
    public void requestKeyFrame()
    {
        requestKeyFrameNative( native_obj_ptr );
    }	


	private int session_id = 0;                 
	private int session_type = VSESS_CAMERA;         
	private VideoCaptureSource.RenderWindowWithCoordinate remote_view = null;  
	private VideoSessionProfile video_session_profile = null;	
	long native_obj_ptr = 0;
	private native int initNative(	long nativeSession,
			VideoSessionProfile.SessionParams sess_params,
			VideoSessionProfile.TransportParam transportParam,
            VideoSessionProfile.VideoCodecInfo[] sendCodecs, 
            VideoSessionProfile.VideoCodecInfo[] receiveCodecs, 
            VideoSessionProfile.MediaPrivateCapacity media_private_capacity,
            VideoSessionProfile.RtcpParams rtcpParamms, 
            VideoSessionProfile.EncryptParams encryptParams);

	private native int startNative(long nativeSession, int media_pattern);
	private native int stopNative(long nativeSession);
	private native int setRemoteViewNative(long nativeSession, VideoCaptureSource.RenderWindowWithCoordinate win);
	private native int flowControlNative(long nativeSession, int bps);
	private native int updateEncodeParasNative(long nativeSession, int target_bitrate_in_bps, int target_framerate, int target_width, int target_height);


	VideoSession(long native_obj, int session_id, int session_type)
	{
		native_obj_ptr = native_obj;
		this.session_id = session_id;
		this.session_type = session_type;
	}

    private native void requestKeyFrameNative( long nativeSession );
}
