package nortaDex;

/**
 * Plain record of one phone book entry: its kind, user name and number, plus a long value. Each
 * nonzero kind constant is a separate bit.
 */
public class PhoneBookData {
	
	public static final int PBDT_UNKNOW             = 0x00;
	public static final int PBDT_CALL_LOG			= 0x01;
	public static final int PBDT_CONFERENCE_LOG		= 0x02;
	public static final int PBDT_CONTACT			= 0x04;
	public static final int PBDT_CONFERENCE_CONTACT	= 0x08;
	public static final int PBDT_LDAP_CONTACE		= 0x0100;
	public static final int PBDT_CLOUD_CONTACE		= 0x0200;
	public int m_eType;
	
	public String m_strUserName;
	public String m_strUserNumber;
	public long m_nativeData;
}
