/*
 * Provides a single process-wide manager for the native media engine. Init hands the event handler
 * to native startup once, and Uninit or finalize runs native shutdown, with the initialized flag
 * pairing each startup with at most one shutdown. createConference and destroyVideoConference wrap
 * native conference handles in VideoConference objects, and turn a zero handle or a nonzero status
 * into an exception.
 */
package com.lanvilio.media;

//The implementation of the video media manager.
public class VideoMediaManager
{
	static
	{
		System.loadLibrary( "multimedia_adapter" );
	}

	//setting the incoming and outgoing total bandwidth
	public native void setGlobalOutgoingBandwidth(int fLocalUpBandwidth);
	public native void setGlobalIncomingBandwidth(int fLocalDownBandwidth);

	// Singleton implementation.
	private static class VideoMediaManagerHolder
	{
		/**
		 * Holder idiom: the JVM builds INSTANCE lazily and once, on the first getInstance call.
		 */
		private static final VideoMediaManager INSTANCE = new VideoMediaManager();
	}

	public static final VideoMediaManager getInstance()
	{
		return VideoMediaManagerHolder.INSTANCE;
	}

	private VideoMediaManager()
	{

	}

	/**
	 * Shuts the engine down only if Init ran without a matching Uninit.
	 */
	protected void finalize() throws Throwable
	{
		super.finalize();

		if (initialized)
		{
			shutdown();
			initialized = false;
		}
	}

	public void Init(VideoMediaEventsHandler callback)
	{
		// Replaced on every call, but startup runs only on the first, so the native side keeps the
		// handler passed then.
		media_events_handler = callback;

		if (!initialized)
		{
			startup(callback);
			initialized = true;
		}
	}

	public void Uninit()
	{
		if (initialized)
		{
			shutdown();
			initialized = false;
		}
	}

	//Create a conference
	public VideoConference createConference(int conference_id) throws Exception
	{
		// conference_id is not passed to native code; it is used only in the error message and
		// stored in the Java object.
		long native_conference_ptr = createVideoConferenceNative();
		if (native_conference_ptr == 0)
		{
			throw new Exception("Create conference failed, conference_id=" + conference_id);
		}

		return new VideoConference(native_conference_ptr, conference_id);
	}

	//Destroy a conference
	public void destroyVideoConference(VideoConference conference) throws Exception
	{
		int res = 0;
		res = destroyVideoConferenceNative(conference.native_conference_ptr);
		if (res != 0)
			throw new Exception("Destroy conference failed!");
	}	


	private VideoMediaEventsHandler media_events_handler = null;
	/**
	 * Guards startup and shutdown so that repeated Init or Uninit calls do nothing until the state
	 * flips.
	 */
	private Boolean initialized = false;
	
	private native int startup(Object obj);
	private native int shutdown();
	private native long createVideoConferenceNative();
	private native int destroyVideoConferenceNative(long ptr_native_v_conference);
}
