/*
 * Drives calls, accounts, cameras and network queries through LogicInterface and checks each
 * change against the lines a fresh Events listener writes down. Incoming calls come from
 * ShadowLogicInterface, and engine callbacks are fed to TalkListenerManager directly to show how
 * their arguments reach the listeners. Each events.take() asserts the exact order of events since
 * the last take and clears them for the next step.
 */
package nortaDex;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;

import android.content.Context;
import android.hardware.Camera;
import android.media.AudioManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToneGenerator;

/** Calls, call events, accounts, cameras and the engine's network calls through LogicInterface. */
@RunWith(RobolectricTestRunner.class)
public class CallsTest {
	/**
	 * Replaced in setUp by a new listener registered in every slot.
	 */
	Events events;

	@Before
	public void setUp() {
		events = Events.listen();
	}

	@Test
	public void callsChangeAsNamedAndTheListenersHearIt() {
		// A video call from account 1; the new call id comes back and the call starts out
		// connecting.
		int out = LogicInterface.makeCall(1, true, "1001");
		assertEquals(asList("connecting " + out + " 1001"), events.take());
		assertEquals(TalkData.CS_CONNECTING, LogicInterface.getCallData(out).m_iCallState);
		assertTrue(LogicInterface.getCallData(out).m_isVideoTalking);
		assertEquals("SIP", LogicInterface.getCallStatistics(out).m_strProtocol);
		// A call made by h323Redial reports H323, where one from makeCall reports SIP.
		assertEquals("H323", LogicInterface.getCallStatistics(LogicInterface.h323Redial(false, "2002", "room")).m_strProtocol);
		// An empty number is refused with -1.
		assertEquals(-1, LogicInterface.makeCall(1, false, ""));
		events.clear();

		int in = ShadowLogicInterface.incomingCall("3003", false);
		assertTrue(LogicInterface.answer(in));
		// A call that is already answered can't be answered again.
		assertFalse(LogicInterface.answer(in));
		LogicInterface.hold(in);
		LogicInterface.mute(in);
		// Answer adds an establish event, hold and mute add one changed event each, and DTMF 11
		// plays tone type 11 with no event.
		LogicInterface.sendDTMF(in, 11);
		TalkData data = LogicInterface.getCallData(in);
		assertTrue(data.m_bHold && data.m_bMute && data.m_isTalking);
		assertEquals(11, ShadowToneGenerator.getPlayedTones().get(0).type());
		LogicInterface.hangup(in);
		assertEquals(TalkData.CS_FINISHED, LogicInterface.getCallData(in).m_iCallState);
		// Hold after the call has finished adds no event.
		LogicInterface.hold(in);
		// The phonebook event comes before finish, with reason 0 and error 0.
		assertEquals(asList("incoming " + in + " 3003", "establish " + in, "changed " + in, "changed " + in,
				"phonebook", "finish " + in + " 0 0"), events.take());

		int auto = ShadowLogicInterface.incomingCall("4004", true);
		// Refusing an auto-answered call counts a missed call and finishes it with reason 2; a
		// second refuse returns false.
		assertTrue(LogicInterface.refuseCall(auto));
		assertFalse(LogicInterface.refuseCall(auto));
		assertEquals(asList("autoanswer " + auto + " 4004", "phonebook", "miss 1", "finish " + auto + " 2 0"), events.take());

		assertTrue(LogicInterface.setDNDOn());
		assertTrue(LogicInterface.isDndOn());
		// With do-not-disturb on, the incoming call is finished at once with no incoming event,
		// and the miss count goes on from 1 to 2.
		int missed = ShadowLogicInterface.incomingCall("5005", false);
		assertEquals(asList("phonebook", "miss 2"), events.take());
		assertEquals(TalkData.CS_FINISHED, LogicInterface.getCallData(missed).m_iCallState);
		assertTrue(LogicInterface.setDNDOff());
		// An unknown call id gives null.
		assertNull(LogicInterface.getCallData(99));
	}

