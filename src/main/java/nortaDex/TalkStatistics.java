package nortaDex;

/**
 * Per-call statistics snapshot; every figure is kept as a preformatted string, so any arithmetic
 * needs parsing first.
 */
public class TalkStatistics
{
	/**
	 * Identifies the call these figures belong to.
	 */
	public int	  m_iCallID;
	public String m_strName;				// 呼叫对端名称
	public String m_strNumber;			// 呼叫对端号码
	public String m_strProtocol;			// 呼叫协议(H323/SIP)
	/**
	 * Held as a string like the other fields; no format is enforced here.
	 */
	public String m_strUserAgent;

	// 视频发送统计
	public String m_strVideoResolutionSend;	// 视频发送分辨率
	public String m_strVideoCodecSend;		// 视频发送编码器
	public String m_strVideoBandwidthSend;	// 视频发送带宽
	public String m_strVideoFrameRateSend;	// 视频发送帧率
	public String m_strVideoJitterSend;		// 不平滑度(抖动)
	public String m_strVideoTotalLostSend;	// 总的包丢失个数
	public String m_strVideoLostPercentSend;	// 丢包率(%)

	// 视频接收统计
	public String m_strVideoResolutionRecv;	// 视频接收分辨率
	public String m_strVideoCodecRecv;		// 视频接收编码器
	public String m_strVideoBandwidthRecv;	// 视频接收带宽
	public String m_strVideoFrameRateRecv;	// 视频接收帧率
	public String m_strVideoJitterRecv;		// 不平滑度(抖动)
	public String m_strVideoTotalLostRecv;	// 总的包丢失个数
	public String m_strVideoLostPercentRecv;	// 丢包率(%)

	/**
	 * Share stream figures exist for the receive side only, with no jitter or loss fields.
	 */
	public String m_strShareResolutionRecv;	// 接收辅流分辨率
	public String m_strShareCodecRecv;		// 接收辅流编码器
	public String m_strShareBandWidthRecv;	// 接收辅流带宽
	public String m_strShareFrameRateRecv;	// 接收辅流帧率

	// 音频发送统计
	public String m_strAudioCodecSend;		// 音频发送编码器
	public String m_strAudioBandwidthSend;	// 音频发送带宽
	public String m_strAudioSampleRateSend;	// 音频发送采样率
	public String m_strAudioJitterSend;		// 音频不平滑度(抖动)
	public String m_strAudioTotalLostSend;	// 音频总的包丢失个数
	public String m_strAudioLostPercentSend;	// 音频丢包率(%)

	// 音频接收统计
	public String m_strAudioCodecRecv;		// 音频接收编码器
	public String m_strAudioBandwidthRecv;	// 音频接收带宽
	public String m_strAudioSampleRateRecv;	// 音频接收采样率
	public String m_strAudioJitterRecv;		// 音频不平滑度(抖动)
	public String m_strAudioTotalLostRecv;	// 音频总的包丢失个数
	public String m_strAudioLostPercentRecv;	// 音频丢包率(%)

	// 整体带宽统计
	public String m_strTotalBandwidthSend;	// 总的发送带宽
	public String m_strTotalBandwidthRecv;	// 总的接收带宽

}
