/*
 * A contact with a display name, group mask, phone-number pairs and native data that travels
 * through an Android Parcel. writeToParcel writes the fields in order: name, array length, typed
 * array, group mask, long. The Parcel constructor reads them back in that same order, so any
 * change to one side must be matched on the other. CREATOR is the entry point Android uses to
 * rebuild instances.
 */
package nortaDex;

import android.os.Parcel;
import android.os.Parcelable;

public class dataContact implements Parcelable {
    public String m_strDisplayName;
    public int m_mskGroup;
    public PhoneNumPair m_listNumber[];
    public long m_nativeData;
    public dataContact(){

    }

    public dataContact(Parcel in)
    {
        //接收字符串
        m_strDisplayName = in.readString();

        //接收长度
        int length = in.readInt();
        //接收整个对象
        m_listNumber=new PhoneNumPair[length];
        // The array is sized from the length read just before, so readTypedArray fills exactly as
        // many entries as were written.
        in.readTypedArray(m_listNumber,PhoneNumPair.CREATOR);

        //接收整数
        m_mskGroup  = in.readInt();

        //接收长整数
        m_nativeData = in.readLong();

    }



    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {


        //写入字符串
        dest.writeString(m_strDisplayName);

        //写入长度
        int length = m_listNumber.length;
        // The length goes first so the reader can allocate the array. m_listNumber must be
        // non-null here, or .length throws a NullPointerException.
        dest.writeInt(length);
        //写入对象
        dest.writeTypedArray(m_listNumber,PARCELABLE_WRITE_RETURN_VALUE);

        //写入整数
        dest.writeInt(m_mskGroup);

        // 写入长整数
        dest.writeLong(m_nativeData);

    }

    //这个Creator名字是固定的
    public static final Parcelable.Creator<dataContact> CREATOR= new Parcelable.Creator<dataContact>(){

        // Delegates to the Parcel constructor, so the read order is defined in one place.
        public dataContact createFromParcel(Parcel in) {
            return new dataContact(in);
        }

        // Returns an array of nulls for the caller to fill.
        public dataContact[] newArray(int size) {
            return new dataContact[size];
        }

    };

}
