package com.lanvilio.media;

import android.util.Log;

import java.io.Serializable;

/**
 * Serializable, with every nested parameter class, so a whole profile can be written out.
 */
public class VideoSessionProfile implements Serializable
{
	public static class TransportParam implements Serializable
	{
		public String local_ip = null;
		public int local_rtpport = 0;
		public int local_rtcpport = 0;

		public String remote_ip = null;
		public int remote_rtpport = 0;
		public int remote_rtcpport = 0;
	}	
	
	public static class VideoCodecInfo implements Serializable
	{
		//parameters of the encoder
		public static final int H264 	= 0;
		public static final int H263 	= 1;

		// Slice mode.
		public static final int VCM_SINGLE_SLICE 	= 0;
		public static final int VCM_MULTI_SLICE 	= 1;

		public static final int VCP_BASE_PROFILE 	= 0;
		public static final int VCP_MAIN_PROFILE 	= 1;
		public static final int VCP_HIGH_PROFILE 	= 2;

		/**
		* The encoder struct: the encoder type and parameters
		*/
		public int codec_name 			= H264; 					//The encoding codec name:H264 or H263 
		public int payload_type 		= 99;	 					//The payload type according to H264 or H263
		/**
		 * 1024*1000 gives 1,024,000 bps.
		 */
		public int target_bitrate		= 1024*1000; 				//current bit rate(bps)
		public int target_framerate		= 30;        				//current frame rate(fps)
		public int width 				= 1280;         			//current encoding width
		public int height 				= 720;          			//current encoding height
		public int slice_mode			= VCM_SINGLE_SLICE;			//Slice mode
		public int profile				= VCP_BASE_PROFILE; 	//Encoding profile
	}


	public static class MediaPrivateCapacity implements Serializable
	{
		/**
		 * Private capability, sent with payload type 117 (application/YL-FPR)
		 */

		public String codec_name = "YL-FPR";
		public String private_capacity = "yl-capset=7;yl-ver=1;yl-ext=19";
		public int payload_type = 117;
        /**
         * 90000 Hz is the standard RTP clock rate for video.
         */
        public int clock_rate = 90000;
	}

	public static class RtcpParams implements Serializable
	{
		/********** KeyFrame Request *********/
		public static final int KEYREQU_FIR_RTP 			= 0;
		public static final int KEYREQU_PLI_RTC 			= 1;
		public static final int	KEYREQU_FIR_RTCP			= 2;//Default methed
		public static final int KEYREQU_EXTERNAL_SIGNAL		= 3;

		public static final int FLOWCTL_NONE				= 0;//Default methed
		public static final int FLOWCTL_EXTERNAL_SIGNAL		= 1;

		/**
		 * The request key frame
		 */
		public int keyframe_request_methed 	= KEYREQU_FIR_RTCP;	//How to request a key frame.
		public int flow_control_methed 		= FLOWCTL_NONE;

		/**
		 * The interval is in milliseconds; it is 0 while keepalive is off.
		 */
		public boolean keepalive_enable = false;
		public int keepalive_payload_type = 0;
		public int keepalive_interval_mills	= 0;
	}

	public static class EncryptParams implements Serializable
	{
		/**
		 * Picks which key kind encrypt_key_pattern uses.
		 */
		public static final int MEK_MASTER_KEY 			= 0;
		public static final int MEK_SESSION_KEY 		= 1;

		public static final int MET_NONE 				= 0;
		public static final int MET_AES_CM_128 			= 1;
		public static final int MET_AEC_CBC_128 		= 2;
		public static final int MET_AES_CM_128_HMAC_SHA1_80 = 3;
		public static final int MET_AES_CM_128_HMAC_SHA1_32 = 4;	

		//sip-srtp key information 
		/**
		 * Whether to use Master keys or session keys.
		 */

		public int encrypt_key_pattern 	= MEK_MASTER_KEY;	
		
		/**
		 * Takes a MET_ value; the default MET_NONE leaves the key empty.
		 */
		public int send_encrypt_type = MET_NONE;//默认是0--None
		public String send_encrypt_key = "";
		public int receive_encrypt_type = MET_NONE;//默认是0--None
		public String receive_encrypt_key = "";
	}
	
	public static class SessionParams implements Serializable
	{
		//enable adapt network?
		public boolean enable_net_adapt = true;

	    // If enabled, then enable the incomplete decoding for video, for internal use.
	    public boolean enable_incomplete_decoding = true;


