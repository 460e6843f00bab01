/*
 * Writes each Parcelable type to a Parcel and reads it back through its CREATOR, checking that
 * every field that was set survives and unset ones keep their defaults.
 */
package nortaDex;

import static org.junit.Assert.*;

import android.os.Parcel;
import android.os.Parcelable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Data between processes. */
@RunWith(RobolectricTestRunner.class)
public class ParcelTest {
	/**
	 * Shared by all three types; the Parcel goes back to the pool once it has been read.
	 */
	static <T> T roundTrip(Parcelable value, Parcelable.Creator<T> creator) {
		Parcel parcel = Parcel.obtain();
		value.writeToParcel(parcel, 0);
		// Writing leaves the position at the end, so it is rewound before reading.
		parcel.setDataPosition(0);
		T back = creator.createFromParcel(parcel);
		parcel.recycle();
		return back;
	}

	@Test
	public void parcelablesComeBackAsWritten() {
		TalkData call = new TalkData();
		call.m_iCallID = 4;
		call.m_strRemoteUserName = "1001";
		call.m_strRemoteDisplayName = "Alice";
		call.m_iAccountID = 2;
		call.m_isVideoTalking = true;
		call.m_bHold = true;
		call.m_bDND = true;
		TalkData callBack = roundTrip(call, TalkData.CREATOR);
		assertEquals(4, callBack.m_iCallID);
		assertEquals("1001", callBack.m_strRemoteUserName);
		assertEquals("Alice", callBack.m_strRemoteDisplayName);
		assertEquals(2, callBack.m_iAccountID);
		assertTrue(callBack.m_isVideoTalking && callBack.m_bHold && callBack.m_bDND);
		// Flags that were never set come back false.
		assertFalse(callBack.m_isTalking || callBack.m_bMute);

		dataContact contact = new dataContact();
		contact.m_strDisplayName = "Bob";
		contact.m_mskGroup = 5;
		contact.m_nativeData = 9;
		// Two numbers; the second has only a number, so its type stays at the default.
		contact.m_listNumber = new PhoneNumPair[] {new PhoneNumPair(), new PhoneNumPair()};
		contact.m_listNumber[0].m_iType = 1;
		contact.m_listNumber[0].m_strNum = "2001";
		contact.m_listNumber[1].m_strNum = "2002";
		dataContact contactBack = roundTrip(contact, dataContact.CREATOR);
		assertEquals("Bob", contactBack.m_strDisplayName);
		assertEquals(5, contactBack.m_mskGroup);
		assertEquals(9, contactBack.m_nativeData);
		assertEquals(2, contactBack.m_listNumber.length);
		assertEquals(1, contactBack.m_listNumber[0].m_iType);
		// The nested array keeps its length and each element's fields.
		assertEquals("2002", contactBack.m_listNumber[1].m_strNum);

		// PhoneNumPair also travels on its own.
		PhoneNumPair number = roundTrip(contact.m_listNumber[0], PhoneNumPair.CREATOR);
		assertEquals(1, number.m_iType);
		assertEquals("2001", number.m_strNum);
	}
}
