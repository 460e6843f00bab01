// Stand-in for the native library logicService (LogicInterface's natives), used under
// Robolectric only: no network, no codecs; every result comes from the caller's input.
package nortaDex;

import android.content.Context;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.util.Log;

import com.lanvilio.media.ShadowVideoMediaManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;

@Implements(LogicInterface.class)
public class ShadowLogicInterface {
	/** The factory cfg file that ships in assets/config. */
	static final String CFG_FILE = "talk.cfg";
	static final String CALL_FEATURES = "CallFeatures";
	private static final String TAG = "logicService";

	/** A call in the table: the engine's TalkData and what the phone book needs when it ends. */
	static class Call {
		TalkData data = new TalkData();
		boolean outgoing;
		long born = System.currentTimeMillis();
		long established;
	}

	private static final Map<Integer, Call> calls = new LinkedHashMap<>();
	private static int nextCallId = 1;
	private static boolean dnd;
	private static final Map<Integer, SipAccountProfile> sipProfiles = new HashMap<>();
	private static H323AccountProfile h323Profile;
	private static CloudAccountProfile cloud = new CloudAccountProfile();

	@Resetter
	public static void reset() {
		calls.clear();
		nextCallId = 1;
		dnd = false;
		sipProfiles.clear();
		h323Profile = null;
		cloud = new CloudAccountProfile();
	}