		/**
		* Dynamic Address Adaption flag
		*/
		public boolean enable_net_address_adapt = true;
		
		
		/**
		 * The app qos_level
		 */
		public final static int OnlyFullyFrameRate 			= 0x0;
		/**
		 * Values for quality_policy; the default prefers still-image quality.
		 */
		public final static int HighFrameRatePrefered 		= 0x01;	//视频流畅度优先
		public final static int GoodStillImageQualityPrefered 		= 0x02;//画质优先
		public final static int OnlyStillImageQuality 		= 0x03;
		
		
		/**
		 * App qos level, such as audio or video app
		 */
		public int qos_value 				= 0;
		public int quality_policy 			= GoodStillImageQualityPrefered;
	}	

	public VideoSessionProfile()
	{
		// Every member is given a default here so deploySession never receives a null group from a
		// new profile.
		session_params 		= new SessionParams();
		transport_param 	= new TransportParam();
		private_capacity 	= new MediaPrivateCapacity();
		rtcp_params 		= new RtcpParams();
		encrypt_params 		= new EncryptParams();
		
		// One send codec and one receive codec, both H.264 at 1280x720, 30 fps by default.
		send_codecs 		= new VideoCodecInfo[1];
		send_codecs[0] 		= new VideoCodecInfo();
		receive_codecs 		= new VideoCodecInfo[1];
		receive_codecs[0] 	= new VideoCodecInfo();
	}

	public void Print() {
		Log.v("session_params", "enable_net_adapt:" + String.valueOf(session_params.enable_net_adapt));
		Log.v("session_params", "enable_incomplete_decoding:" + String.valueOf(session_params.enable_incomplete_decoding));
		Log.v("session_params", "enable_net_address_adapt:" + String.valueOf(session_params.enable_net_address_adapt));
		Log.v("session_params", "qos_value:" + String.valueOf(session_params.qos_value));
		Log.v("session_params", "quality_policy:" + String.valueOf(session_params.quality_policy));

		Log.v("transport_param", "local_ip:" + transport_param.local_ip);
		Log.v("transport_param", "local_rtpport:" + String.valueOf(transport_param.local_rtpport));
		Log.v("transport_param", "local_rtcpport:" + String.valueOf(transport_param.local_rtcpport));
		Log.v("transport_param", "remote_ip:" + transport_param.remote_ip);
		Log.v("transport_param", "remote_rtpport:" + String.valueOf(transport_param.remote_rtpport));
		Log.v("transport_param", "remote_rtcpport:" + String.valueOf(transport_param.remote_rtcpport));

		String strSendCodecName = "";
		String strRecvCodecName = "";

		// Loops over send_codecs only and indexes receive_codecs the same way, so receive_codecs
		// must be at least as long or this throws ArrayIndexOutOfBoundsException.
		for (int i = 0; i < send_codecs.length; i++) {
			Log.v("codecs", "codecs:" + String.valueOf(i));
			VideoCodecInfo sendcodec = send_codecs[i];
			VideoCodecInfo recvcodec = receive_codecs[i];

			// Every codec other than VideoCodecInfo.H264 is logged as "not H.264".
			if (sendcodec.codec_name == VideoCodecInfo.H264) {
				strSendCodecName = "H.264";
			} else {
				strSendCodecName = "not H.264";
			}
			if (recvcodec.codec_name == VideoCodecInfo.H264) {
				strRecvCodecName = "H.264";
			} else {
				strRecvCodecName = "not h.264";
			}
			Log.v("codecs", "codec_name:" + strSendCodecName + " " + strRecvCodecName);

			Log.v("codecs", "payload_type:" + String.valueOf(sendcodec.payload_type) + " " + String.valueOf(recvcodec.payload_type));
			Log.v("codecs", "target_bitrate:" + String.valueOf(sendcodec.target_bitrate) + " " + String.valueOf(recvcodec.target_bitrate));
			Log.v("codecs", "target_framerate:" + String.valueOf(sendcodec.target_framerate) + " " + String.valueOf(recvcodec.target_framerate));
			Log.v("codecs", "width:" + String.valueOf(sendcodec.width) + " " + String.valueOf(recvcodec.width));
			Log.v("codecs", "height:" + String.valueOf(sendcodec.height) + " " + String.valueOf(recvcodec.height));
			Log.v("codecs", "slice_mode:" + String.valueOf(sendcodec.slice_mode) + " " + String.valueOf(recvcodec.slice_mode));
			Log.v("codecs", "profile:" + String.valueOf(sendcodec.profile) + " " + String.valueOf(recvcodec.profile) + "\n");
		}
	}

	public SessionParams	 	session_params;
	public TransportParam	 	transport_param;		
	public VideoCodecInfo[] 	send_codecs;
	public VideoCodecInfo[] 	receive_codecs;
	public MediaPrivateCapacity private_capacity;
	public RtcpParams 			rtcp_params;
	public EncryptParams 		encrypt_params;
}
