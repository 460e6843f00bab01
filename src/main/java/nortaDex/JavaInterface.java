/*
 * Connects an Android app to a set of native libraries and to system services, and answers device
 * and network queries for them. Init stores the app context, notes television UI mode, loads the
 * native libraries (the last one is posted to the main thread) and binds ShareMemoryServer; the
 * resulting IMemoryService binder backs the shared-memory methods. startSyncConfig reads mContext,
 * so it needs Init first; it copies asset trees under a folder on external storage when the
 * version code rises or an expected folder is missing. The network methods try a VPN tunnel, then
 * Wi-Fi, then any plain interface, and small helpers handle the camera info file and the crash-log
 * folder.
 */
package nortaDex;

import android.app.UiModeManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.lang.reflect.Method;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.Socket;
import java.net.SocketException;
import java.util.Collections;
import java.util.Enumeration;

public class JavaInterface  {
    static final String TAG = JavaInterface.class.getSimpleName();
    private static JavaInterface instanceInterface = null;
    /**
     * Preference key holding the version code of the last asset sync; when it is absent the value
     * reads as -1, so any version code of 0 or more counts as newer.
     */
    private static final String KEY_LAST_SYNC_VERSION = "KEY_LAST_SYNC_VERSION";
    /**
     * Creates the shared instance on the first call and returns that same object on every later
     * call.
     */
    public static JavaInterface getInstance() {
        if (null == instanceInterface) {
            instanceInterface = new JavaInterface();
        }
        return instanceInterface;
    }

    /**
     * Device model string, which isTv matches against the two Dev marker strings.
     */
    public static String getDevType() {
        return Build.MODEL;
    }

    /**
     * Static so that static isTv can read it without an instance; only Init sets it, and only ever
     * to true.
     */
    private static boolean mIsTvMode = false;

