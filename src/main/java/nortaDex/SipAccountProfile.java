package nortaDex;

/**
 * Mutable holder for one SIP account's settings and registration state, exchanged with the native
 * layer through LogicInterface.getSipProfile and setSipProfile.
 */
public class SipAccountProfile {
	final int T_UDP = 0;
	final int T_TCP = 1;
	final int T_TLS = 2;
	
	public boolean m_bEnable;
	public String m_strUserName;
	public String m_strDisplayName;
	public String m_strRegisterName;
	public String m_strAuthName;
	public String m_strPassword;
	public String m_strServer;
	public int m_iPort;
	public boolean m_bEnableOutbound;
	public String m_strOutboundServer;
	public int m_iOutboundPort;
	public int m_iTransPort;
	public int m_iServerExpires;
	
	/**
	 * Registration states run from -1 to 6. m_iState is a plain int, so nothing here limits it to
	 * these values.
	 */
	public static final int VoipRegUnknow		= -1;
	public static final int VoipRegDisable 		= 0;
	public static final int VoipRegReging 		= 1;
	public static final int VoipRegReged		= 2;
	public static final int VoipRegRegFail 		= 3;
	public static final int VoipRegUnReging 	= 4;
	public static final int VoipRegUnReged 		= 5;
	public static final int VoipRegRegedOnBoot	= 6;
	
	public int m_iState;
}