	/**
	 * A deep copy of the project's data objects and arrays, as the engine hands the Java side new
	 * objects each time; anything else, such as a String, is shared.
	 */
	@SuppressWarnings("unchecked")
	public static <T> T copy(T from) {
		if (from == null) {
			return null;
		}
		Class<?> type = from.getClass();
		if (type.isArray()) {
			Object array = Array.newInstance(type.getComponentType(), Array.getLength(from));
			for (int i = 0; i < Array.getLength(from); i++) {
				Array.set(array, i, copy(Array.get(from, i)));
			}
			return (T) array;
		}
		if (!type.getName().startsWith("nortaDex.") && !type.getName().startsWith("com.lanvilio.")) {
			return from;
		}
		try {
			T to = (T) type.getDeclaredConstructor().newInstance();
			for (Field field : type.getDeclaredFields()) {
				if (Modifier.isStatic(field.getModifiers()) || Modifier.isFinal(field.getModifiers())
						|| field.isSynthetic() || field.getName().startsWith("__")) {
					continue;
				}
				field.setAccessible(true);
				field.set(to, copy(field.get(from)));
			}
			return to;
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	private static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	private static int newCall(String number, String name, int account, int protocol, boolean video, int state) {
		Call call = new Call();
		int id = nextCallId++;
		call.data.m_iCallID = id;
		call.data.m_strRemoteUserName = number;
		call.data.m_strRemoteDisplayName = name;
		call.data.m_iAccountID = account;
		call.data.m_iProtocol = protocol;
		call.data.m_isVideoTalking = video;
		call.data.m_isAudioTalking = true;
		call.data.m_bDND = dnd;
		call.data.m_iCallState = state;
		calls.put(id, call);
		return id;
	}

	private static int callOut(String number, String name, int account, int protocol, boolean video) {
		if (number == null || number.isEmpty()) {
			return -1;
		}
		int id = newCall(number, name, account, protocol, video, TalkData.CS_CONNECTING);
		calls.get(id).outgoing = true;
		TalkListenerManager.OnCalling(copy(calls.get(id).data), 0);
		return id;
	}

	/** A far end calls in: played only by a test or the start. Returns the new call id. */
	public static int incomingCall(String number, boolean autoAnswer) {
		int id = newCall(number, number, 0, LogicInterface.PROTOCOL_SIP, false, TalkData.CS_RINGING);
		if (dnd) {
			end(id, TalkLogicEvent.CallFinishEvent.FR_REFUSED, false);
		} else {
			TalkListenerManager.OnIncomingCall(copy(calls.get(id).data), autoAnswer ? 1 : 0);
		}
		return id;
	}

	/** Ends a call that is still on, logs it in the phone book, and tells the listener if asked. */
	private static void end(int id, int reason, boolean tell) {
		Call call = calls.get(id);
		if (call == null || call.data.m_iCallState == TalkData.CS_FINISHED) {
			return;
		}
		int type = call.outgoing ? Contact.CLT_OUTGOING
				: call.established > 0 ? Contact.CLT_INCOMING : Contact.CLT_MISSCALL;
		int seconds = call.established > 0 ? (int) ((System.currentTimeMillis() - call.established) / 1000) : 0;
		call.data.m_iCallState = TalkData.CS_FINISHED;
		call.data.m_isTalking = false;
		call.data.m_bShutdownByLocal = tell;
		ShadowContact.logCall(call.data, type, call.born, seconds);
		if (tell) {
			TalkListenerManager.OnFinish(id, reason, 0);
		}
	}

	/** Changes a call that is on and tells the listener; unknown ids do nothing. */
	private static void change(int id, Consumer<TalkData> how) {
		Call call = calls.get(id);
		if (call != null && call.data.m_iCallState != TalkData.CS_FINISHED) {
			how.accept(call.data);
			TalkListenerManager.OnCallDataChanged(id);
		}
	}

	@Implementation
	protected static int makeCall(int iAccount, boolean bVideo, String strNumber) {
		return callOut(strNumber, strNumber, iAccount, LogicInterface.PROTOCOL_SIP, bVideo);
	}

	@Implementation
	protected static int redial(boolean bVideo, String strNumber) {
		return callOut(strNumber, strNumber, 0, LogicInterface.PROTOCOL_SIP, bVideo);
	}

	@Implementation
	protected static int sipRedial(boolean bVideo, int iAccount, String strNumber) {
		return callOut(strNumber, strNumber, iAccount, LogicInterface.PROTOCOL_SIP, bVideo);
	}

	@Implementation
	protected static int h323Redial(boolean bVideo, String strNumber, String strAlias) {
		return callOut(strNumber, strAlias, 0, LogicInterface.PROTOCOL_H323, bVideo);
	}

	@Implementation
	protected static boolean answer(int iCallID) {
		Call call = calls.get(iCallID);
		if (call == null || call.data.m_iCallState != TalkData.CS_RINGING) {
			return false;
		}
		call.data.m_iCallState = TalkData.CS_TALKING;
		call.data.m_isTalking = true;
		call.established = System.currentTimeMillis();
		TalkListenerManager.OnCallEstablish(copy(call.data));
		return true;
	}

	@Implementation
	protected static boolean refuseCall(int iCallID) {
		Call call = calls.get(iCallID);
		if (call == null || call.data.m_iCallState != TalkData.CS_RINGING) {
			return false;
		}
		end(iCallID, TalkLogicEvent.CallFinishEvent.FR_REFUSED, true);
		return true;
	}

	@Implementation
	protected static void hangup(int iCallID) {
		end(iCallID, TalkLogicEvent.CallFinishEvent.FR_NO_ERROR, true);
	}

	@Implementation
	protected static void hold(int iCallID) {
		change(iCallID, d -> d.m_bHold = true);
	}

	@Implementation
	protected static void unHold(int iCallID) {
		change(iCallID, d -> d.m_bHold = false);
	}

	@Implementation
	protected static void mute(int iCallID) {
		change(iCallID, d -> d.m_bMute = true);
	}

	@Implementation
	protected static void unMute(int iCallID) {
		change(iCallID, d -> d.m_bMute = false);
	}

	@Implementation
	protected static void startVideo(int iCallID) {
		change(iCallID, d -> d.m_isVideoTalking = true);
	}

	@Implementation
	protected static void stopVideo(int iCallID) {
		change(iCallID, d -> d.m_isVideoTalking = false);
	}

	@Implementation
	protected static void muteVideo(int iCallID) {
		change(iCallID, d -> d.m_isVideoTalking = false);
	}

	@Implementation
	protected static void unMuteVideo(int iCallID) {
		change(iCallID, d -> d.m_isVideoTalking = true);
	}

	@Implementation
	protected static void playDTMF(int iDTMF) {
		if (iDTMF >= 0 && iDTMF <= 11) {
			new ToneGenerator(AudioManager.STREAM_DTMF, ToneGenerator.MAX_VOLUME).startTone(iDTMF, 150);
		}
	}

	@Implementation
	protected static void sendDTMF(int iCallID, int iDTMF) {
		Call call = calls.get(iCallID);
		if (call != null && call.data.m_iCallState == TalkData.CS_TALKING) {
			playDTMF(iDTMF);
		}
	}

	@Implementation
	protected static TalkData getCallData(int iCallID) {
		Call call = calls.get(iCallID);
		return call == null ? null : copy(call.data);
	}

	@Implementation
	protected static TalkStatistics getCallStatistics(int iCallID) {
		Call call = calls.get(iCallID);
		if (call == null) {
			return null;
		}
		TalkStatistics statistics = new TalkStatistics();
		statistics.m_iCallID = iCallID;
		statistics.m_strName = call.data.m_strRemoteDisplayName;
		statistics.m_strNumber = call.data.m_strRemoteUserName;
		statistics.m_strProtocol = call.data.m_iProtocol == LogicInterface.PROTOCOL_H323 ? "H323" : "SIP";
		return statistics;
	}

	@Implementation
	protected static boolean setDNDOn() {
		dnd = true;
		return true;
	}

	@Implementation
	protected static boolean setDNDOff() {
		dnd = false;
		return true;
	}

	@Implementation
	protected static boolean isDndOn() {
		return dnd;
	}

	@Implementation
	protected static void setVolumn(int iVolume) {
		AudioManager audio = (AudioManager) context().getSystemService(Context.AUDIO_SERVICE);
		int max = audio.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);
		audio.setStreamVolume(AudioManager.STREAM_VOICE_CALL, max * iVolume / 100, 0);
	}

	@Implementation
	protected static void setAudioMode(int iAudioMode) {
		((AudioManager) context().getSystemService(Context.AUDIO_SERVICE)).setMode(iAudioMode);
	}

	@Implementation
	protected static void setApplicationForeground(boolean bForeground) {
		Log.i(TAG, "setApplicationForeground " + bForeground);
	}

	@Implementation
	protected static void setLayout(int iLayout, int iCallID, Object objSender) {
		Log.i(TAG, "setLayout " + iLayout + " call " + iCallID);
	}

	@Implementation
	protected static void resetCamera() {
		Log.i(TAG, "resetCamera");
	}

	@Implementation
	protected static void setSipProfile(int iAccountID, SipAccountProfile objProfile) {
		SipAccountProfile profile = copy(objProfile);
		profile.m_iState = profile.m_bEnable ? SipAccountProfile.VoipRegReging : SipAccountProfile.VoipRegDisable;
		sipProfiles.put(iAccountID, profile);
		TalkListenerManager.OnAccountEvent(iAccountID, profile.m_iState, TalkLogicEvent.AccountEvent.VoipProtocolSip);
	}

	@Implementation
	protected static SipAccountProfile getSipProfile(int iAccountID) {
		return copy(sipProfiles.get(iAccountID));
	}

	@Implementation
	protected static int getSipAccountState(int iAccountID) {
		SipAccountProfile profile = sipProfiles.get(iAccountID);
		return profile == null ? SipAccountProfile.VoipRegUnknow : profile.m_iState;
	}

	@Implementation
	protected static void setH323Profile(H323AccountProfile objProfile) {
		h323Profile = copy(objProfile);
		h323Profile.m_iState = h323Profile.m_bEnable ? SipAccountProfile.VoipRegReging : SipAccountProfile.VoipRegDisable;
		TalkListenerManager.OnAccountEvent(0, h323Profile.m_iState, TalkLogicEvent.AccountEvent.VoipProtocolH323);
	}

	@Implementation
	protected static H323AccountProfile getH323Profile() {
		return copy(h323Profile);
	}

	@Implementation
	protected static int getH323AccountState() {
		return h323Profile == null ? SipAccountProfile.VoipRegUnknow : h323Profile.m_iState;
	}

	/** No cloud server answers here: every sign-in is refused. */
	private static boolean refuseCloud(String user) {
		cloud.m_strUserName = user;
		cloud.m_iState = CloudAccountProfile.CloudOffline;
		cloud.m_strErrorMsg = "no cloud server can be reached";
		return false;
	}

	@Implementation
	protected static boolean cloudLoginByPincode(String strPincode) {
		return refuseCloud(strPincode);
	}

	@Implementation
	protected static boolean cloudLoginByUserAndPassword(String strUser, String strPassword, boolean bRemberPwd) {
		return refuseCloud(strUser);
	}

	@Implementation
	protected static void cloudCancelLogin() {
		cloud.m_iState = CloudAccountProfile.CloudLogUnknow;
	}

	@Implementation
	protected static CloudAccountProfile getCloudProfile() {
		return copy(cloud);
	}

	@Implementation
	protected static String[] cloudGetHistroyUserList() {
		return new String[0];
	}

	@Implementation
	protected static String cloudGetPasswordByUser(String strUser) {
		return "";
	}

	@Implementation
	protected static void cloudDeleteUser(String strUser) {
		Log.i(TAG, "cloudDeleteUser " + strUser);
	}

	@Implementation
	protected static String getLocalIP() {
		return JavaInterface.getInstance().getIp();
	}

	@Implementation
	protected static void notifyNetworkChanged() {
		TalkListenerManager.OnNetworkChanged();
	}

	@Implementation
	protected static cameraDevice[] getCameraList() {
		cameraDevice[] cameras = new cameraDevice[Camera.getNumberOfCameras()];
		for (int i = 0; i < cameras.length; i++) {
			Camera.CameraInfo info = new Camera.CameraInfo();
			Camera.getCameraInfo(i, info);
			cameras[i] = new cameraDevice();
			cameras[i].m_strName = "Camera " + i;
			cameras[i].m_iType = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT
					? cameraDevice.CAMERA_FRONT : cameraDevice.CAMERA_BACK;
		}
		return cameras;
	}

	@Implementation
	protected static void UpdateCapturedOrientation(int iOrientation) {
		ShadowVideoMediaManager.rotateCameras(iOrientation);
	}

	@Implementation
	protected static void switchCamera(String cameralID) {
		for (cameraDevice camera : getCameraList()) {
			if (camera.m_strName.equals(cameralID)) {
				TalkListenerManager.OnCameraStateChanged(TalkLogicEvent.CameraStateEvent.STATE_OPEN_SUCCESS);
				return;
			}
		}
		TalkListenerManager.OnCameraStateChanged(TalkLogicEvent.CameraStateEvent.STATE_OPEN_FAILED);
	}

	static File configDir() {
		return new File((String) ReflectionHelpers.getStaticField(JavaInterface.class, "CONFIG_DIR"));
	}

	/** An ini file: sections in file order, each with its keys in file order. */
	static Map<String, Map<String, String>> readIni(File file) {
		Map<String, Map<String, String>> ini = new LinkedHashMap<>();
		if (!file.isFile()) {
			return ini;
		}
		try {
			Map<String, String> section = null;
			for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
				line = line.trim();
				if (line.startsWith("[") && line.endsWith("]")) {
					section = ini.computeIfAbsent(line.substring(1, line.length() - 1), s -> new LinkedHashMap<>());
				} else if (section != null && line.indexOf('=') > 0) {
					int eq = line.indexOf('=');
					section.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return ini;
	}

	static boolean writeIni(File file, Map<String, Map<String, String>> ini) {
		StringBuilder text = new StringBuilder();
		for (Map.Entry<String, Map<String, String>> section : ini.entrySet()) {
			text.append('[').append(section.getKey()).append("]\n");
			for (Map.Entry<String, String> key : section.getValue().entrySet()) {
				text.append(key.getKey()).append('=').append(key.getValue()).append('\n');
			}
		}
		try {
			file.getParentFile().mkdirs();
			Files.write(file.toPath(), text.toString().getBytes(StandardCharsets.UTF_8));
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	@Implementation
	protected static String getConfig(String Section, String Key, int Type, String DefaultValue) {
		File[] files = configDir().listFiles();
		if (files != null) {
			Arrays.sort(files);
			for (File file : files) {
				String value = readIni(file).getOrDefault(Section, Map.of()).get(Key);
				if (value != null) {
					return value;
				}
			}
		}
		return DefaultValue;
	}

	@Implementation
	protected static boolean setConfig(String Section, String Key, int Type, String Value, String FileName) {
		try {
			if (Type == LogicInterface.CKT_INT) {
				Integer.parseInt(Value.trim());
			} else if (Type == LogicInterface.CKT_FLOAT) {
				Float.parseFloat(Value.trim());
			}
		} catch (RuntimeException e) {
			return false;
		}
		File file = new File(configDir(), new File(FileName).getName());
		Map<String, Map<String, String>> ini = readIni(file);
		ini.computeIfAbsent(Section, s -> new LinkedHashMap<>()).put(Key, Value);
		return writeIni(file, ini);
	}

	/** Each factory file is written into the old dir, keeping the old values of shared keys. */
	@Implementation
	protected static void upgradeConfig(String strOldVersion, String strNewVersion) {
		File[] factoryFiles = new File(strNewVersion).listFiles();
		if (factoryFiles == null) {
			return;
		}
		for (File factoryFile : factoryFiles) {
			File oldFile = new File(strOldVersion, factoryFile.getName());
			Map<String, Map<String, String>> old = readIni(oldFile);
			Map<String, Map<String, String>> ini = readIni(factoryFile);
			for (Map.Entry<String, Map<String, String>> section : ini.entrySet()) {
				Map<String, String> oldSection = old.getOrDefault(section.getKey(), Map.of());
				for (Map.Entry<String, String> key : section.getValue().entrySet()) {
					if (oldSection.containsKey(key.getKey())) {
						key.setValue(oldSection.get(key.getKey()));
					}
				}
			}
			writeIni(oldFile, ini);
		}
	}

	@Implementation
	protected static CallFeatures getCallFeatures() {
		CallFeatures features = new CallFeatures();
		features.m_strCallType = getConfig(CALL_FEATURES, "CallType", LogicInterface.CKT_STR, "");
		features.m_strSiteName = getConfig(CALL_FEATURES, "SiteName", LogicInterface.CKT_STR, "");
		features.m_iUplinkBandwidth = Integer.parseInt(getConfig(CALL_FEATURES, "UplinkBandwidth", LogicInterface.CKT_INT, "0"));
		features.m_iDownlinkBandwidth = Integer.parseInt(getConfig(CALL_FEATURES, "DownlinkBandwidth", LogicInterface.CKT_INT, "0"));
		return features;
	}

	@Implementation
	protected static boolean setCallFeatures(CallFeatures objFeatures) {
		return setConfig(CALL_FEATURES, "CallType", LogicInterface.CKT_STR, objFeatures.m_strCallType, CFG_FILE)
				&& setConfig(CALL_FEATURES, "SiteName", LogicInterface.CKT_STR, objFeatures.m_strSiteName, CFG_FILE)
				&& setConfig(CALL_FEATURES, "UplinkBandwidth", LogicInterface.CKT_INT, "" + objFeatures.m_iUplinkBandwidth, CFG_FILE)
				&& setConfig(CALL_FEATURES, "DownlinkBandwidth", LogicInterface.CKT_INT, "" + objFeatures.m_iDownlinkBandwidth, CFG_FILE);
	}
}
