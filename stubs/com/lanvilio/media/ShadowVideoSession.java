// Stand-in for the native library multimedia_adapter (VideoSession's natives), used under
// Robolectric only: keeps the deployed profile and the send figures; nothing is encoded or sent.
package com.lanvilio.media;

import android.util.Log;

import com.lanvilio.media.ShadowVideoMediaManager.Session;

import nortaDex.ShadowLogicInterface;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(VideoSession.class)
public class ShadowVideoSession {
	@Implementation
	protected int initNative(long nativeSession, VideoSessionProfile.SessionParams sess_params,
			VideoSessionProfile.TransportParam transportParam, VideoSessionProfile.VideoCodecInfo[] sendCodecs,
			VideoSessionProfile.VideoCodecInfo[] receiveCodecs,
			VideoSessionProfile.MediaPrivateCapacity media_private_capacity,
			VideoSessionProfile.RtcpParams rtcpParamms, VideoSessionProfile.EncryptParams encryptParams) {
		Session session = ShadowVideoMediaManager.get(nativeSession, Session.class);
		if (session == null) {
			return -1;
		}
		session.sendCodecs = ShadowLogicInterface.copy(sendCodecs);
		return 0;
	}

	@Implementation
	protected int startNative(long nativeSession, int media_pattern) {
		Session session = ShadowVideoMediaManager.get(nativeSession, Session.class);
		if (session == null || media_pattern < VideoSession.VSSP_SEND || media_pattern > VideoSession.VSSP_BOTH) {
			return -1;
		}
		session.pattern = media_pattern;
		return 0;
	}

	@Implementation
	protected int stopNative(long nativeSession) {
		Session session = ShadowVideoMediaManager.get(nativeSession, Session.class);
		if (session == null) {
			return -1;
		}
		session.pattern = 0;
		return 0;
	}

	@Implementation
	protected int setRemoteViewNative(long nativeSession, VideoCaptureSource.RenderWindowWithCoordinate win) {
		Session session = ShadowVideoMediaManager.get(nativeSession, Session.class);
		if (session == null) {
			return -1;
		}
		session.view = win;
		return 0;
	}

	@Implementation
	protected int flowControlNative(long nativeSession, int bps) {
		VideoSessionProfile.VideoCodecInfo codec = sendCodec(nativeSession);
		return codec == null ? -1 : updateEncodeParasNative(nativeSession, bps, codec.target_framerate, codec.width, codec.height);
	}

	@Implementation
	protected int updateEncodeParasNative(long nativeSession, int target_bitrate_in_bps, int target_framerate,
			int target_width, int target_height) {
		VideoSessionProfile.VideoCodecInfo codec = sendCodec(nativeSession);
		if (codec == null || target_bitrate_in_bps <= 0 || target_framerate <= 0 || target_width <= 0 || target_height <= 0) {
			return -1;
		}
		codec.target_bitrate = target_bitrate_in_bps;
		codec.target_framerate = target_framerate;
		codec.width = target_width;
		codec.height = target_height;
		return 0;
	}

	/** The deployed session's first send codec, or null. */
	private static VideoSessionProfile.VideoCodecInfo sendCodec(long nativeSession) {
		Session session = ShadowVideoMediaManager.get(nativeSession, Session.class);
		return session == null || session.sendCodecs == null || session.sendCodecs.length == 0 ? null : session.sendCodecs[0];
	}

	@Implementation
	protected void requestKeyFrameNative(long nativeSession) {
		Log.i("multimedia_adapter", "requestKeyFrame " + nativeSession);
	}
}
