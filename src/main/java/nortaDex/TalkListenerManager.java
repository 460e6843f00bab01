package nortaDex;

import android.util.Log;

/**
 * Static dispatch table that hands call-engine events to the app. Each event kind has one listener
 * slot, filled through its setter, and the matching On* method forwards the event to it. Setting a
 * slot replaces the previous listener, and setting null silences that event. Every On* method
 * skips delivery when its slot is empty and catches any Exception the listener throws, printing
 * the stack trace, so a listener failure never reaches the caller.
 */
public class TalkListenerManager {
	static final String TAG = "TalkListenerManager";
	
	/**
	 * Slots are static and shared by the whole process. Several event kinds share one slot, for
	 * example finish and failure, or init and native error.
	 */
	static TalkLogicEvent.CallInEvent mCallInEventListener = null;
	static TalkLogicEvent.CallEstablishEvent mEstablishListener = null;
	static TalkLogicEvent.CallFinishEvent mFinishListener = null;
	static TalkLogicEvent.AccountEvent mAccountEventListener = null;
	static TalkLogicEvent.PhoneBookEvent mPhoneBookEventListener = null;
	static TalkLogicEvent.CallOutEvent mCallOutEventListener = null;
	static TalkLogicEvent.NativeInitEvent mNativeInitEventListener = null;
	static TalkLogicEvent.ScreenShareEvent mScreenShareEventListener = null;
	static TalkLogicEvent.VideoSizeEvent mVideoSizeEventListener = null;
	static TalkLogicEvent.CameraStateEvent mCameraStateListener = null;
	static TalkLogicEvent.RemoteHoldChangedEvent mRemoteHoldChangeListener = null;
	static TalkLogicEvent.FarMuteEvent mFarMuteListener = null;
	static TalkLogicEvent.NetworkChangedEvent mNetworkChangeListener = null;
	static TalkLogicEvent.CallDataChangedEvent mCallDataChangedListener = null;
	static TalkLogicEvent.CloudPhoneBookEvent mCloudPhoneBookEventListener = null;
	
	public static void setNativeInitEventListener(TalkLogicEvent.NativeInitEvent listener) {
		mNativeInitEventListener = listener;
	}
	
