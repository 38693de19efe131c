/*
 * Collects device facts for the game side: build and OS strings, memory, battery, network type,
 * Wi-Fi strength and disk space. It can also detect an emulator, clear background processes, and
 * open the package installer or an app store. init registers two broadcast receivers and sets the
 * network managers, so it must run before the network getters. Both receivers post a
 * "DeviceStatusChanged" message through UnityMessenger, and the battery one also caches level and
 * charging state in fields. finish unregisters the same receivers, so it must follow init. Some
 * methods use the activity given to the constructor and others the static
 * MainActivity.currentActivity.
 */
package api.pwrd.core.phone;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Debug;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import api.pwrd.core.main.MainActivity;
import api.pwrd.core.unity.UnityMessenger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

public class PhoneObject extends PhoneInterface
{
    private static final String TAG = "com.freejoy.ff";

    private MainActivity _mMainActivity = null;


    public PhoneObject(MainActivity activity)
    {
        _mMainActivity = activity;

    }

    @Override
    public PhoneInfo getPhoneInfo()
    {
        PhoneInfo info = new PhoneInfo();
        TelephonyManager telephonyMgr = (TelephonyManager) _mMainActivity.getSystemService(Context.TELEPHONY_SERVICE);
        info.mPhoneBrand = android.os.Build.BRAND;
        info.mPhoneModel = android.os.Build.MODEL;
        info.mPhoneRelease = android.os.Build.VERSION.RELEASE;
        // getDeviceId throws SecurityException when the app lacks phone-state access; the id then
        // stays null.
        try
        {
            info.mPhoneImie = telephonyMgr.getDeviceId();
        }
        catch (SecurityException e)
        {
            Log.e(TAG, "getDeviceId failed: " + e.getMessage());
        }
        return info;
    }

    // get the phone's total memory.
    @Override
    public int getTotalMemory()
    {
        int totalMem = 0;
        try
        {
            FileReader file = new FileReader(SYSTEM_MEMORY_FILE); //the proc total memory file with access to be readed.
            BufferedReader buf = new BufferedReader(file);
            // Example: a first line "MemTotal:  3891234 kB" splits into ["MemTotal:", "3891234",
            // "kB"], and the second token gives 3891234 KB. An IOException leaves the result at 0,
            // while a missing line or a non-numeric token throws.
            String[] memory = buf.readLine().split("\\s+"); //read & split the first line.
            totalMem = Integer.valueOf(memory[1]); //memory size is in the second args and kb.
            buf.close();
        }
        catch (IOException e)
        {
        }

        return totalMem;
    }

    //get the phone's available ram, in KB.
    @Override
    public int getAvailMemory()
    {
        ActivityManager activityManager = (ActivityManager) _mMainActivity.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        // availMem is in bytes, and shifting right by 10 divides by 1024, e.g. 2147483648 bytes
        // becomes 2097152 KB.
        return (int) (memoryInfo.availMem >> 10);
    }