	@Test
	public void volumeAndAudioModeGoToTheAudioManager() {
		AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
		// Volume 100 sets the voice call stream to its maximum.
		LogicInterface.setVolumn(100);
		assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL), audio.getStreamVolume(AudioManager.STREAM_VOICE_CALL));
		LogicInterface.setAudioMode(AudioManager.MODE_IN_COMMUNICATION);
		assertEquals(AudioManager.MODE_IN_COMMUNICATION, audio.getMode());
	}

	@Test
	public void accountsKeepTheirProfilesAndReportInTheListenersOrder() {
		// Account 2 reads as unknown until a profile is set, and an enabled profile makes it
		// registering.
		assertEquals(SipAccountProfile.VoipRegUnknow, LogicInterface.getSipAccountState(2));
		SipAccountProfile sip = new SipAccountProfile();
		sip.m_bEnable = true;
		sip.m_strUserName = "alice";
		LogicInterface.setSipProfile(2, sip);
		assertEquals("alice", LogicInterface.getSipProfile(2).m_strUserName);
		assertEquals(SipAccountProfile.VoipRegReging, LogicInterface.getSipProfile(2).m_iState);
		assertNull(LogicInterface.getSipProfile(3));

		H323AccountProfile h323 = new H323AccountProfile();
		h323.m_strH323Name = "room";
		LogicInterface.setH323Profile(h323);
		assertEquals("room", LogicInterface.getH323Profile().m_strH323Name);
		assertEquals(SipAccountProfile.VoipRegDisable, LogicInterface.getH323AccountState());
		// Lines read protocol, account, state: the SIP account gives "2 2 1" and the H323 profile
		// "1 0 0".
		assertEquals(asList("account 2 2 1", "account 1 0 0"), events.take());

		// Login fails under test but keeps the user name, goes offline and sets an error message;
		// cancelling returns the state to unknown.
		assertFalse(LogicInterface.cloudLoginByUserAndPassword("bob", "secret", true));
		CloudAccountProfile cloud = LogicInterface.getCloudProfile();
		assertEquals("bob", cloud.m_strUserName);
		assertEquals(CloudAccountProfile.CloudOffline, cloud.m_iState);
		assertNotNull(cloud.m_strErrorMsg);
		LogicInterface.cloudCancelLogin();
		assertEquals(CloudAccountProfile.CloudLogUnknow, LogicInterface.getCloudProfile().m_iState);
		assertEquals(0, LogicInterface.cloudGetHistroyUserList().length);
	}

	@Test
	public void camerasComeFromTheDevice() {
		Camera.CameraInfo back = new Camera.CameraInfo();
		Camera.CameraInfo front = new Camera.CameraInfo();
		front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
		ShadowCamera.addCameraInfo(0, back);
		ShadowCamera.addCameraInfo(1, front);
		cameraDevice[] cameras = LogicInterface.getCameraList();
		// Cameras are named "Camera" plus their index, and their type follows the shadow facing.
		assertEquals("Camera 1", cameras[1].m_strName);
		assertEquals(cameraDevice.CAMERA_BACK, cameras[0].m_iType);
		assertEquals(cameraDevice.CAMERA_FRONT, cameras[1].m_iType);
		// A known name and then an unknown one report camera states 0 and 1, in that order.
		LogicInterface.switchCamera("Camera 1");
		LogicInterface.switchCamera("Camera 9");
		assertEquals(asList("camera 0", "camera 1"), events.take());
	}

	@Test
	public void networkFactsAndChangesReachTheApp() {
		// getLocalIP gives the same address as JavaInterface.getIp.
		assertEquals(JavaInterface.getInstance().getIp(), LogicInterface.getLocalIP());
		LogicInterface.notifyNetworkChanged();
		assertEquals(asList("network"), events.take());
	}

	@Test
	public void engineEventsReachTheirListeners() {
		TalkData data = new TalkData();
		data.m_iCallID = 7;
		data.m_strRemoteUserName = "6006";
		// OnCalling's second argument picks the event: 0 gives connecting, 1 gives ringback.
		TalkListenerManager.OnCalling(data, 0);
		TalkListenerManager.OnCalling(data, 1);
		TalkListenerManager.OnIncomingCall(data, 2);
		TalkListenerManager.OnFinish(7, 0, 5);
		TalkListenerManager.OnFailed(7, 1, 6);
		// The manager's third argument becomes the listener's first, so (3, 2, 1) comes out as
		// protocol 1, account 3, state 2.
		TalkListenerManager.OnAccountEvent(3, 2, 1);
		assertEquals(asList("connecting 7 6006", "ringback 7 6006", "incoming 7 6006", "finish 7 0 5",
				"failed 7 1 6", "account 1 3 2"), events.take());

		TalkListenerManager.setCallFinish(new Events() {
			@Override
			public void OnCallFinish(int id, int reason, int error) {
				throw new IllegalStateException("listener fails");
			}
		});
		// A listener that throws doesn't stop the test, and after setCallFinish(null) a finish
		// reaches no listener, so the original listener hears neither.
		TalkListenerManager.OnFinish(7, 0, 0);
		TalkListenerManager.setCallFinish(null);
		TalkListenerManager.OnFinish(7, 0, 0);
		assertTrue(events.isEmpty());
	}
}
