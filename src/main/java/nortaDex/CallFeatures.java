/*
 * Plain data holder for a call's type, site name, and uplink and downlink bandwidth.
 */
package nortaDex;

public class CallFeatures {
    public String m_strCallType;
    public String m_strSiteName;
    public int m_iUplinkBandwidth;
    public int m_iDownlinkBandwidth;
}
