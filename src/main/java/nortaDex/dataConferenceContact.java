package nortaDex;

/**
 * Fields have package access only, so only nortaDex classes can set them.
 */
public class dataConferenceContact {
	
	String m_strDisplayName;
	String m_listNumber[];
	long m_nativeData;
	
}
