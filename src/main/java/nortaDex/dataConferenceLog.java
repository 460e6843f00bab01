/*
 * Package-private record of a conference log entry: duration, tick, numbers, linked conference
 * contact and native data.
 */
package nortaDex;

public class dataConferenceLog {
	
	int m_nDuration;
	int m_tickBorn;
	String m_listNumber[];
	dataConferenceContact m_objConferenceContact;
	long m_nativeData;
}
