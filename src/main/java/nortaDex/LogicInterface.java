package nortaDex;

import android.content.Context;
import android.util.Log;
import android.view.Surface;
import android.view.WindowManager;

/**
 * Java side of the native call, account, config, camera and cloud-login API; every method except
 * UpdateCapturedOrientationAuto is static native and has its body in the native library.
 */
public class LogicInterface {
	
	//多点视频类型
	public static final int VT_UNKNOW			= 0x00;	
	public static final int VT_LOCAL			= 0x01;
	public static final int VT_REMOTE			= 0x02;
	public static final int VT_SHARE_SEND		= 0x03;
	public static final int VT_SHARE_RECV		= 0x04;
	
	
	/**
	 * 呼叫类型
	 */
	public static final int PROTOCOL_H323 = 0x01;
	public static final int PROTOCOL_SIP = 0x02;
	public static final int PROTOCOL_AUTO = 0x03;
	
	/**
	 * 配置变量类型
	 */
	public static final int CKT_STR = 0;
	/**
	 * Values passed as the Type argument of getConfig and setConfig; the Value and DefaultValue
	 * are always strings whatever the type.
	 */
	public static final int CKT_INT = 1;
	public static final int CKT_FLOAT = 2;
	
	/**
	 * 发起一次双方通信
	 * @param iAccount 使用的帐号
	 * @param bVideo 发起视频还是语音
	 * @param strNumber 呼叫的号码
	 * @return
	 */
	public static native int makeCall(int iAccount, boolean bVideo, String strNumber);
	
	public static native int redial(boolean bVideo, String strNumber);
	
	public static native int sipRedial(boolean bVideo, int iAccount, String strNumber);
	
	public static native int h323Redial(boolean bVideo, String strNumber, String strAlias);
	
	/**
	 * 接听一次双方通信
	 * @param iCallID
	 * @return
	 */
	public static native boolean answer(int iCallID);
	
	/**
	 * 拒绝一次双方通信
	 * @param iCallID
	 * @return
	 */
	public static native boolean refuseCall(int iCallID);
	
	/**
	 * 挂断一次双方通信
	 * @param iCallID
	 */
	public static native void hangup(int iCallID);
	
	/**
	 * 保持一次双方通信
	 * @param iCallID
	 */
	public static native void hold(int iCallID);
	
	/**
	 * 解除保持一次双方通信
	 * @param iCallID
	 */
	public static native void unHold(int iCallID);
	
	/**
	 * 静音一次双方通信
	 * @param iCallID
	 */
	public static native void mute(int iCallID);
	
	/**
	 * 解除一次双方通信的静音
	 * @param iCallID
	 */
	public static native void unMute(int iCallID);
	
	/**
	 * 设置应用程序的前后台状态
	 * @param bForeground 当前应用程序是前台还是后台
	 */
	public static native void setApplicationForeground(boolean bForeground);
	
	/**
	 * 设置系统声音
	 * @param iVolume 范围从0到100
	 */
	public static native void setVolumn(int iVolume);
	
	/**
	 * 在通信中发送dtmf,必须在发起或接听成功以后才能够发送
	 * @param iCallID
	 * @param iDTMF
	 */
	public static native void sendDTMF(int iCallID, int iDTMF);
	
	/**
	 * 只是播放按钮音，无其他控制。获取到按钮可以直接调用
	 * @param iDTMF
	 */
	public static native void playDTMF(int iDTMF);
	
	/**
	 * 获取一次双方通信中的相关信息
	 * @param iCallID
	 * @return
	 */
	public static native TalkData getCallData(int iCallID);
	
	/**
	 * 获取系统通信的一般说明
	 * @return
	 */
	public static native CallFeatures getCallFeatures();
	
	/**
	 * 获取双方通信中的统计信息
	 * @param iCallID
	 * @return
	 */
	public static native TalkStatistics getCallStatistics(int iCallID);
	
	/**
	 * 设置系统通信的一般说明
	 * @param objFeatures
	 * @return
	 */
	public static native boolean setCallFeatures(CallFeatures objFeatures);
	
	/**
	 * 获取帐号的配置信息
	 * @param iAccountID
	 * @return
	 */
	public static native SipAccountProfile getSipProfile(int iAccountID);
	
	/**
	 * 获取H323的配置信息
	 * @return
	 */
	public static native H323AccountProfile getH323Profile();

	/**
	 * 获取云账户的配置信息
	 * @return
	 */
	public static native CloudAccountProfile getCloudProfile();
	
	/**
	 * 设置帐号的配置信息
	 * @param iAccountID
	 * @param objProfile
	 */
	public static native void setSipProfile(int iAccountID, SipAccountProfile objProfile);
	
	/**
	 * 设置H323的配置信息
	 * @param objProfile
	 */
	public static native void setH323Profile(H323AccountProfile objProfile);
	
	/**
	 * 设置免打扰状态
	 * @return 设置成功与否
	 */
	public static native boolean setDNDOn();
	
	/**
	 * 获取免打扰状态
	 * @return
	 */
	public static native boolean isDndOn();
	
	/**
	 * 取消免打扰状态
	 * @return 取消成功与否
	 */
	public static native boolean setDNDOff();
	
	/**
	 * 获取帐号注册状态
	 * @param iAccountID
	 * @return
	 */
	public static native int getSipAccountState(int iAccountID);
	
