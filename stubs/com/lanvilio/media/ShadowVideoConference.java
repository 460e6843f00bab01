// Stand-in for the native library multimedia_adapter (VideoConference's natives), used under
// Robolectric only: sessions by id and bound capture sources in the module's handle table.
package com.lanvilio.media;

import com.lanvilio.media.ShadowVideoMediaManager.Conference;
import com.lanvilio.media.ShadowVideoMediaManager.Session;
import com.lanvilio.media.ShadowVideoMediaManager.Source;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(VideoConference.class)
public class ShadowVideoConference {
	@Implementation
	protected long createVideoSessionNative(long ptr_v_conference, int sess_id, int sess_type) {
		Conference conference = ShadowVideoMediaManager.get(ptr_v_conference, Conference.class);
		if (conference == null || conference.sessions.containsKey(sess_id)) {
			return 0;
		}
		Session session = new Session();
		session.id = sess_id;
		session.type = sess_type;
		long handle = ShadowVideoMediaManager.add(session);
		conference.sessions.put(sess_id, handle);
		return handle;
	}

	@Implementation
	protected int destroyVideoSessionNative(long ptr_v_conference, long ptr_v_sess) {
		Conference conference = ShadowVideoMediaManager.get(ptr_v_conference, Conference.class);
		if (conference == null || !conference.sessions.values().remove(ptr_v_sess)) {
			return -1;
		}
		ShadowVideoMediaManager.handles.remove(ptr_v_sess);
		return 0;
	}

	@Implementation
	protected int bindCaptureSourceNative(long ptr_v_conference, long ptr_native_v_capture, int sess_type) {
		Conference conference = ShadowVideoMediaManager.get(ptr_v_conference, Conference.class);
		if (conference == null || ShadowVideoMediaManager.get(ptr_native_v_capture, Source.class) == null) {
			return -1;
		}
		conference.sources.put(sess_type, ptr_native_v_capture);
		return 0;
	}

	@Implementation
	protected int unBindCaptureSourceNative(long ptr_v_conference, int sess_type) {
		Conference conference = ShadowVideoMediaManager.get(ptr_v_conference, Conference.class);
		return conference == null || conference.sources.remove(sess_type) == null ? -1 : 0;
	}
}
