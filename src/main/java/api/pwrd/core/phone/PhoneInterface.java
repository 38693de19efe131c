/*
 * An abstract class made only of abstract methods and one path constant, so an implementation such
 * as PhoneObject must answer every device query itself: identity, memory, battery, network, disk
 * space, installing a file and opening a market page. It keeps no state, and the units and failure
 * values of the results are set by the implementation, as MainActivityTest checks for PhoneObject.
 */
package api.pwrd.core.phone;

/**
 * The device queries that PhoneObject answers for MainActivity and Unity.
 */
public abstract class PhoneInterface
{
    /** The kernel's memory file; its first line gives the total memory in KB. */
    public static final String SYSTEM_MEMORY_FILE = "/proc/meminfo";

    public abstract PhoneInfo getPhoneInfo();
    public abstract int getTotalMemory();
    public abstract int getAvailMemory();
    public abstract void ShowMemoryInfo();
    public abstract String GetVersion();
    public abstract String GetOSInfo();
    public abstract String Install(String filePath);
    public abstract void init();
    public abstract void finish();
    public abstract float getBatteryPower();
    public abstract boolean isBatteryCharging();
    public abstract boolean isSimulator();
    public abstract int getConnectivityType();
    public abstract int getWifiSignalStrength();
    public abstract long getCurrentProcessMemory();
    public abstract void cleanMemory();
    public abstract boolean openMarket(String packageName, String marketPackageName);
    public abstract long getFreeDiskSpace();
    public abstract long getTotalDiskSpace();
}
