/*
 * Declares phone book and call log codes along with native entry points that search, read, add,
 * update and delete contacts, conference contacts and call logs. Records are addressed by long
 * index values and come back as data objects or PhoneBookData arrays. The native side also reports
 * an error code through getErrorCode. Nothing here holds state; every operation is a static native
 * call.
 */
package nortaDex;

public class Contact {

	/**
	 * Data type values are distinct powers of two, so they can be combined as bit flags.
	 */
	public static final int PBDT_UNKNOW = 0;
	public static final int PBDT_CALL_LOG = 1;
	public static final int PBDT_CONFERENCE_LOG = 2;
	public static final int PBDT_CONTACT = 4;
	public static final int PBDT_CONFERENCE_CONTACT = 8;
	public static final int PBDT_LDAP_CONTACE = 256;
	public static final int PBDT_CLOUD_CONTACE = 512;

	/**
	 * Result codes for phone book operations.
	 */
	public static final int PBE_SUCCESS = 0;
	public static final int PBE_ALREAD_EXIST = 1;
	public static final int PBE_DATA_FULL = 2;
	public static final int PBE_NOT_FOUND = 3;

	/**
	 * Enum ordinals run from 0 to 4 and differ from the int CLT values below, so an ordinal does
	 * not convert to those flags.
	 */
	public enum CallLogType {
		CLT_OUTGOING, CLT_INCOMING, CLT_MISSCALL, CLT_CONFERENCE, CLT_ALL
	};

	public static final int CLT_UNKNOW = 0;
	public static final int CLT_OUTGOING = 1;
	public static final int CLT_INCOMING = 2;
	public static final int CLT_MISSCALL = 4;
	public static final int CLT_CONFERENCE = 8;
	/**
	 * OR of the four flags: 1|2|4|8 = 15.
	 */
	public static final int CLT_ALL = CLT_OUTGOING | CLT_INCOMING
			| CLT_MISSCALL | CLT_CONFERENCE;

	/**
	 * Empty body that takes one parameter of each of the eight primitive types.
	 */
	void test(boolean b, byte bt, char c, short s, int i, long l, float f, double db) {}

    public static native int getErrorCode();
    /**
     * Each converter turns a record index into the matching data object.
     */
    public static native dataContact toContactData(long oneIdx);
    public static native dataConferenceContact toConferenceContactData(long oneIdx);
    public static native dataCallLog toCallLog(long oneIdx);
    public static native dataConferenceLog toConferenceLog(long oneIdx);

    /**
     * Keyword and number searches return arrays; the by-name and by-number lookups return a single
     * record.
     */
    public static native PhoneBookData[] searchContact(String str_number);
    public static native PhoneBookData[] searchContactList(String str_number);
    public static native dataContact searchContactByName(String strName);
    public static native dataContact searchContactByNumber(String strNumber);
    public static native PhoneBookData[] searchLocalContact(String strKeyWord);
    public static native dataConferenceContact searchConferenceContactByName(String strName);
    public static native PhoneBookData[] searchLdapContact(String strKeyWord);
    public static native PhoneBookData[] searchCallLog(int type, String strKeyWord);

    /**
     * Add and update report success as a boolean; the delete calls differ, some returning a
     * boolean and some nothing.
     */
    public static native boolean addContact(dataContact data);
    public static native boolean updateContact(long oneIdx, dataContact data);
    public static native boolean deleteContact(long lCallLogOneIdx);
    public static native void deleteAllContact();
    public static native boolean addConferenceContact(dataConferenceContact data);
    public static native boolean updateConferenceContact(long oneIdx, dataConferenceContact data);
    public static native void deleteConferenceContact(long lCallLogOneIdx);

    public static native void deleteCallLog(long lCallLogOneIdx);
    public static native void deleteAllCallLog(int iType);
    public static native void deleteConferenceCallLog(long lCallLogOneIdx);
    public static native void resetMissCallCount();

//cloud
    public static native boolean isCloudContactAvaliable();
    /**
     * Searches cloud contacts by keyword.
     */
    public static native PhoneBookData[] searchCloudContact(String strKeyWord);
}
