/*
 * Holds one call-log entry: direction and stream type, cloud flag, peer name, number and server,
 * protocol, account, duration, tick, linked contact and native data.
 */
package nortaDex;

public class dataCallLog 
{
	/**
	 * CLT direction codes are distinct bits, so they can be ORed into a filter mask.
	 */
	public  static final int CLT_UNKNOW		    = 0x00;
	public  static final int CLT_OUTGOING		= 0x01;
	public  static final int CLT_INCOMING		= 0x02;
	public  static final int CLT_MISSCALL		= 0x04;
	public  static final int CLT_CONFERENCE		= 0x08;
	/**
	 * 0x01|0x02|0x04|0x08 = 0x0F, a mask that selects every direction.
	 */
	public  static final int CLT_ALL			= CLT_OUTGOING|CLT_INCOMING|CLT_MISSCALL|CLT_CONFERENCE;

	/**
	 * Stream type codes are plain values 0 to 2, not bits.
	 */
	public  static final int CLST_UNKNOW		= 0x00;
	public  static final int CLST_AUDIO		 	= 0x01;
	public  static final int CLST_VIDEO		 	= 0x02;

	public int m_iType;
	public int m_iStreamType;
	public boolean m_bCloudCallLog;
	public String m_strName;
	public String m_strNumber;
	public String m_strServer;
	public int m_uProtocol;
	public int m_nAccountId;
	public int m_nDuration;
	public long m_tickBorn;
	public dataContact m_objContact;
	public long m_nativeData;

	public String m_strCloudName;
	
	
}
