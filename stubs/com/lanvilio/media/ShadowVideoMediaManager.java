// Stand-in for the native library multimedia_adapter (VideoMediaManager's natives), used under
// Robolectric only. It holds the module's one handle table, from 1, for conferences, sessions and
// capture sources, and tells the events handler of the frames that sessions send. No codecs.
package com.lanvilio.media;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@Implements(VideoMediaManager.class)
public class ShadowVideoMediaManager {
	static class Conference {
		final Map<Integer, Long> sessions = new HashMap<>();
		/** Bound capture source handles by session type. */
		final Map<Integer, Long> sources = new HashMap<>();
	}

	static class Session {
		int id;
		int type;
		int pattern;
		VideoSessionProfile.VideoCodecInfo[] sendCodecs;
		Object view;
		int width;
		int height;
	}

	static class Source {
		VideoCaptureSourceFactory.VideoCaptureSourceDescribe describe;
		/** The capturer the module drives: a VideoCaptureAndroid or a FileContentCapturer. */
		Object capturer;
		boolean started;
	}

	static final Map<Long, Object> handles = new HashMap<>();
	private static long nextHandle = 1;
	private static VideoMediaEventsHandler handler;

	@Resetter
	public static void reset() {
		handles.clear();
		nextHandle = 1;
		handler = null;
	}

	static long add(Object object) {
		long handle = nextHandle++;
		handles.put(handle, object);
		return handle;
	}

	static <T> T get(long handle, Class<T> type) {
		Object object = handles.get(handle);
		return type.isInstance(object) ? type.cast(object) : null;
	}

	/** The capturer that the capture source of this handle drives, or null. */
	public static Object capturer(long handle) {
		Source source = get(handle, Source.class);
		return source == null ? null : source.capturer;
	}

	/** Every started camera source turns its capture, as UpdateCapturedOrientationNative does. */
	public static void rotateCameras(int degrees) {
		for (Object object : new ArrayList<>(handles.values())) {
			if (object instanceof Source && ((Source) object).started
					&& ((Source) object).capturer instanceof org.webrtc.videoengine.VideoCaptureAndroid) {
				ShadowVideoCaptureSource.rotate((Source) object, degrees);
			}
		}
	}

	/** A frame of width x height from a source: each started sending session it feeds hears of a new size. */
	public static void frame(long source, int width, int height) {
		for (Object object : new ArrayList<>(handles.values())) {
			if (!(object instanceof Conference)) {
				continue;
			}
			Conference conference = (Conference) object;
			for (Map.Entry<Integer, Long> bound : conference.sources.entrySet()) {
				if (bound.getValue() != source) {
					continue;
				}
				for (long sessionHandle : conference.sessions.values()) {
					Session session = get(sessionHandle, Session.class);
					if (session.type != bound.getKey() || (session.pattern & VideoSession.VSSP_SEND) == 0
							|| (session.width == width && session.height == height)) {
						continue;
					}
					VideoMediaEventsHandler.VideoSizeChangeInfo info = new VideoMediaEventsHandler.VideoSizeChangeInfo();
					info.old_width = session.width;
					info.old_height = session.height;
					info.new_width = session.width = width;
					info.new_height = session.height = height;
					if (handler != null) {
						handler.mediaEventsCallBack(VideoMediaEventsHandler.EI_VIDEO_SEND_SIZE_CHANGED,
								VideoMediaEventsHandler.VEST_VIDEO, session.id, info);
					}
				}
			}
		}
	}

	@Implementation
	protected int startup(Object obj) {
		handler = (VideoMediaEventsHandler) obj;
		return 0;
	}

	@Implementation
	protected int shutdown() {
		handler = null;
		return 0;
	}

	@Implementation
	protected long createVideoConferenceNative() {
		return add(new Conference());
	}

	@Implementation
	protected int destroyVideoConferenceNative(long ptr_native_v_conference) {
		Conference conference = get(ptr_native_v_conference, Conference.class);
		if (conference == null) {
			return -1;
		}
		handles.keySet().removeAll(conference.sessions.values());
		handles.remove(ptr_native_v_conference);
		return 0;
	}
}
