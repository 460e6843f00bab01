package nortaDex;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable pair of an int type and a number string, so it can be passed across processes.
 */
public class PhoneNumPair implements Parcelable {
	public int m_iType;
	public String m_strNum;
	
	public PhoneNumPair() {}

	/**
	 * Reads in the same order writeToParcel writes, the int first and then the string. Changing
	 * one side alone breaks the round trip.
	 */
	public PhoneNumPair(Parcel in) {
        m_iType = in.readInt();
        m_strNum = in.readString();
    }
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int arg1) {
		dest.writeInt(m_iType);
		dest.writeString(m_strNum);
	}
	
	public static final Parcelable.Creator<PhoneNumPair> CREATOR = new Parcelable.Creator<PhoneNumPair>() {
		public PhoneNumPair createFromParcel(Parcel in) {
			return new PhoneNumPair(in);
		}
	
		public PhoneNumPair[] newArray(int size) {
			return new PhoneNumPair[size];
		}
	};
}
