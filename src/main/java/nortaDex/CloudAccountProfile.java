/*
 * Holds a cloud account's user name, state code and error message; the five Cloud constants are
 * state codes 0 to 4.
 */
package nortaDex;

public class CloudAccountProfile {
	public String m_strUserName;
	public int m_iState;
	public String m_strErrorMsg;
	
	public static final int CloudLogUnknow = 0;
	public static final int CloudLoging = 1;
	public static final int CloudLoged = 2;
	public static final int CloudDisable = 3;
	public static final int CloudOffline = 4;
}
