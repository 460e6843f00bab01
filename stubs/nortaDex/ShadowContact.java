// Stand-in for the native library PhoneBookD (Contact's natives), used under Robolectric only:
// one in-memory phone book; each entry's index, from 1, travels as m_nativeData.
package nortaDex;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@Implements(Contact.class)
public class ShadowContact {
	private static final Map<Long, Object> entries = new LinkedHashMap<>();
	private static long nextIndex = 1;
	private static int errorCode = Contact.PBE_SUCCESS;
	private static int missedCalls;

	@Resetter
	public static void reset() {
		entries.clear();
		nextIndex = 1;
		errorCode = Contact.PBE_SUCCESS;
		missedCalls = 0;
	}

	/** Called by the LogicInterface stand-in when a call ends. */
	static void logCall(TalkData call, int type, long born, int seconds) {
		dataCallLog log = new dataCallLog();
		log.m_iType = type;
		log.m_iStreamType = call.m_isVideoTalking ? dataCallLog.CLST_VIDEO : dataCallLog.CLST_AUDIO;
		log.m_strName = call.m_strRemoteDisplayName;
		log.m_strNumber = call.m_strRemoteUserName;
		log.m_uProtocol = call.m_iProtocol;
		log.m_nAccountId = call.m_iAccountID;
		log.m_nDuration = seconds;
		log.m_tickBorn = born;
		log.m_objContact = searchContactByNumber(call.m_strRemoteUserName);
		store(log);
		if (type == Contact.CLT_MISSCALL) {
			TalkListenerManager.OnMissCall(++missedCalls);
		}
	}

	private static long store(Object entry) {
		long index = nextIndex++;
		setIndex(entry, index);
		entries.put(index, entry);
		TalkListenerManager.OnPhoneBookEvent();
		return index;
	}

	private static void setIndex(Object entry, long index) {
		if (entry instanceof dataContact) {
			((dataContact) entry).m_nativeData = index;
		} else if (entry instanceof dataConferenceContact) {
			((dataConferenceContact) entry).m_nativeData = index;
		} else if (entry instanceof dataCallLog) {
			((dataCallLog) entry).m_nativeData = index;
		}
	}

	@SuppressWarnings("unchecked")
	private static <T> List<T> all(Class<T> type) {
		List<T> found = new ArrayList<>();
		for (Object entry : entries.values()) {
			if (type.isInstance(entry)) {
				found.add((T) entry);
			}
		}
		return found;
	}

	private static <T> T at(long oneIdx, Class<T> type) {
		Object entry = entries.get(oneIdx);
		return type.isInstance(entry) ? type.cast(entry) : null;
	}

	/** Sets the error code: PBE_SUCCESS for true, the given code for false. */
	private static boolean result(boolean ok, int failure) {
		errorCode = ok ? Contact.PBE_SUCCESS : failure;
		return ok;
	}

	private static boolean add(Object entry, Class<?> type) {
		if (byName(displayName(entry), type) != null) {
			return result(false, Contact.PBE_ALREAD_EXIST);
		}
		store(ShadowLogicInterface.copy(entry));
		return result(true, 0);
	}

	/** The stored contact or conference contact with this display name, or null. */
	private static <T> T byName(String name, Class<T> type) {
		for (T entry : all(type)) {
			if (name != null && name.equals(displayName(entry))) {
				return entry;
			}
		}
		return null;
	}

	private static boolean update(long oneIdx, Object entry, Class<?> type) {
		if (at(oneIdx, type) == null) {
			return result(false, Contact.PBE_NOT_FOUND);
		}
		Object copy = ShadowLogicInterface.copy(entry);
		setIndex(copy, oneIdx);
		entries.put(oneIdx, copy);
		TalkListenerManager.OnPhoneBookEvent();
		return result(true, 0);
	}

	private static boolean delete(long oneIdx, Class<?> type) {
		if (at(oneIdx, type) == null) {
			return result(false, Contact.PBE_NOT_FOUND);
		}
		entries.remove(oneIdx);
		TalkListenerManager.OnPhoneBookEvent();
		return result(true, 0);
	}

	private static String displayName(Object entry) {
		return entry instanceof dataContact ? ((dataContact) entry).m_strDisplayName
				: ((dataConferenceContact) entry).m_strDisplayName;
	}

	private static boolean contains(String value, String text) {
		return value != null && value.contains(text == null ? "" : text);
	}

	private static PhoneBookData entry(int type, String name, String number, long index) {
		PhoneBookData data = new PhoneBookData();
		data.m_eType = type;
		data.m_strUserName = name;
		data.m_strUserNumber = number;
		data.m_nativeData = index;
		return data;
	}

	@Implementation
	protected static int getErrorCode() {
		return errorCode;
	}

	@Implementation
	protected static boolean addContact(dataContact data) {
		return add(data, dataContact.class);
	}

	@Implementation
	protected static boolean updateContact(long oneIdx, dataContact data) {
		return update(oneIdx, data, dataContact.class);
	}

