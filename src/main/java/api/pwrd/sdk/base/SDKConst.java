/*
 * Holds the integer SDK type codes that PlatformManager maps to adapter classes, two error codes,
 * and the kinds of role event an adapter receives through SubmitRoleInfo.
 */
package api.pwrd.sdk.base;

public class SDKConst {
	/**
	 * The codes are not sequential, and SDK_TYPE_NONE (-1) still maps to an adapter class in
	 * PlatformManager.
	 */
	public static final int SDK_TYPE_NONE = -1;
	public static final int SDK_TYPE_LAOHU = 1;
	public static final int SDK_TYPE_LAOHU_TEST = 100;
	public static final int SDK_TYPE_EFUN = 6;
	public static final int SDK_TYPE_OLD_IWPLAY = 5;
	public static final int SDK_TYPE_37 = 4;
	public static final int SDK_TYPE_UC = 2;
	public static final int SDK_TYPE_ONE = 0;
	public static final int SDK_TYPE_XIAOMI = 3;
	public static final int SDK_TYPE_FEILIU = 7;
	public static final int SDK_TYPE_OASIS = 8;
    public static final int SDK_TYPE_ONE_IWPLAY = 9;
    /**
     * Unlike the type codes, these two are not final, so they can be reassigned and cannot be used
     * as switch case labels.
     */
    public static int ERROR_CANCELED = 1;
	public static int ERROR_FAILED = 2;

	
	public enum SubmitInfoType {
		LOGIN,
		CREATE_ROLE,
		ROLE_LEVEL_CHANGE,
		ROLE_VIP_LEVEL_CHANGE,
		RESOURCE_LOADED,
		FIRST_CHARGE,
		ACHIVEMENT
	}
}
