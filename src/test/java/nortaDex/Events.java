/*
 * Records engine events as text lines, so a test can compare the order and arguments of everything
 * heard with a single list comparison. listen() registers one new instance in all nine listener
 * slots of TalkListenerManager, and take() hands back the lines heard since the last take and then
 * clears them.
 */
package nortaDex;

import java.util.ArrayList;
import java.util.List;

/** Listens to every engine event that the tests look at, and writes each down as a line. */
class Events extends ArrayList<String> implements TalkLogicEvent.CallInEvent, TalkLogicEvent.CallOutEvent,
		TalkLogicEvent.CallEstablishEvent, TalkLogicEvent.CallFinishEvent, TalkLogicEvent.CallDataChangedEvent,
		TalkLogicEvent.AccountEvent, TalkLogicEvent.PhoneBookEvent, TalkLogicEvent.CameraStateEvent,
		TalkLogicEvent.NetworkChangedEvent {
	static Events listen() {
		Events events = new Events();
		TalkListenerManager.setIncomingCallListener(events);
		TalkListenerManager.setCallOutEventListener(events);
		TalkListenerManager.setCallEstablish(events);
		TalkListenerManager.setCallFinish(events);
		TalkListenerManager.setCallDataChangedListener(events);
		TalkListenerManager.setAccountEventListener(events);
		TalkListenerManager.setPhoneBookEventListener(events);
		TalkListenerManager.setCameraStateListener(events);
		TalkListenerManager.setNetworkChangeListener(events);
		return events;
	}

	/** The events written down since the last call, then forgets them. */
	List<String> take() {
		// Copies before clearing, because returning this list itself would hand back the emptied
		// list.
		List<String> taken = new ArrayList<>(this);
		clear();
		return taken;
	}

	/**
	 * Each line starts with a word naming the event, followed by its arguments in callback order,
	 * which is the form the tests match.
	 */
	public void OnMissCall(int n) { add("miss " + n); }
	public void OnIncomingCall(TalkData d) { add("incoming " + d.m_iCallID + " " + d.m_strRemoteUserName); }
	public void OnAutoAnswerCall(TalkData d) { add("autoanswer " + d.m_iCallID + " " + d.m_strRemoteUserName); }
	public void OnRingBack(TalkData d) { add("ringback " + d.m_iCallID + " " + d.m_strRemoteUserName); }
	public void OnConnecting(TalkData d) { add("connecting " + d.m_iCallID + " " + d.m_strRemoteUserName); }
	public void OnCallEstablish(TalkData d) { add("establish " + d.m_iCallID); }
	public void OnCallFinish(int id, int reason, int error) { add("finish " + id + " " + reason + " " + error); }
	public void OnCallFailed(int id, int reason, int error) { add("failed " + id + " " + reason + " " + error); }
	public void OnCallDataChanged(int id) { add("changed " + id); }
	/**
	 * Arguments are kept in the listener's order: protocol, account, state.
	 */
	public void OnAccountStateChaned(int protocol, int account, int state) { add("account " + protocol + " " + account + " " + state); }
	public void OnPhoneBookChanged() { add("phonebook"); }
	public void OnCameraStateChanged(int state) { add("camera " + state); }
	public void OnNetworkChanged() { add("network"); }
}
