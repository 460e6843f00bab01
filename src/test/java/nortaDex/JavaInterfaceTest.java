/*
 * Checks how JavaInterface reports network facts and device files against shadowed Wi-Fi,
 * connectivity, system properties and build model. The connect helper marks one network type as
 * connected or not, and the tests switch Wi-Fi on or off to choose between DHCP answers and
 * answers from system properties.
 */
package nortaDex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.net.InetAddress;

/** Network facts, device files and facts through JavaInterface. */
@RunWith(RobolectricTestRunner.class)
public class JavaInterfaceTest {
	/**
	 * The singleton shared by every test here.
	 */
	JavaInterface app = JavaInterface.getInstance();
	ConnectivityManager cm;
	WifiManager wm;

	@Before
	public void setUp() {
		Context context = RuntimeEnvironment.getApplication();
		cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
	}

	void connect(int type, boolean connected) {
		// Detailed state, type, subtype 0, available, and the given connected flag.
		NetworkInfo info = ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED
				: NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, connected);
		shadowOf(cm).setNetworkInfo(type, info);
	}

	@Test
	public void theAddressComesFromWifiWhenConnectedElseTheFirstLocalIpv4() throws Exception {
		// A VPN address, when there is one, wins over both the Wi-Fi and the local address.
		String vpn = app.getVpnIp();
		wm.setWifiEnabled(true);
		WifiInfo wifi = ShadowWifiInfo.newInstance();
		shadowOf(wifi).setInetAddress(InetAddress.getByName("192.168.1.20"));
		shadowOf(wm).setConnectionInfo(wifi);
		connect(ConnectivityManager.TYPE_WIFI, true);
		assertEquals(vpn != null ? vpn : "192.168.1.20", app.getIp());

		connect(ConnectivityManager.TYPE_WIFI, false);
		// Without Wi-Fi connected, the address comes from getLocalIpAddress and doesn't start with
		// 127.
		assertEquals(vpn != null ? vpn : app.getLocalIpAddress(), app.getIp());
		assertFalse(app.getIp().startsWith("127."));
	}

	@Test
	public void dnsAndNetmaskComeFromDhcpOrTheSystemProperties() {
		wm.setWifiEnabled(true);
		DhcpInfo dhcp = new DhcpInfo();
		dhcp.dns1 = 0x0101A8C0;
		dhcp.netmask = 0x00FFFFFF;
		shadowOf(wm).setDhcpInfo(dhcp);
		assertEquals("192.168.1.1", app.getDNS());
		assertEquals("8.8.4.4", app.getExDNS());
		assertEquals("255.255.255.0", app.getNetMask());

		wm.setWifiEnabled(false);
		// With Wi-Fi off, the DNS comes from net.dns1 and the netmask is empty.
		ShadowSystemProperties.override("net.dns1", "10.0.0.53");
		assertEquals("10.0.0.53", app.getDNS());
		assertEquals("8.8.4.4", app.getExDNS());
		assertEquals("", app.getNetMask());
	}

	@Test
	public void theMacAddressFollowsTheActiveNetwork() {
		connect(ConnectivityManager.TYPE_WIFI, false);
		connect(ConnectivityManager.TYPE_MOBILE, false);
		// No connected network gives an empty MAC, and a connected mobile network gives the local
		// one.
		assertEquals("", app.getMacAddress());
		connect(ConnectivityManager.TYPE_MOBILE, true);
		assertEquals(app.getLocalMacAddress(), app.getMacAddress());
	}

	@Test
	public void deviceFilesAndFacts() throws Exception {
		WorkDir.fresh();
		JavaInterface.saveCameraDevInfo("front=1\nback=0\n");
		// Reading back joins the saved lines without newlines, and saving an empty string leaves
		// the earlier content in place.
		assertEquals("front=1back=0", JavaInterface.getCameraDevInfo());
		JavaInterface.saveCameraDevInfo("");
		assertEquals("front=1back=0", JavaInterface.getCameraDevInfo());
		assertTrue(new File(JavaInterface.getLogPath()).isDirectory());
		assertEquals(RuntimeEnvironment.getApplication().getCacheDir().getPath(), app.getDiskCacheDir());
		assertEquals("fallback", JavaInterface.getSystemProperties("no.such.key", "fallback"));

		ShadowBuild.setModel("HC2900 box");
		// The model is reported as it stands; "HC2900 box" counts as a TV and "Pixel" does not.
		assertEquals("HC2900 box", JavaInterface.getDevType());
		assertTrue(JavaInterface.isTv());
		ShadowBuild.setModel("Pixel");
		assertFalse(JavaInterface.isTv());
	}
}
