/*
 * Wraps a native conference handle, and under it creates and destroys VideoSession objects and
 * binds a capture source for a session type. Every call forwards native_conference_ptr with its
 * arguments. A zero session handle or a nonzero destroy status becomes an exception, while bind
 * and unbind return the native status unchanged.
 */
package com.lanvilio.media;

//The conference
public class VideoConference
{
	VideoConference(long ptr_native_v_conference, int conference_id)
	{
		native_conference_ptr 	= ptr_native_v_conference;
		this.conference_id 		= conference_id;
	}
	
	//create a session
	public VideoSession createVideoSession(int sess_id, int sess_type) throws Exception
	{
		long native_video_session_ptr = createVideoSessionNative(native_conference_ptr, sess_id, sess_type);
		// Zero from native code is the only failure signal. A nonzero value becomes the new
		// VideoSession's handle.
		if (native_video_session_ptr == 0)
		{
			throw new Exception("Create session failed, sessid=" + sess_id + " existed!");
		}
		return new VideoSession(native_video_session_ptr, sess_id, sess_type);
	}

	//destroy a session
	public void destroyVideoSession(VideoSession session)  throws Exception
	{
		int res = 0;
		// The session's native_obj_ptr is left as it was after the native call.
		res = destroyVideoSessionNative(native_conference_ptr, session.native_obj_ptr);
		if (res != 0)
		{
			throw new Exception("Destroy session failed!");	
		}
	}

	//Bind the capture source to this conference
	public int bindCaptureSource(VideoCaptureSource source, int sess_type)
	{
		// Stored before the native call, so it is kept even if binding returns a nonzero status.
		// This one field is shared by every sess_type, so binding for another type replaces it,
		// and unbinding any type clears it.
		capture_source = source;
		return bindCaptureSourceNative(native_conference_ptr, source.native_capture_ptr, sess_type);
	}

	//Unbind the capture source from this conference
	public int unBindCaptureSource(int sess_type)
	{
		capture_source = null;
		return unBindCaptureSourceNative(native_conference_ptr, sess_type);
	}
	
	private int conference_id = 0;
	private VideoCaptureSource capture_source = null;
	
	long native_conference_ptr = 0;
	private native long createVideoSessionNative(long ptr_v_conference, int sess_id, int sess_type);
	private native int destroyVideoSessionNative(long ptr_v_conference, long ptr_v_sess);
	private native int bindCaptureSourceNative(long ptr_v_conference, long ptr_native_v_capture, int sess_type);
	private native int unBindCaptureSourceNative(long ptr_v_conference, int sess_type);

}