	@Implementation
	protected static boolean deleteContact(long lCallLogOneIdx) {
		return delete(lCallLogOneIdx, dataContact.class);
	}

	@Implementation
	protected static void deleteAllContact() {
		entries.values().removeIf(e -> e instanceof dataContact);
		TalkListenerManager.OnPhoneBookEvent();
	}

	@Implementation
	protected static dataContact toContactData(long oneIdx) {
		return ShadowLogicInterface.copy(at(oneIdx, dataContact.class));
	}

	@Implementation
	protected static dataContact searchContactByName(String strName) {
		return ShadowLogicInterface.copy(byName(strName, dataContact.class));
	}

	@Implementation
	protected static dataContact searchContactByNumber(String strNumber) {
		for (dataContact contact : all(dataContact.class)) {
			for (PhoneNumPair number : contact.m_listNumber == null ? new PhoneNumPair[0] : contact.m_listNumber) {
				if (number.m_strNum != null && number.m_strNum.equals(strNumber)) {
					return ShadowLogicInterface.copy(contact);
				}
			}
		}
		return null;
	}

	/** Serves searchContact, searchContactList and searchLocalContact: name or a number contains text. */
	@Implementation
	protected static PhoneBookData[] searchLocalContact(String strKeyWord) {
		List<PhoneBookData> found = new ArrayList<>();
		for (dataContact contact : all(dataContact.class)) {
			PhoneNumPair[] numbers = contact.m_listNumber == null ? new PhoneNumPair[0] : contact.m_listNumber;
			boolean match = contains(contact.m_strDisplayName, strKeyWord);
			for (PhoneNumPair number : numbers) {
				match |= contains(number.m_strNum, strKeyWord);
			}
			if (match) {
				found.add(entry(Contact.PBDT_CONTACT, contact.m_strDisplayName,
						numbers.length > 0 ? numbers[0].m_strNum : null, contact.m_nativeData));
			}
		}
		return found.toArray(new PhoneBookData[0]);
	}

	@Implementation
	protected static PhoneBookData[] searchContact(String str_number) {
		return searchLocalContact(str_number);
	}

	@Implementation
	protected static PhoneBookData[] searchContactList(String str_number) {
		return searchLocalContact(str_number);
	}

	@Implementation
	protected static boolean addConferenceContact(dataConferenceContact data) {
		return add(data, dataConferenceContact.class);
	}

	@Implementation
	protected static boolean updateConferenceContact(long oneIdx, dataConferenceContact data) {
		return update(oneIdx, data, dataConferenceContact.class);
	}

	@Implementation
	protected static void deleteConferenceContact(long lCallLogOneIdx) {
		delete(lCallLogOneIdx, dataConferenceContact.class);
	}

	@Implementation
	protected static dataConferenceContact toConferenceContactData(long oneIdx) {
		return ShadowLogicInterface.copy(at(oneIdx, dataConferenceContact.class));
	}

	@Implementation
	protected static dataConferenceContact searchConferenceContactByName(String strName) {
		return ShadowLogicInterface.copy(byName(strName, dataConferenceContact.class));
	}

	@Implementation
	protected static PhoneBookData[] searchCallLog(int type, String strKeyWord) {
		List<PhoneBookData> found = new ArrayList<>();
		for (dataCallLog log : all(dataCallLog.class)) {
			if ((log.m_iType & type) != 0
					&& (contains(log.m_strName, strKeyWord) || contains(log.m_strNumber, strKeyWord))) {
				found.add(entry(Contact.PBDT_CALL_LOG, log.m_strName, log.m_strNumber, log.m_nativeData));
			}
		}
		return found.toArray(new PhoneBookData[0]);
	}

	@Implementation
	protected static dataCallLog toCallLog(long oneIdx) {
		return ShadowLogicInterface.copy(at(oneIdx, dataCallLog.class));
	}

	/** The stand-in makes no conference calls, so there is no conference log. */
	@Implementation
	protected static dataConferenceLog toConferenceLog(long oneIdx) {
		return null;
	}

	@Implementation
	protected static void deleteCallLog(long lCallLogOneIdx) {
		delete(lCallLogOneIdx, dataCallLog.class);
	}

	@Implementation
	protected static void deleteAllCallLog(int iType) {
		entries.values().removeIf(e -> e instanceof dataCallLog && (((dataCallLog) e).m_iType & iType) != 0);
		TalkListenerManager.OnPhoneBookEvent();
	}

	@Implementation
	protected static void deleteConferenceCallLog(long lCallLogOneIdx) {
		delete(lCallLogOneIdx, dataConferenceLog.class);
	}

	@Implementation
	protected static void resetMissCallCount() {
		missedCalls = 0;
	}

	@Implementation
	protected static PhoneBookData[] searchLdapContact(String strKeyWord) {
		return new PhoneBookData[0];
	}

	@Implementation
	protected static boolean isCloudContactAvaliable() {
		return false;
	}

	@Implementation
	protected static PhoneBookData[] searchCloudContact(String strKeyWord) {
		return new PhoneBookData[0];
	}
}
