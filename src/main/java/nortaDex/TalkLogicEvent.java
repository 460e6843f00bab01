/*
 * Declares the listener interfaces for the talk layer: startup, incoming, outgoing, established
 * and finished calls, contact names, hold and mute, accounts, phone books, screen sharing, video
 * size, camera and network. Each interface is a callback contract with no shared state. Most call
 * callbacks pass a TalkData. OnCallDataChanged, call finish/failure and screen sharing pass only a
 * call ID. CallFinishEvent, AccountEvent and CameraStateEvent also hold the int codes that their
 * callbacks take as arguments.
 */
package nortaDex;

public class TalkLogicEvent {

	public static interface NativeInitEvent {
		public abstract  void OnInitFinish();
		public abstract  void OnNativeError(  int iError );
	}
	public static interface CallInEvent {
		/**
		 * iCallCount is a count of missed calls, not a call ID.
		 */
		public abstract  void OnMissCall(  int iCallCount );
		public abstract  void OnIncomingCall( TalkData talkData );
		public abstract void OnAutoAnswerCall( TalkData talkData );
	}
	public static interface CallDataChangedEvent {
		/**
		 * Passes only the call ID, so a listener must look up the changed data by that ID itself.
		 */
		public abstract  void OnCallDataChanged(  int callID);
	}
	public static interface CallOutEvent {
		public abstract  void OnRingBack( TalkData talkData  );
		public abstract  void OnConnecting( TalkData talkData );
	}
	public static interface CallEstablishEvent {
		public abstract  void OnCallEstablish( TalkData talkData );
	}
	public static interface CallFinishEvent {
		/**
		 * Reason codes 0 to 8 for the reason argument of OnCallFinish and OnCallFailed;
		 * FR_NO_ERROR (0) is the normal-hangup value.
		 */
		public static final int FR_NO_ERROR = 0;
		public static final int FR_FAILED = 1;
		public static final int FR_REFUSED = 2;
		public static final int FR_CANCELED = 3;
		public static final int FR_TIMEOUTED = 4;
		public static final int FR_SESSION_OVER_FLOW = 5;
		public static final int FR_UNKNOW_PROTOCOL = 6;
		public static final int FR_NO_USABLE_ACCOUNT = 7;
		public static final int FR_CRASHED = 8;
		/**
		 * Both callbacks take the same callId, reason and iError triple, so a listener can handle
		 * them with shared code.
		 */
		public abstract  void OnCallFinish(int callId, int reason, int iError );
		public abstract  void OnCallFailed( int callId, int reason, int iError );
	}
	
	public static interface CallContactNameEvent {
		public abstract  void OnContactNameChange( TalkData talkData );
	}
	
	public static interface RemoteHoldChangedEvent {
		public abstract void OnRemoteHoldChanged( TalkData talkData );
	}
	
	public static interface FarMuteEvent {
		public abstract void OnFarMuteChanged( TalkData talkData );
	}
	
	
	public static interface AccountEvent {
		/**
		 * Protocol codes for the eProtocol argument of OnAccountStateChaned.
		 */
		public static final int VoipProtocolAuto = 0;
		public static final int VoipProtocolH323 = 1;
		public static final int VoipProtocolSip = 2;
		/**
		 * Equals 3, the count of the three codes above, so valid codes lie below it.
		 */
		public static final int VoipProtocaoMax = 3;
		
		public abstract void OnAccountStateChaned(int eProtocol, int nAccountID, int nState );
	}
	
	public static interface PhoneBookEvent {
		public abstract void OnPhoneBookChanged();
	}
	
	public static interface CloudPhoneBookEvent {
		public abstract void OnCloudPhoneBookEnableChanged(boolean bEnable );
		public abstract void OnCloudPhoneBookChanged();
	}
	
	public static interface ScreenShareEvent {
		public abstract void OnScreenShareReceived( int callId );
		public abstract void OnScreenShareStop( int callId );
	}
	
	public static interface VideoSizeEvent {
		public abstract void OnVideoSizeChanged( int width,int height, double timeStamp);
	}
	public static interface CameraStateEvent {
		/**
		 * Values for nState in OnCameraStateChanged: 0 means the camera opened, 1 means it failed.
		 */
		public static final int STATE_OPEN_SUCCESS = 0;
		public static final int STATE_OPEN_FAILED = 1;
		public abstract void OnCameraStateChanged(int  nState );
	}
	public static interface NetworkChangedEvent {
		public abstract void OnNetworkChanged();
	}
}
