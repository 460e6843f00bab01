/*
 * Holds an H.323 account's settings: enable flag, state, name, extension, gatekeeper identity,
 * verification credentials, two server address and port pairs, an H.460 flag and the gatekeeper
 * mode.
 */
package nortaDex;

public class H323AccountProfile
{	
	public boolean m_bEnable;
	public int m_iState;
	public String m_strH323Name;
	public String m_strExtension;
	public String m_strGatekeeperID;
	public boolean m_bGatekeeperVerify;
	public String m_strGatekeeperUsername;
	public String m_strGatekeeperPassword;
	/**
	 * The primary and secondary gatekeeper addresses each keep their own port field.
	 */
	public String m_GatekeeperServer1;
	public int m_GatekeeperServer1Port;
	public String m_GatekeeperServer2;
	public int m_GatekeeperServer2Port;
	public boolean m_bH460Active;
	
	public static final int GT_DISABLE = 0;
	public static final int GT_AUTO = 1;
	public static final int GT_MANUAL = 2;
	public int m_GatekeeperType; ///< 0/disable, 1/auto, 2/manual
}
