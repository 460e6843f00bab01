/*
 * Robolectric tests cover app start-up, the TV flag, and the config sync and upgrade between the
 * factory config and the working config. They also check that engine settings are read from and
 * written to the working config. Before each test, WorkDir.fresh deletes the work dir and syncs
 * again, so every test starts from the factory values. JavaInterface's TV flag is static, so the
 * test that sets it restores it afterwards.
 */
package nortaDex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.UiModeManager;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;

/** The start, the config sync and the engine settings. */
@RunWith(RobolectricTestRunner.class)
public class StartupTest {
	/**
	 * Root of the work dir as returned by WorkDir.fresh; each test builds its paths below it.
	 */
	File work;

	@Before
	public void setUp() throws Exception {
		// Runs before every test, so an edit such as CallType=H323 cannot leak into the next test.
		work = WorkDir.fresh();
	}

	@Test
	public void startUpKeepsTheContextAndMakesTheWorkDirs() {
		Application app = RuntimeEnvironment.getApplication();
		assertTrue(app instanceof TalkApplication);
		// The JavaInterface singleton must hold the very Application the runner created.
		assertSame(app, JavaInterface.getInstance().getContext());
		for (String dir : new String[] {"config", "data", "phone", "factory/config"}) {
			assertTrue(dir, new File(work, dir).isDirectory());
		}
		// With no UI mode change, TV mode stays off.
		assertFalse(JavaInterface.isTv());
	}

	@Test
	public void initSetsTvModeFromTheUiMode() {
		Context app = RuntimeEnvironment.getApplication();
		// The television mode must be set before Init reads the UI mode.
		shadowOf((UiModeManager) app.getSystemService(Context.UI_MODE_SERVICE))
				.setCurrentModeType(Configuration.UI_MODE_TYPE_TELEVISION);
		try {
			JavaInterface.getInstance().Init(app, new Handler(Looper.getMainLooper()));
			assertTrue(JavaInterface.isTv());
		} finally {
			// mIsTvMode is static, so without this reset a later test's assertFalse(isTv()) could
			// fail, depending on test order.
			ReflectionHelpers.setStaticField(JavaInterface.class, "mIsTvMode", false);
		}
	}

	@Test
	public void configSyncCopiesTheFactoryConfigAndBuildsTheWorkingOne() throws Exception {
		File factory = new File(work, "factory/config/talk.cfg");
		assertTrue(new String(Files.readAllBytes(factory.toPath())).contains("[CallFeatures]"));
		assertEquals("SIP", LogicInterface.getConfig("CallFeatures", "CallType", LogicInterface.CKT_STR, ""));
		// The sync records version 1; the -1 default would mean no sync was recorded.
		assertEquals(1, PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
				.getInt("KEY_LAST_SYNC_VERSION", -1));

		assertTrue(LogicInterface.setConfig("CallFeatures", "CallType", LogicInterface.CKT_STR, "H323", "talk.cfg"));
		// A repeated sync keeps the edit made to the working config instead of restoring SIP.
		JavaInterface.getInstance().startSyncConfig();
		assertEquals("H323", LogicInterface.getConfig("CallFeatures", "CallType", LogicInterface.CKT_STR, ""));
	}

	@Test
	public void aNewVersionUpgradesTheWorkingConfigKeepingItsValues() throws Exception {
		// Working state before the upgrade: one edited value, one key the new factory file lacks,
		// and one key in a separate file.
		LogicInterface.setConfig("CallFeatures", "CallType", LogicInterface.CKT_STR, "H323", "talk.cfg");
		LogicInterface.setConfig("Old", "Gone", LogicInterface.CKT_STR, "x", "talk.cfg");
		LogicInterface.setConfig("Own", "Kept", LogicInterface.CKT_STR, "y", "own.cfg");
		File factory = new File(work, "factory/config/talk.cfg");
		Files.write(factory.toPath(), "[CallFeatures]\nCallType=SIP\nNewKey=7\n".getBytes());

		// Arguments are the working config dir, then the factory config dir.
		LogicInterface.upgradeConfig(new File(work, "config").getPath(), factory.getParent());
		// The edited value wins over the factory's SIP.
		assertEquals("H323", LogicInterface.getConfig("CallFeatures", "CallType", LogicInterface.CKT_STR, ""));
		// The key new in the factory file is added; an int read still comes back as the string
		// "7".
		assertEquals("7", LogicInterface.getConfig("CallFeatures", "NewKey", LogicInterface.CKT_INT, "0"));
		// Keys absent from the new factory file are dropped, so the default comes back.
		assertEquals("none", LogicInterface.getConfig("Old", "Gone", LogicInterface.CKT_STR, "none"));
		assertEquals("y", LogicInterface.getConfig("Own", "Kept", LogicInterface.CKT_STR, ""));
	}

	@Test
	public void engineSettingsComeFromAndGoToTheWorkingConfig() {
		// An unset key yields the caller's default.
		assertEquals("def", LogicInterface.getConfig("Video", "Size", LogicInterface.CKT_STR, "def"));
		assertTrue(LogicInterface.setConfig("Video", "Fps", LogicInterface.CKT_INT, "25", "talk.cfg"));
		assertEquals("25", LogicInterface.getConfig("Video", "Fps", LogicInterface.CKT_INT, "0"));
		// Values that don't parse as the stated type are rejected: "fast" as an int, and "1,5" as
		// a float with a comma.
		assertFalse(LogicInterface.setConfig("Video", "Fps", LogicInterface.CKT_INT, "fast", "talk.cfg"));
		assertFalse(LogicInterface.setConfig("Video", "Gain", LogicInterface.CKT_FLOAT, "1,5", "talk.cfg"));
		assertEquals("25", LogicInterface.getConfig("Video", "Fps", LogicInterface.CKT_INT, "0"));

		// getCallFeatures maps the CallFeatures section to an object; the defaults are SIP and
		// 1024.
		CallFeatures features = LogicInterface.getCallFeatures();
		assertEquals("SIP", features.m_strCallType);
		assertEquals(1024, features.m_iUplinkBandwidth);
		features.m_iUplinkBandwidth = 512;
		assertTrue(LogicInterface.setCallFeatures(features));
		assertEquals(512, LogicInterface.getCallFeatures().m_iUplinkBandwidth);
		// The site name is unchanged after setCallFeatures, so fields that were not edited are
		// written back intact.
		assertEquals("lanvilio", LogicInterface.getCallFeatures().m_strSiteName);
	}
}