	/**
	 * 获取H323帐号注册状态
	 * @return
	 */
	public static native int getH323AccountState();
	
	/**
	 * 获取手机的本地IP地址
	 * @return
	 */
	public static native String getLocalIP();
	
	/**
	 * 获取cfg里的配置信息
	 * @param Section 段的名称
	 * @param Key 配置项的名称
	 * @param Type 配置项的类型且有三种 0是字符串，1是整数，2是浮点数 ,可以用前面的常量
	 * @param DefaultValue 默认值
	 * @return
	 */
	public static native String getConfig(String Section, String Key, int Type, String DefaultValue);
	
	/**
	 * 设置cfg里的配置信息
	 * @param Section 段的名称
	 * @param Key 配置项的名称
	 * @param Type 配置项的类型且有三种 0是字符串，1是整数，2是浮点数 ,可以用前面的常量
	 * @param Value 新的值
	 * @param FileName 需要保存的配置文件
	 * @return
	 */
	public static native boolean setConfig(String Section, String Key, int Type, String Value, String FileName);
	
	/**
	 * 开始向远端传送本地视频画面
	 * @param iCallID
	 */
	public static native void startVideo(int iCallID);
	
	/**
	 * 停止向远端传送本地视频画面
	 * @param iCallID
	 */
	public static native void stopVideo(int iCallID);
	
	public static native void resetCamera();
	
	/**
	 * 关闭向远端发送本地视频,包括停止and停止采集摄像头数据
	 * @param iCallID
	 */
	public static native void muteVideo(int iCallID);
	
	/**
	 * 开启向远端发送本地视频,包括开始and开始采集摄像头数据
	 * @param iCallID
	 */
	public static native void unMuteVideo(int iCallID);
	
	/**
	 * 改变多点视频窗口的显示
	 * @param iLayout
	 * @param iCallID
	 * @param objSender
	 */
	public static native void setLayout(int iLayout, int iCallID, Object objSender);
	
	/**
	 * 根据当前屏幕的旋转角度，通知底层视频采集的方向
	 */
    public static void UpdateCapturedOrientationAuto()
    {
    	 // Without a Context the display rotation cannot be read, so the native side keeps its
    	 // previous capture orientation.
    	 Context objContext = JavaInterface.getInstance().getContext();
    	if(objContext == null)
    	{
    		return;
    	}
		 WindowManager winManager = (WindowManager)objContext.getSystemService(Context.WINDOW_SERVICE);
		 // getRotation returns one of the Surface.ROTATION_* values 0..3, each a quarter turn
		 // counter-clockwise, mapped below to degrees.
		 int iRotate = winManager.getDefaultDisplay().getRotation();
		 // Any rotation outside 0..3 leaves this at 0, so the capture is reported as upright.
		 int iOrientation = 0;
		 switch (iRotate)
		 {
		 case Surface.ROTATION_0:
			iOrientation = 0;
		 break;
		 case Surface.ROTATION_90:
			// Surface.ROTATION_90 becomes 90 degrees; the native side receives degrees,
			// not the rotation index.
			iOrientation = 90;
		 break;
		 case Surface.ROTATION_180:
			iOrientation = 180;
		 break;
		 case Surface.ROTATION_270:
			iOrientation = 270;
		 break;
		 }
		 Log.e("LogicInterface", "UpdateCapturedOrientationAuto iOrientation:" + iOrientation);
		 // Pushes the derived angle, for example rotation index 3 becomes 270, to the native
		 // layer.
		 UpdateCapturedOrientation(iOrientation);

    }
    
	/**
	 * Java端通知底层视频图的方向
	 * @param iOrientation
	 */
    public static native void UpdateCapturedOrientation(int iOrientation);
    
	/**
	 * 通知底层网络已变化
	 */
	public static native void notifyNetworkChanged();
	
	/**
	 * 设置音频模式
	 * @param iAudioMode
	 */
	public static native void setAudioMode(int iAudioMode);
	
	/**
	 * 获取手机摄像头列表
	 * @return
	 */
	public static native cameraDevice[] getCameraList();
	
	/**
	 * 切换手机视频画面
	 * @param cameralID
	 */
	public static native void switchCamera(String cameralID);

	/**
	 * 使用pincode登录到云
	 * @param strPincode
	 * @return
	 */
	public static native boolean cloudLoginByPincode(String strPincode);
	/**
	 * 使用user和password登录到云
	 * @param strUser
	 * @param strPassword
	 * @param bRemberPwd
	 * @return
	 */
	public static native boolean cloudLoginByUserAndPassword(String strUser, String strPassword,boolean bRemberPwd);
	/**
	 * 取消当前正在进行的登录
	 */
	public static native void cloudCancelLogin();
	/**
	 * 获取登录历史用户列表
	 */
	public static native String[] cloudGetHistroyUserList();
	/**
	 * 根据用户信息获取密码
	 */
	public static native String cloudGetPasswordByUser(String strUser);
	
	/**
	 * 删除某一用户
	 */
	public static native void cloudDeleteUser(String strUser);
	/**
	 * 版本升级，去除旧版本字段，设置默认值
	 */
	public static native void upgradeConfig(String strOldVersion, String strNewVersion);
	
}