    /**
     * True if Init saw television mode; otherwise true when the model is null or contains either
     * Dev marker. Example: Init saw a normal UI and the model contains neither marker, so the
     * result is false.
     */
    public static boolean isTv() {
        String devName = getDevType();
        if (mIsTvMode) {
            return true;
        } else if (devName != null && !devName.contains(Dev.DEV_SBT_Hc) && !devName.contains(Dev.DEV_SBT_Hi)) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Every other path is built from this string, which is computed once when the class loads.
     */
    private static final String WORK_DIR = Environment.getExternalStorageDirectory() + "/lanvilio";
    private static final String CONFIG_DIR = WORK_DIR + "/config";
    /**
     * startSyncConfig copies the "config" assets here, so they land in FACTORY_DIR/config, the
     * second path it passes to LogicInterface.upgradeConfig.
     */
    private static final String FACTORY_DIR = WORK_DIR + "/factory";
    private static final String NATIVE_CRASH_LOG = WORK_DIR + "/native_crash";

    private static final String CAMERA_DEV_INFO = WORK_DIR + "/camera.properties";

    /**
     * Joins all lines and drops the line breaks, so lines "a=1" and "b=2" come back as "a=1b=2";
     * returns "" if the file is absent, and any text read before an IOException.
     */
    public static String getCameraDevInfo(){
        String ret = "";
        File cameraInfo = new File(CAMERA_DEV_INFO);
        if (cameraInfo.exists()) {
            BufferedReader reader = null;
            try {
                reader = new BufferedReader(new FileReader(cameraInfo));
                String tempString = null;
                while ((tempString = reader.readLine()) != null) {
                    ret += tempString;
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
            }
        }
        return ret;
    }

    /**
     * Ignores null or empty input; otherwise it creates the file if needed and replaces its whole
     * content, because append is false.
     */
    public static void saveCameraDevInfo(String info){
        if (TextUtils.isEmpty(info)) {
            Log.i(TAG,"saveCameraDevInfo info is Null");
            return;
        }
        File cameraInfo = new File(CAMERA_DEV_INFO);
        if (!cameraInfo.exists()) {
            Log.i(TAG, "mkdirs"+cameraInfo);
            try {
                // createNewFile makes no parent folders, and it returns false when the file
                // already exists; on false the method gives up without writing.
                boolean r = cameraInfo.createNewFile();
                if (!r) {
                    Log.e(TAG, "mkdirs failed:" + cameraInfo);
                    return;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        FileWriter writer = null;
        try {
            writer = new FileWriter(cameraInfo,false);
            writer.write(info);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                writer.close();
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads versionCode from the app's own package; returns 0 if the lookup throws, and 0 still
     * beats a stored -1 in needSyncConfig.
     */
    private int getAppVersionCode(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Gives -1 when no sync has ever been recorded.
     */
    private int getLastSyncVersion(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getInt(KEY_LAST_SYNC_VERSION, -1);
    }

    private void setLastSyncConfigVersion(Context context, int version) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // commit writes synchronously, so the new version is stored before startSyncConfig begins
        // copying.
        prefs.edit().putInt(KEY_LAST_SYNC_VERSION, version).commit();
    }

    /**
     * Creates the native_crash folder when it is missing and returns its path whether or not
     * mkdirs succeeded.
     */
    public static String getLogPath(){
        File logDir = new File(NATIVE_CRASH_LOG);
        try {
            if (!logDir.exists()) {
                logDir.mkdirs();
            }
        } catch (Exception e) {
            Log.e(TAG, "NATIVE_CRASH_LOG dir create faild!");
        }
        return logDir.getPath();
    }

    /**
     * True when the stored version is lower than the current one, or when WORK_DIR or any of its
     * config, data or phone subfolders is missing or is not a folder. Example: stored 12, current
     * 12 and all folders present gives false; remove data and it gives true. WORK_DIR/config is
     * CONFIG_DIR, while the asset copy of config goes under FACTORY_DIR.
     */
    private boolean needSyncConfig(Context context) {
        File dir = new File(WORK_DIR);
        File configDir = new File(WORK_DIR, "config");
        File dataDir = new File(WORK_DIR, "data");
        File phoneDir = new File(WORK_DIR, "phone");

        return getLastSyncVersion(context) < getAppVersionCode(context)
                || !dir.exists() || !dir.isDirectory()
                || !configDir.exists() || !configDir.isDirectory()
                || !dataDir.exists() || !dataDir.isDirectory()
                || !phoneDir.exists() || !phoneDir.isDirectory();
    }

    /**
     * Must run before any instance method that reads mContext or mMemoryService. Library loading
     * blocks the calling thread. bindService returns at once and connects later, so shared-memory
     * calls made right after Init return -1.
     */
    public void Init(Context objAppContext, Handler mainThreadHandler)
    {
        mContext = objAppContext;
        UiModeManager uiMode = (UiModeManager)objAppContext.getSystemService(Context.UI_MODE_SERVICE);
        // The flag is only raised here and never cleared, so a later change of UI mode does not
        // turn it off.
        if (uiMode.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION) {
            mIsTvMode = true;
        }
        long startTime = System.currentTimeMillis();
        LoadLibrarys(mainThreadHandler);
        Log.i(TAG, "load library time " + (System.currentTimeMillis() - startTime));
        m_intenrService = new Intent(objAppContext, ShareMemoryServer.class);
        objAppContext.bindService(m_intenrService, new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // Framework connection callbacks run on the main thread; from here on the
                // shared-memory methods use this proxy.
                mMemoryService = IMemoryService.Stub.asInterface(service);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // Cleared when the service goes away, so the shared-memory methods go back to
                // returning -1 instead of calling a dead binder.
                mMemoryService = null;
            }
        }, Context.BIND_AUTO_CREATE);
    }

    /**
     * Stores the new version before copying, so after this call only missing folders can make
     * needSyncConfig true again. Copy order: config into FACTORY_DIR overwriting, data into
     * WORK_DIR keeping existing files, phone into WORK_DIR overwriting; then
     * LogicInterface.upgradeConfig gets CONFIG_DIR and the factory copy.
     */
    public void startSyncConfig() {
        Log.i(TAG, "startSyncConfig");
        if (needSyncConfig(mContext)) {
            setLastSyncConfigVersion(mContext, getAppVersionCode(mContext));
            SyncConfig("config", FACTORY_DIR, true);
            // forceReplace is false here, so data files already on disk are kept and only missing
            // ones are copied.
            SyncConfig("data", WORK_DIR, false);
            SyncConfig("phone", WORK_DIR, true);
            LogicInterface.upgradeConfig(CONFIG_DIR, FACTORY_DIR + "/config");
        }
    }

    /**
     * Written by the ServiceConnection callbacks in Init and read by getShareMemory and the
     * methods after it; null until the bind completes.
     */
    IMemoryService mMemoryService = null;
    public Context getContext()
    {
        return mContext;
    }
    Context mContext = null;
    Intent m_intenrService = null;

    /**
     * Copies the asset folder strSrcPath, with all its subfolders, to savePath/strSrcPath.
     * Example: SyncConfig("config", FACTORY_DIR, true) with assets config/a.ini and
     * config/sub/b.ini writes FACTORY_DIR/config/a.ini, then calls itself with "config/sub" to
     * write FACTORY_DIR/config/sub/b.ini. Each call catches its own IOException, so a failure deep
     * in the tree stops only that level's loop.
     */
    void SyncConfig(String strSrcPath, String savePath, boolean forceReplace)
    {
        // Returns with nothing done before Init, because the assets come from mContext.
        if (null == mContext)
        {
            return;
        }
        Log.i(TAG, "SyncConfig strSrcPath: "+ strSrcPath+", savePath: "+savePath);
        AssetManager objAsetMng = mContext.getAssets();
        try {
            File saveDir = new File(savePath+"/"+strSrcPath);
            if (!saveDir.exists()) {
                Log.i(TAG, "mkdirs:" + saveDir);
                // A failed mkdirs is only logged; copying still goes on, and any file write into
                // the missing folder then throws into the catch below.
                boolean r = saveDir.mkdirs();
                if (!r) {
                    Log.e(TAG,"mkdirs failed:" + saveDir);
                }
            }

            String [] listFiles = objAsetMng.list(strSrcPath);
            for (int i = 0; i < listFiles.length; i++) {
                String strSrcFile = strSrcPath+"/"+listFiles[i];
                // The asset manager lists a plain file as having no entries, which is how files
                // are told apart from folders.
                String[] listFilesTmp = objAsetMng.list(strSrcFile);
                if (listFilesTmp == null || listFilesTmp.length <=0) //文件
                {
                    File target = new File(savePath+"/"+strSrcFile);

                    // An existing target file is skipped only when forceReplace is false;
                    // otherwise it is overwritten.
                    if (target.exists() && !forceReplace){
                        Log.i(TAG, "skip "+savePath+"/"+strSrcFile);
                        continue;
                    }
                    Log.i(TAG, "cp "+savePath+"/"+strSrcFile);
                    // try-with-resources closes both streams even if the copy throws;
                    // FileOutputStream truncates the target before the first write.
                    try (InputStream is = objAsetMng.open(strSrcFile);
                         FileOutputStream fos = new FileOutputStream(savePath+"/"+strSrcFile)) {
                        // Copies 4 KB at a time until read returns -1 at the end of the asset.
                        byte[] buffer = new byte[4096];
                        int count = 0;
                        while ((count = is.read(buffer)) > 0) {
                            fos.write(buffer, 0, count);
                        }
                    }
                }
                else //文件夹
                {
                    File dir = new File(savePath+"/"+strSrcFile);
                    if (!dir.exists())
                    {
                        Log.i(TAG, "make dir:"+dir.toString());
                        dir.mkdirs();
                    }
                    // The recursive call keeps the same savePath and passes the longer asset path,
                    // so the target tree mirrors the asset tree.
                    SyncConfig(strSrcFile, savePath, forceReplace);
                }
            }
        } catch (IOException e) {
            Log.e(TAG,"sync config exception:"+e.getLocalizedMessage());
            e.printStackTrace();
        }
    }
    /**
     * Loads the libraries one by one on the calling thread, in the order listed. An
     * UnsatisfiedLinkError from any loadLibrary is not caught here, so it ends Init at that point.
     */
    void LoadLibrarys(final Handler mainThreadHandler)
    {
        Log.e("JavaInterface", "LoadLibrarys start");

        System.loadLibrary("stlport_shared");
        System.loadLibrary("ETLLib");
        System.loadLibrary("UtilityLib");
        System.loadLibrary("Network");
        System.loadLibrary("V80Interface");
        System.loadLibrary("download");
        System.loadLibrary("sipapp");
        System.loadLibrary("h323app");
        System.loadLibrary("system_wrappers");
        System.loadLibrary("avutil-54");
        System.loadLibrary("avcodec-56");
        System.loadLibrary("avformat-56");
        System.loadLibrary("x264.142");
        System.loadLibrary("srtp");
        System.loadLibrary("rtp_rtcp_transport");
        System.loadLibrary("rtp_rtcp");
        System.loadLibrary("bandwidth_estimator");
        System.loadLibrary("common_video");
        System.loadLibrary("file_content_capture");
        System.loadLibrary("json");
        System.loadLibrary("capture_impl");
        System.loadLibrary("video_processing");
        System.loadLibrary("render_impl");
        System.loadLibrary("video_render");
        System.loadLibrary("video_captures");
        System.loadLibrary("video_coding");
        System.loadLibrary("video_framework");
        System.loadLibrary("system_wrappers");
        System.loadLibrary("video_wrapper");

        System.loadLibrary("ServiceHelper");
        System.loadLibrary("multimedia");
        System.loadLibrary("VideoD");
        System.loadLibrary("PhoneBookD");
        System.loadLibrary("TalkD");
        System.loadLibrary("ipvp");
        System.loadLibrary("AudioD");

        System.loadLibrary("logicHelper");

        //logicService在主线程中最后加载
        mainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                long startTime = System.currentTimeMillis();
                System.loadLibrary("logicService");
                Log.i(TAG, "load logicService time " + (System.currentTimeMillis() - startTime));
            }
        });
        Log.e(TAG, "LoadLibrarys stop");
    }

    /**
     * A VPN tunnel address wins. Next comes the Wi-Fi address when the Wi-Fi network is available
     * and connected, which can be "" when Wi-Fi is off or has no address. Otherwise it uses the
     * first non-loopback IPv4 address, or "" if none.
     */
    public String getIp(){
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        String ip = getVpnIp();
        if (!TextUtils.isEmpty(ip)){
            Log.i(TAG,"getIp : "+ip + " type is vpn");
            return ip;
        }

        if (wifiInfo != null && wifiInfo.isAvailable() && wifiInfo.isConnected()){
            ip = getWifiIP();
            Log.i(TAG,"getIp : "+ip+ " type is wifi");
        } else{
            ip = getLocalIpAddress();
            Log.i(TAG,"getIp : "+ip+ " type is Local");
        }
        return ip;
    }

    /**
     * Looks only at interfaces named tun0 or ppp0 that are up and have at least one address, and
     * returns their first InetAddress, which can be IPv6. Any Throwable, or no match, gives null.
     */
    public String getVpnIp() {
        try {
            Enumeration<NetworkInterface> niList = NetworkInterface.getNetworkInterfaces();
            if (niList != null) {
                for (NetworkInterface intf : Collections.list(niList)) {
                    if (intf.isUp() && intf.getInterfaceAddresses().size() != 0) {
                        // 如果是vpn的虚拟地址接口,点对点接口，get出来的是vpn的虚拟IP
                        if ("tun0".equals(intf.getName()) || "ppp0".equals(intf.getName())) {
                            Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses();
                            InetAddress inetAddress = enumIpAddr.nextElement();
                            return inetAddress.getHostAddress();
                        }
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    public String getWifiIP(){
        WifiManager wm = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        // 检查Wifi状态
        if (wm.isWifiEnabled())
        {
            WifiInfo wifiInfo = wm.getConnectionInfo();
            // WifiInfo gives the address as a packed int, and 0 means none has been assigned yet.
            int ipAddress = wifiInfo.getIpAddress();
            if(ipAddress == 0) {
                // wifi已开启但解析ip为无效值
                Log.e(TAG,"vm wifi is enabled, but get invalid ip");
                return "";
            }
            String wifiIp = int2ip(ipAddress);
            Log.e(TAG,"wifi ip is:"+wifiIp );
            return wifiIp;
        }
        else
        {
            Log.e(TAG,"vm wifi is disabled");
            return "";
        }
    }

    /**
     * Returns the first IPv4 address on an up, non-virtual interface, in enumeration order; IPv6
     * and loopback addresses are skipped, and the method returns "" when nothing matches or a
     * SocketException occurs.
     */
    public String getLocalIpAddress() {
        try {
            String ipv4;
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress() && intf.isUp() && !intf.isVirtual()) {
                        if (inetAddress instanceof Inet4Address) {
                            ipv4 = inetAddress.getHostAddress();
                            Log.e(TAG, "IPV4 is :" + ipv4);
                            return ipv4;
                        }
                    }
                }
            }
        } catch (SocketException ex) {
            Log.e("WifiPreference IpAddress", ex.toString());
        }
        return "";
    }

    /**
     * With Wi-Fi off it reads the net.dns1 system property and falls back to the default. With
     * Wi-Fi on it uses the DHCP dns1 when it is not 0, else the default.
     */
    public String getDNS(){
        String dns = "8.8.8.8";//google 's dns

        WifiManager wm = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        if(!wm.isWifiEnabled()) {
            Log.i(TAG,"vm wifi disable !");
            dns = getSystemProperties("net.dns1", "8.8.8.8");
            Log.i(TAG,"net.dns1 :"+dns);
            return dns;
        }

        DhcpInfo info = wm.getDhcpInfo();
        if (info != null) {
            if (info.dns1 != 0) {
                dns = int2ip(info.dns1);
                Log.i(TAG,"vm wifi dns1 is :"+dns);
            }
        }

        return dns;
    }
    /**
     * Works like getDNS for the second server: net.dns2 or DHCP dns2, with its own default.
     */
    public String getExDNS(){
        String dns = "8.8.4.4";//google 's dns
        WifiManager wm = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);

        if(!wm.isWifiEnabled()) {
            Log.i(TAG,"vm wifi disable !");
            dns = getSystemProperties("net.dns2","8.8.4.4");
            Log.i(TAG,"net.dns2 :"+dns);
            return dns;
        }
        DhcpInfo info = wm.getDhcpInfo();
        if (info != null) {
            if (info.dns2 != 0) {
                dns = int2ip(info.dns2);
                Log.i(TAG,"vm wifi dns2 is :"+dns);
            }
        }

        return dns;
    }

    public String getNetMask(){
        String netMask = "";

        WifiManager wm = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        if(!wm.isWifiEnabled()) {
            Log.i(TAG,"vm wifi disable ! getNetMask error");
            return netMask;
        }

        DhcpInfo info = wm.getDhcpInfo();
        if (info != null) {
            if (info.netmask != 0) {
                netMask = int2ip(info.netmask);
                Log.i(TAG,"vm wifi netmask is :"+netMask);
            }
        }

        return netMask;
    }

    /**
     * Picks the source from the connected network type: Wi-Fi reads the wlan0 address, mobile
     * takes the first suitable interface, and neither gives "".
     */
    public String getMacAddress(){
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mobileInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

        if (wifiInfo != null && wifiInfo.isAvailable() && wifiInfo.isConnected()){
            return getWifiMacAddress();
        }else if (mobileInfo != null && mobileInfo.isAvailable() && mobileInfo.isConnected()){
            return getLocalMacAddress();
        }
        else{
            return  "";
        }
    }

    public String getWifiMacAddress(){
        // exec returns only the first output line, trimmed, or "" when the command fails.
        String macSerial= exec("cat /sys/class/net/wlan0/address ");
        if(macSerial == null || "".equals(macSerial) ) {
            return getLocalMacAddress();
        }else{
            Log.i(TAG,"wifi mac address:"+macSerial);
            return macSerial;
        }
    }

    /**
     * Uses the same interface choice as getLocalIpAddress (up, non-virtual, holding a non-loopback
     * IPv4 address) and returns its hardware address as bare hex. Returns null if no interface
     * matches, and "" if the matched interface reports no hardware address.
     */
    public String getLocalMacAddress(){
        String macAddress = null;
        byte[] mac;
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress() && (inetAddress instanceof Inet4Address) && intf.isUp() && !intf.isVirtual()) {
                        mac = intf.getHardwareAddress();
                        macAddress = byte2hex(mac);
                        Log.e(TAG,"MacAddress is :" + macAddress);
                        return macAddress;
                    }
                }
            }
        } catch (SocketException ex) {
            Log.e("getMacAddress error:", ex.toString());
        }
        return null;
    }

    /**
     * Writes each byte as two lowercase hex digits with no separator, so {0x0A, (byte)0xFF} gives
     * "0aff". The & 0xFF stops sign extension, so byte -1 gives "ff" instead of "ffffffff".
     */
    private String byte2hex(byte[] b) {
        if(b==null)
        {
            return "";
        }
        StringBuffer hs = new StringBuffer(b.length);
        String stmp = "";
        int len = b.length;
        for (int n = 0; n < len; n++) {
            stmp = Integer.toHexString(b[n] & 0xFF);
            if (stmp.length() == 1) {
                hs = hs.append("0").append(stmp);
            } else {
                hs = hs.append(stmp);
            }
        }
        return String.valueOf(hs);
    }

    /**
     * Takes the lowest byte first, matching how WifiInfo and DhcpInfo pack addresses: 0x0100A8C0
     * gives 192.168.0.1. Shift binds tighter than &, and the mask strips the sign bits that >>
     * copies in from negative values.
     */
    private String int2ip(int ipAddress){
        return (ipAddress & 0xFF) + "." +
                ((ipAddress >> 8) & 0xFF) + "." +
                ((ipAddress >> 16) & 0xFF)+ "." +
                (ipAddress >> 24 & 0xFF);
    }

    /**
     * Returns "" before Init has set mContext; afterwards it returns the app's private cache
     * folder.
     */
    public String getDiskCacheDir()
    {
        if (null == mContext){
            return "";
        }
        return mContext.getCacheDir().getPath();
    }

    /**
     * Returns -1 while the service is unbound; otherwise it passes name and size to the service's
     * getFD and returns that int unchanged.
     */
    public int getShareMemory(String name, int size)
    {
        if (mMemoryService == null) {
            Log.e(TAG,"mMemoryService is null");
            return -1;
        }
        return mMemoryService.getFD(name, size);
    }
    /**
     * Returns -1 while the service is unbound, otherwise the size the service reports for name.
     */
    public int getShareMemorySize(String name)
    {
        if (mMemoryService == null) {
            Log.e(TAG,"mMemoryService is null");
            return -1;
        }
        return mMemoryService.getShareMemorySize(name);
    }
    public int createShareMemory(String name, int size)
    {
        if (mMemoryService == null) {
            Log.e(TAG,"mMemoryService is null");
            return -1;
        }
        // A result of 0 or less is only logged with the name and size at verbose level, and it is
        // still returned to the caller.
        int fd = mMemoryService.createFD(name, size);

        if(fd <= 0){
            Log.v(TAG,"createShareMemory"+" name:"+name +" size:"+ String.valueOf(size));
        }

        return fd;
    }
    /**
     * Only logs when the service is unbound; otherwise it asks the service to remove the region
     * named name.
     */
    public void destoryShareMemory(String name)
    {
        if (mMemoryService == null) {
            Log.e(TAG,"mMemoryService is null");
            return;
        }
        mMemoryService.destoryShareMemory(name);
    }

    Socket client;
    /**
     * Runtime.exec splits the command on whitespace and runs it without a shell. Only the first
     * non-null output line is kept, trimmed; the method returns "" on any exception or when there
     * is no output.
     */
    private String  exec(String cmd){
        String str = "";
        String ret = "";
        InputStreamReader ir = null;
        LineNumberReader input = null;
        try {
            java.lang.Process pp = Runtime.getRuntime().exec(cmd);
            ir = new InputStreamReader(pp.getInputStream());
            input = new LineNumberReader (ir);
            while (null != str) {
                str = input.readLine();
                if (str != null) {
                    ret =  str.trim();
                    break;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (ir != null) try
            {
                ir.close();
            }
            catch (Exception e) {}
            if (input != null) try
            {
                input.close();
            }
            catch(Exception e) {}
        }
        return ret;
    }

    /**
     * Calls the hidden android.os.SystemProperties.get(key, default) through reflection; any
     * failure, such as the class or method being unavailable, returns defaultValue.
     */
    public static final String getSystemProperties(String key, String defaultValue) {
        try {
            Class<?> systemProperties = Class.forName("android.os.SystemProperties");
            Method get = systemProperties.getMethod("get", new Class[] {String.class, String.class});

            return (String) get.invoke(null, new Object[] {key, defaultValue});
        } catch (Exception e) {
            Log.e(TAG, "Exception while getting system property: ", e);
            return defaultValue;
        }
    }

    public String strTemp = "";
}