	/**
	 * Public, unlike most dispatchers here; it reports completion to the init listener.
	 */
	public static void OnInitFinish() {
		try {
			Log.w(TAG, "OnInitFinish");
			if (null != mNativeInitEventListener) {
				mNativeInitEventListener.OnInitFinish();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * errType is passed through unchanged; this class gives it no meaning.
	 */
	public static void OnNativeError(int errType) {
		try {
			Log.w(TAG, "OnNativeError");
			if (null != mNativeInitEventListener) {
				mNativeInitEventListener.OnNativeError(errType);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void setIncomingCallListener(TalkLogicEvent.CallInEvent iCallInEventListener) {
		mCallInEventListener = iCallInEventListener;
		// Logs the listener, so a missing registration shows up in the log.
		Log.w(TAG, "setIncomingCallListener mCallInEventListener=" + mCallInEventListener);
	}
	
	static void OnIncomingCall(TalkData objData,int isAutoAnswer) {
		try {
			Log.w(TAG, "OnIncomingCall, mCallInEventListener=" + mCallInEventListener);
			if (null != mCallInEventListener) {
				Log.w(TAG, "OnIncomingCall isAutoAnswer=" + String.valueOf(isAutoAnswer));
				// Only exactly 1 means auto answer; 0 or any other value takes the ordinary
				// incoming path. Both paths go to the same listener.
				if (isAutoAnswer == 1) {//自动应答的来电触发自动应答事件
					mCallInEventListener.OnAutoAnswerCall(objData);
				} else {//非自动应答的来电触发来电事件
					mCallInEventListener.OnIncomingCall(objData);
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Reuses the incoming-call listener and forwards iMissCall as given.
	 */
	static void OnMissCall(int iMissCall) {
		try {
			Log.w(TAG, "OnMissCall "+iMissCall);
			if (null != mCallInEventListener) {
				mCallInEventListener.OnMissCall(iMissCall);
			}	
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void setCallDataChangedListener(TalkLogicEvent.CallDataChangedEvent iCallDataChangedListener) {
		mCallDataChangedListener = iCallDataChangedListener;
		// Like the incoming-call setter, this logs the new listener.
		Log.w(TAG, "setCallDataChangedListener mCallDataChangedListener=" + mCallDataChangedListener);
	}
	
	static void OnCallDataChanged(int iCallId) {
		try {
			Log.w(TAG, "OnCallDataChanged "+iCallId);
			if (null != mCallDataChangedListener) {
				mCallDataChangedListener.OnCallDataChanged(iCallId);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void setCallEstablish(TalkLogicEvent.CallEstablishEvent iEstablishListener) {
		mEstablishListener = iEstablishListener;
	}
	
	static void OnCallEstablish(TalkData objData) {
		try {
			if (null != mEstablishListener) {
				mEstablishListener.OnCallEstablish(objData);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void setCallFinish(TalkLogicEvent.CallFinishEvent iFinishListener) {
		mFinishListener = iFinishListener;
	}
	
	/**
	 * OnFinish and OnFailed share mFinishListener; the listener tells them apart by which of its
	 * methods is called.
	 */
	static void OnFinish(int iCallID, int iCode, int finishCode) {
		try {
			if (null != mFinishListener) {
				mFinishListener.OnCallFinish(iCallID, iCode, finishCode);	
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	static void OnFailed(int iCallID, int iErrorCode, int finishCode) {
		try {
			if (null != mFinishListener) {
				mFinishListener.OnCallFailed(iCallID, iErrorCode, finishCode);	
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void setAccountEventListener(TalkLogicEvent.AccountEvent iAccountEventListener) {
		mAccountEventListener = iAccountEventListener;
	}
	
	/**
	 * The argument order changes here. Callers pass account, state, protocol, but the listener
	 * receives protocol, account, state, so a call with (2, 3, 1) arrives as (1, 2, 3).
	 */
	static void OnAccountEvent(int iAccount, int iState, int eProtocol) {
		try {
			if (null != mAccountEventListener) {
				mAccountEventListener.OnAccountStateChaned(eProtocol, iAccount, iState);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void setPhoneBookEventListener(TalkLogicEvent.PhoneBookEvent iPhoneBookEventListener) {
		mPhoneBookEventListener = iPhoneBookEventListener;
	}
	
	static void OnPhoneBookEvent() {
		try {
			if (null != mPhoneBookEventListener) {
				mPhoneBookEventListener.OnPhoneBookChanged();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void setCloudPhoneBookEventListener(TalkLogicEvent.CloudPhoneBookEvent iCloudPhoneBookEventListener) {
		mCloudPhoneBookEventListener = iCloudPhoneBookEventListener;
	}
	
	static void OnCloudPhoneBookEvent() {
		try {
			if (null != mCloudPhoneBookEventListener) {
				mCloudPhoneBookEventListener.OnCloudPhoneBookChanged();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shares the cloud phone book listener with OnCloudPhoneBookEvent.
	 */
	static void OnCloudPhoneBookEnableChanged(boolean bCloudenable) {
		try {
			if (null != mCloudPhoneBookEventListener) {
				mCloudPhoneBookEventListener.OnCloudPhoneBookEnableChanged(bCloudenable);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void setCallOutEventListener(TalkLogicEvent.CallOutEvent iCallOutEventListener) {
		mCallOutEventListener = iCallOutEventListener;
	}
	
	static void OnCalling(TalkData objData,int isRingBack) {
		try {
			if (null != mCallOutEventListener) {
				// isRingBack 0 means the call is still connecting. Any nonzero value, such as 1 or
				// -1, is reported as ring-back.
				if (isRingBack == 0) {
					mCallOutEventListener.OnConnecting(objData);
				}else {
					mCallOutEventListener.OnRingBack(objData);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void setScreenShareEventListener(TalkLogicEvent.ScreenShareEvent ScreenShareEventListener) {
		mScreenShareEventListener = ScreenShareEventListener;
	}
	
	static void OnScreenShareReceived(int iCallID) {
		try {
			if (null != mScreenShareEventListener) {
				mScreenShareEventListener.OnScreenShareReceived(iCallID);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Stop events go to the same listener as received shares.
	 */
	static void OnScreenShareStop(int iCallID) {
		try {
			if (null != mScreenShareEventListener) {
				mScreenShareEventListener.OnScreenShareStop(iCallID);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void setVideoSizeEventListener(TalkLogicEvent.VideoSizeEvent VideoSizeEventListener) {
		mVideoSizeEventListener = VideoSizeEventListener;
	}
	
	static void OnVideoSizeChanged(int iCallID, int iVideoType, double dRatio){
		try {
			// Logs before the listener check, so the size change shows in the log even with no
			// listener set.
			Log.w(TAG, "OnVideoSizeChanged, iCallID=" + iCallID + ",iVideoType=" 
					+ iVideoType + ",dRatio=" + dRatio);
			if (null != mVideoSizeEventListener) {
				mVideoSizeEventListener.OnVideoSizeChanged(iCallID, iVideoType, dRatio);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void setCameraStateListener(TalkLogicEvent.CameraStateEvent lsnr) {
		mCameraStateListener = lsnr;
	}
	
	static void OnCameraStateChanged(int state) {
		try {
			// state is forwarded unchanged and logged at info level even without a listener.
			Log.i(TAG, "OnCameraStateChanged state=" + state);
			if (null != mCameraStateListener) {
				mCameraStateListener.OnCameraStateChanged(state);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void setRemoteHoldChangeListener(TalkLogicEvent.RemoteHoldChangedEvent lsnr) {
		mRemoteHoldChangeListener = lsnr;
	}
	
	static void OnRemoteHoldChangedEvent(TalkData objTalkData) {
		try {
			if (null != mRemoteHoldChangeListener) {
				mRemoteHoldChangeListener.OnRemoteHoldChanged(objTalkData);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void setFarMuteListener(TalkLogicEvent.FarMuteEvent lsnr) {
		mFarMuteListener = lsnr;
	}
	
	static void OnFarMuteEvent(TalkData objTalkData) {
		try {
			// The whole TalkData is delivered; no field is read here.
			if (null != mFarMuteListener) {
				mFarMuteListener.OnFarMuteChanged(objTalkData);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void setNetworkChangeListener(TalkLogicEvent.NetworkChangedEvent lsnr) {
		mNetworkChangeListener = lsnr;
	}
	
	static void OnNetworkChanged() {
		try {
			// Only notifies the listener; this class does nothing with the network itself.
			if (null != mNetworkChangeListener) {
				mNetworkChangeListener.OnNetworkChanged();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
