// Stand-in for the native library logicService (LogicInterface's natives), used under
// Robolectric only: no network, no codecs; every result comes from the caller's input.
package nortaDex;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

@Implements(LogicInterface.class)
public class ShadowLogicInterface {
	/** The factory cfg file that ships in assets/config. */
	static final String CFG_FILE = "talk.cfg";
	static final String CALL_FEATURES = "CallFeatures";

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
