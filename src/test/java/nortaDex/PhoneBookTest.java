/*
 * Uses Contact the way a UI would. Contacts and conference contacts are added, searched, updated
 * and deleted by their native index, and ended calls turn into call logs that are filtered by type
 * masks. Failures are checked through Contact.getErrorCode, and Events shows which changes report
 * a phone book change.
 */
package nortaDex;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The phone book through Contact, as the UI calls it. */
@RunWith(RobolectricTestRunner.class)
public class PhoneBookTest {
	/**
	 * One PhoneNumPair per number, with its type left at the default.
	 */
	static dataContact contact(String name, String... numbers) {
		dataContact contact = new dataContact();
		contact.m_strDisplayName = name;
		contact.m_listNumber = new PhoneNumPair[numbers.length];
		for (int i = 0; i < numbers.length; i++) {
			contact.m_listNumber[i] = new PhoneNumPair();
			contact.m_listNumber[i].m_strNum = numbers[i];
		}
		return contact;
	}

	@Test
	public void contactsAreAddedFoundChangedAndRemoved() {
		Events events = Events.listen();
		assertTrue(Contact.addContact(contact("Alice", "1001", "1002")));
		assertTrue(Contact.addContact(contact("Bob", "2001")));
		assertEquals(asList("phonebook", "phonebook"), events.take());
		// A second contact named Alice is refused with PBE_ALREAD_EXIST and reports no change.
		assertFalse(Contact.addContact(contact("Alice", "9")));
		assertEquals(Contact.PBE_ALREAD_EXIST, Contact.getErrorCode());

		dataContact alice = Contact.searchContactByName("Alice");
		assertEquals("1002", alice.m_listNumber[1].m_strNum);
		assertEquals("Bob", Contact.searchContactByNumber("2001").m_strDisplayName);
		// Search by number needs the whole number: "200" finds nothing even though Bob has 2001.
		assertNull(Contact.searchContactByNumber("200"));
		// Alice's 1001 and 1002 both contain "100", yet she comes back only once, with 1001 as her
		// number.
		PhoneBookData[] found = Contact.searchLocalContact("100");
		assertEquals(1, found.length);
		assertEquals(Contact.PBDT_CONTACT, found[0].m_eType);
		assertEquals("1001", found[0].m_strUserNumber);
		// An empty search matches both contacts.
		assertEquals(2, Contact.searchContact("").length);

		alice.m_strDisplayName = "Alice B";
		// m_nativeData is the index used to update, read and delete the stored contact.
		assertTrue(Contact.updateContact(alice.m_nativeData, alice));
		assertEquals("Alice B", Contact.toContactData(alice.m_nativeData).m_strDisplayName);
		assertTrue(Contact.deleteContact(alice.m_nativeData));
		assertNull(Contact.toContactData(alice.m_nativeData));
		// Deleting again fails with PBE_NOT_FOUND and updating index 99 fails; only the successful
		// update and delete report a change.
		assertFalse(Contact.deleteContact(alice.m_nativeData));
		assertEquals(Contact.PBE_NOT_FOUND, Contact.getErrorCode());
		assertFalse(Contact.updateContact(99, alice));
		assertEquals(asList("phonebook", "phonebook"), events.take());

		dataConferenceContact room = new dataConferenceContact();
		room.m_strDisplayName = "Weekly";
		room.m_listNumber = new String[] {"1001", "2001"};
		assertTrue(Contact.addConferenceContact(room));
		// Adding the same conference contact twice fails.
		assertFalse(Contact.addConferenceContact(room));
		long index = Contact.searchConferenceContactByName("Weekly").m_nativeData;
		assertEquals("2001", Contact.toConferenceContactData(index).m_listNumber[1]);
		Contact.deleteConferenceContact(index);
		assertNull(Contact.toConferenceContactData(index));
		// LDAP and cloud searches return empty arrays rather than null, and cloud contacts are
		// reported unavailable.
		assertEquals(0, Contact.searchLdapContact("a").length);
		assertEquals(0, Contact.searchCloudContact("a").length);
		assertFalse(Contact.isCloudContactAvaliable());
	}

	@Test
	public void endedCallsBecomeCallLogsByType() {
		Contact.addContact(contact("Carol", "3003"));
		// An outgoing video call to Carol's number, hung up at once.
		LogicInterface.hangup(LogicInterface.makeCall(1, true, "3003"));
		int missed = ShadowLogicInterface.incomingCall("4004", false);
		// Hung up without an answer, the incoming call is logged as missed.
		LogicInterface.hangup(missed);

		PhoneBookData[] outgoing = Contact.searchCallLog(Contact.CLT_OUTGOING, "");
		assertEquals(1, outgoing.length);
		assertEquals(Contact.PBDT_CALL_LOG, outgoing[0].m_eType);
		dataCallLog log = Contact.toCallLog(outgoing[0].m_nativeData);
		assertEquals("3003", log.m_strNumber);
		assertEquals(dataCallLog.CLST_VIDEO, log.m_iStreamType);
		assertEquals(LogicInterface.PROTOCOL_SIP, log.m_uProtocol);
		// The log links the contact whose number matches.
		assertEquals("Carol", log.m_objContact.m_strDisplayName);
		// A mask selects types by bits: MISSCALL with INCOMING finds 4004, INCOMING alone finds
		// nothing, and ALL with "0" finds both logs.
		assertEquals("4004", Contact.searchCallLog(Contact.CLT_MISSCALL | Contact.CLT_INCOMING, "40")[0].m_strUserNumber);
		assertEquals(0, Contact.searchCallLog(Contact.CLT_INCOMING, "").length);
		assertEquals(2, Contact.searchCallLog(Contact.CLT_ALL, "0").length);

		// Clearing missed calls leaves only the outgoing log, and deleting that one by index
		// leaves it unreadable.
		Contact.deleteAllCallLog(Contact.CLT_MISSCALL);
		assertEquals(0, Contact.searchCallLog(Contact.CLT_MISSCALL, "").length);
		assertEquals(1, Contact.searchCallLog(Contact.CLT_ALL, "").length);
		Contact.deleteCallLog(outgoing[0].m_nativeData);
		assertNull(Contact.toCallLog(outgoing[0].m_nativeData));
	}
}
