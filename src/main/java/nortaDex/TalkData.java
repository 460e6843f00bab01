package nortaDex;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

/**
 * Snapshot of one call that can travel through a Parcel; LogicInterface.getCallData returns it and
 * the listener callbacks receive it. writeToParcel and the Parcel constructor must list the same
 * fields in the same order. Print logs the main fields at verbose level.
 */
public class TalkData implements Parcelable{
	
	/**
	 * Call state codes, from -1 through 5.
	 */
	public static final int CS_UNKNOWN      = -1;
	public static final int CS_UNPLACED     = 0;
	public static final int CS_CONNECTING   = 1;
	public static final int CS_RINGBACK     = 2;
	public static final int CS_TALKING      = 3;
	public static final int CS_FINISHED     = 4;
	public static final int CS_RINGING 		= 5;
	/**
	 * 呼叫类型,是h323还是sip
	 */
	public int m_iProtocol;
	
	/**
	 * 呼叫ID
	 */
	public int m_iCallID;
	
	/**
	 * 远端的用户号码
	 */
	public String m_strRemoteUserName;
	
	/**
	 * 远端帐户的名称
	 */
	public String m_strRemoteDisplayName;
	
	/**
	 * 本端的帐号ID
	 */
	public int m_iAccountID;
	
	/**
	 * 当前是否有通信存在
	 */
	public boolean m_isTalking;
	
	/**
	 * 当前是否是视频通信
	 */
	public boolean m_isVideoTalking;
	
	/**
	 * 当前是否是语音通信
	 */
	public boolean m_isAudioTalking;
	
	/**
	 * 通信是否经过加密
	 */
	public boolean m_isCallEncrypt;
	
	/**
	 * 通话是否静音
	 */
	public boolean m_bMute;
	
	/**
	 * 通话是否处于等待状态
	 */
	public boolean m_bHold;
	
	/**
	 * 是否处于免打扰状态
	 */
	public boolean m_bDND;

	/**
	 * 通话是否由本端结束
	 */
	public boolean m_bShutdownByLocal;
	
	/**
	 * 呼叫状态
	 */
	public int m_iCallState;
	
	/**
	 * Writes six verbose log lines under the tag TalkData and has no other effect.
	 */
	public void Print()
	{
		Log.v("TalkData", "callID:" + m_iCallID + " CallState:" +m_iCallState);
		Log.v("TalkData", "RemoteUserName:" + m_strRemoteUserName + " RemoteDisplayName:" +m_strRemoteDisplayName);
		Log.v("TalkData", "AccountID:" + m_iAccountID + " isTalking:" +m_isTalking);
		Log.v("TalkData", "isVideoTalking:" + m_isVideoTalking + " isAudioTalking:" +m_isAudioTalking);
		Log.v("TalkData", "isCallEncrypt:" + m_isCallEncrypt + " bMute:" +m_bMute);
		Log.v("TalkData", "bHold:" + m_bHold + " bDND:" +m_bDND);
	}

	public TalkData() {}

    public TalkData(Parcel in) {
        m_iCallID = in.readInt();
        m_strRemoteUserName = in.readString();
        m_strRemoteDisplayName = in.readString();
        m_iAccountID = in.readInt();
        // Each boolean arrives as one byte, and any nonzero byte reads back as true.
        m_isTalking = (in.readByte() != 0);
        m_isVideoTalking = (in.readByte() != 0);
        m_isAudioTalking = (in.readByte() != 0);
        m_isCallEncrypt =(in.readByte() != 0);
        m_bMute = (in.readByte() != 0);
        m_bHold = (in.readByte() != 0);
		m_bDND = (in.readByte() != 0);
    }

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(m_iCallID);
        dest.writeString(m_strRemoteUserName);
        dest.writeString(m_strRemoteDisplayName);
        dest.writeInt(m_iAccountID);
        // Booleans are written as bytes, 1 for true and 0 for false. The field order here is the
        // contract with the Parcel constructor.
        dest.writeByte((byte) (m_isTalking ? 1 : 0));
        dest.writeByte((byte) (m_isVideoTalking ? 1 : 0));
        dest.writeByte((byte) (m_isAudioTalking ? 1 : 0));
        dest.writeByte((byte) (m_isCallEncrypt ? 1 : 0));
        dest.writeByte((byte) (m_bMute ? 1 : 0));
        dest.writeByte((byte) (m_bHold ? 1 : 0));
		dest.writeByte((byte) (m_bDND ? 1 : 0));
	}

	/**
	 * Android uses this to rebuild TalkData objects and arrays from a Parcel.
	 */
	public static final Parcelable.Creator<TalkData> CREATOR = new Parcelable.Creator<TalkData>() {
		public TalkData createFromParcel(Parcel in) {
			return new TalkData(in);
		}
	
		public TalkData[] newArray(int size) {
			return new TalkData[size];
		}
	};
}