    @Override
    public void ShowMemoryInfo()
    {
        ActivityManager mActivityManager = (ActivityManager) MainActivity.currentActivity.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> mRunningProcess = mActivityManager.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo amProcess : mRunningProcess)
        {
            // Matching is by substring, so processes whose names add a suffix to the package name
            // are logged too, each with its own memory query.
            if (amProcess.processName.indexOf(MainActivity.currentActivity.getPackageName()) != -1)
            {
                int[] mPID = new int[1];
                mPID[0] = amProcess.pid;
                Debug.MemoryInfo[] mMI = mActivityManager.getProcessMemoryInfo(mPID);
                Log.i(TAG, " proccess Name:" + amProcess.processName + "\n" + " pid:" + amProcess.pid + "\n" + " dalvikPrivateDirty:"
                        + mMI[0].dalvikPrivateDirty + "\n" + " dalvikPss:"
                        + mMI[0].dalvikPss + "\n" + " dalvikSharedDirty:"
                        + mMI[0].dalvikSharedDirty + "\n" + " nativePrivateDirty:"
                        + mMI[0].nativePrivateDirty + "\n" + " nativePss:"
                        + mMI[0].nativePss + "\n" + " nativeSharedDirty:"
                        + mMI[0].nativeSharedDirty + "\n" + " otherPrivateDirty:"
                        + mMI[0].otherPrivateDirty + "\n" + " otherPss:"
                        + mMI[0].otherPss + "\n" + " otherSharedDirty:"
                        + mMI[0].otherSharedDirty + "\n" + " TotalPrivateDirty:"
                        + mMI[0].getTotalPrivateDirty() + "\n" + " TotalPss:"
                        + mMI[0].getTotalPss() + "\n" + " TotalSharedDirty:"
                        + mMI[0].getTotalSharedDirty()
                );
            }
        }
    }

    @Override
    public String GetVersion()
    {
        String versionName = null;
        PackageManager packageManager=MainActivity.currentActivity.getPackageManager();
        PackageInfo packageInfo;
        try{
            packageInfo=packageManager.getPackageInfo(MainActivity.currentActivity.getPackageName(),0);
            versionName = packageInfo.versionName;
        }
        catch (PackageManager.NameNotFoundException e){
            // On lookup failure the exception text is returned in place of a version. A package
            // without a versionName yields null.
            return e.toString();
        }
        return versionName;
    }

    @Override
    public String GetOSInfo() {
        // Example: on API 28 with release "9" this returns "SDK_INT28|9".
        return "SDK_INT"+android.os.Build.VERSION.SDK_INT+"|"+ android.os.Build.VERSION.RELEASE;
    }

    @Override
    public String Install(String filePath)
    {
        File file = new File(filePath);
        // Results are status strings, checked in order: "File Not Found", then "context == null".
        // "Success" only means the installer activity was started, not that installation finished.
        if (!file.exists()) {
            return "File Not Found";
        }
        Activity context = MainActivity.currentActivity;
        if (context == null) {
            return "context == null";
        }

        try
        {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            MainActivity.currentActivity.startActivity(intent);
            return "Success";
        }
        catch (Exception e)
        {
            // Any failure to start the activity, such as ActivityNotFoundException, is returned as
            // text rather than thrown.
            return "JavaException \"" + e.toString() + "\"";
        }
    }

    /**
     * Written only by the battery receiver. ACTION_BATTERY_CHANGED is a sticky broadcast, so
     * registering in init delivers the current state right away; before init these read 0 and
     * false.
     */
    private float     batteryPower;
    private boolean batteryCharging;

    private BroadcastReceiver batteryLevelReceiver;
    private BroadcastReceiver phoneStatusReceiver;

    @Override
    public void init()
    {
        batteryLevelReceiver = new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context ctxt, Intent intent)
            {
                int rawlevel       = intent.getIntExtra("level", -1);
                int scale          = intent.getIntExtra("scale", -1);
                int status         = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);

                // Level over scale gives a fraction, e.g. 45 / 100 = 0.45. If both extras are
                // missing, -1 / -1 gives 1.0.
                batteryPower = (float)rawlevel / scale;
                // Only the charging status counts, so a full battery still plugged in reads false.
                batteryCharging = status == BatteryManager.BATTERY_STATUS_CHARGING;

                // The message carries an empty payload; the new values are read back through
                // getBatteryPower and isBatteryCharging.
                UnityMessenger.SendMessageToMain("DeviceStatusChanged", "");
            }
        };

        phoneStatusReceiver = new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context ctxt, Intent intent)
            {
                // Every connectivity change posts the same message, and network state is then read
                // on demand through the getters below.
                UnityMessenger.SendMessageToMain("DeviceStatusChanged", "");
            }
        };

        _mMainActivity.registerReceiver(batteryLevelReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        _mMainActivity.registerReceiver(phoneStatusReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        // Both managers are set only here, so getConnectivityType and getWifiSignalStrength throw
        // NullPointerException if called before init.
        connectManager = (ConnectivityManager)_mMainActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        wifiManager = (WifiManager)_mMainActivity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    @Override
    public void finish() {
        // Unregistering a receiver that was never registered throws IllegalArgumentException, so
        // this needs an earlier init.
        _mMainActivity.unregisterReceiver(batteryLevelReceiver);
        _mMainActivity.unregisterReceiver(phoneStatusReceiver);
    }

    @Override
    public float getBatteryPower() {
        return batteryPower;
    }

    @Override
    public boolean isBatteryCharging() {
        return batteryCharging;
    }

    @Override
    public boolean isSimulator() {
        try {
            // Reads one system property with a getprop shell command. Only a first output line
            // that trims to "1" counts. An absent property, an empty reply or any exception gives
            // false.
            Process process = Runtime.getRuntime().exec("getprop microvirt.gles");
            InputStreamReader ir = new InputStreamReader(process.getInputStream());
            BufferedReader input = new BufferedReader(ir);
            String ver = input.readLine();
            ir.close();
            input.close();
            process.destroy();
            return ver != null && ver.trim().equals("1");
        } catch (Exception e) {
            return false;
        }
    }

    private ConnectivityManager connectManager;
    private WifiManager         wifiManager;

    @Override
    public int getConnectivityType() {
        // The result is a ConnectivityManager network type constant such as TYPE_WIFI, or -1 when
        // no network is active.
        NetworkInfo info = connectManager.getActiveNetworkInfo();
        if (info != null)
            return info.getType();
        return -1;
    }

    @Override
    public int getWifiSignalStrength() {
        WifiInfo wifiinfo = wifiManager.getConnectionInfo();
        int signalLevel = 0;
        int wifiStrength = wifiinfo.getRssi();
        // RSSI in dBm is bucketed into 0–4: 0 to -50 gives 4, down to -70 gives 3, down to -80
        // gives 2, and down to -100 gives 1. Anything below -100 or above 0 gives 0. Example: -65
        // falls in the second band and gives 3.
        if (wifiStrength <= 0 && wifiStrength >= -50) {
            signalLevel = 4;
        } else if (wifiStrength < -50 && wifiStrength >= -70) {
            signalLevel = 3;
        } else if (wifiStrength < -70 && wifiStrength >= -80) {
            signalLevel = 2;
        } else if (wifiStrength < -80 && wifiStrength >= -100) {
            signalLevel = 1;
        } else {
            signalLevel = 0;
        }
        return signalLevel;
    }

    //app used ram
    @Override
    public long getCurrentProcessMemory() {
        ActivityManager activityManager = (ActivityManager) _mMainActivity.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null) {
            return -1;
        }
        Debug.MemoryInfo[] memInfo = activityManager.getProcessMemoryInfo(new int[]{android.os.Process.myPid()});
        if (memInfo.length != 1)
            return -1;
        // Total private dirty memory of this process in kilobytes, as Debug.MemoryInfo reports it.
        // -1 means there is no activity manager or the result has an unexpected length.
        return memInfo[0].getTotalPrivateDirty();
    }

    //clean used memory
    @Override
    public void cleanMemory() {
        ActivityManager mActivityManager = (ActivityManager) _mMainActivity.getSystemService(Context.ACTIVITY_SERVICE);
        if (mActivityManager == null) {
            return;
        }
        List<ActivityManager.RunningAppProcessInfo> mRunningProcess = mActivityManager.getRunningAppProcesses();
        for (int i = 0; i < mRunningProcess.size(); i++) {
            ActivityManager.RunningAppProcessInfo appProcess = mRunningProcess.get(i);
            if (appProcess.importance > ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE) {//重要等级大于可视等级时就杀,保留前台可见进程。
                String[] pkgList = appProcess.pkgList;
                for (int j = 0; j < pkgList.length; j++) {
                    try {
                        // Every package of a qualifying process is passed on. A SecurityException
                        // skips the rest of that process's packages, but the outer loop goes on to
                        // the next process.
                        mActivityManager.killBackgroundProcesses(pkgList[j]);
                    } catch (SecurityException e) {
                        break;
                    }
                }
            }
        }
    }

    @Override
    public boolean openMarket(String packageName, String marketPackageName) {
        try {
            // A null or empty package name returns false without starting anything.
            if (!TextUtils.isEmpty(packageName)) {
                Uri uri = Uri.parse("market://details?id=" + packageName);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                if (!TextUtils.isEmpty(marketPackageName)) {
                    intent.setPackage(marketPackageName);
                }
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                _mMainActivity.startActivity(intent);
                return true;
            } else {
                return false;
            }
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public long getFreeDiskSpace() {
        StatFs sf = new StatFs(Environment.getExternalStorageDirectory().getAbsolutePath());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            // Free bytes on the external storage volume are available blocks times block size; the
            // long-returning variants exist only from API 18.
            return sf.getAvailableBlocksLong() * sf.getBlockSizeLong();
        } else {
            // Casting to long before multiplying keeps large volumes from overflowing int. For
            // example, 1,000,000 blocks of 4096 bytes make 4,096,000,000, which is beyond the int
            // range.
            return (long) sf.getAvailableBlocks() * sf.getBlockSize();
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public long getTotalDiskSpace() {
        StatFs sf = new StatFs(Environment.getExternalStorageDirectory().getAbsolutePath());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            // Same calculation as getFreeDiskSpace but over all blocks, so the total includes
            // space already in use.
            return sf.getBlockCountLong() * sf.getBlockSizeLong();
        } else {
            return (long) sf.getBlockCount() * sf.getBlockSize();
        }
    }

}
