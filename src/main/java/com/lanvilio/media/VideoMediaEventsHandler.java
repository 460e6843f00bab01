/*
 * Serves as the base class whose mediaEventsCallBack receives media events; subclasses override
 * it, since the default body ignores every argument. Two groups of int constants are defined
 * alongside, the VEST_ values 1 to 4 and the EI_ values 0 to 8, for comparing against the
 * callback's arguments.
 */
package com.lanvilio.media;

//The callback interface of the events.
public class VideoMediaEventsHandler
{
	/**
	 * Starts at 1, whereas the EI_ group starts at 0 with EI_NONE.
	 */
	public static final int VEST_RESERVED	= 1;
	public static final int VEST_VIDEO 		= 2;
	public static final int VEST_DATA 		= 3;
	public static final int VEST_RP 		= 4;

    public static final int EI_NONE = 0;
    public static final int EI_VIDEO_DEAD = 1;
    public static final int EI_VIDEO_ALIVE = 2;
    public static final int EI_VIDEO_RECEIVE_SIZE_CHANGED = 3;
    public static final int EI_VIDEO_SEND_SIZE_CHANGED = 4;
    public static final int EI_VIDEO_KEYFRAME_REQUEST_TO_SENDER = 5;
    public static final int EI_VIDEO_FLOW_CONTROL_BY_RECEIVER = 6;
    public static final int EI_SLAVE_CORE_ABNORMAL = 7; 
    public static final int EI_RP_FATAL_ERROR = 8;

    // events callbacks and media source output data
    public void mediaEventsCallBack(int event_id, int stream_type, int stream_id, Object event_data)
    {
    	// default does nothing; subclasses override to handle events
    }

	/**
	 * A plain holder of an old and a new width and height, each defaulting to Java's zero.
	 */
	public static class VideoSizeChangeInfo
	{
    	public int old_width;
    	public int old_height;
    
    	public int new_width;
    	public int new_height;
	}
}
