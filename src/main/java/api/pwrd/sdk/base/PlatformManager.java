/*
 * Chooses one platform adapter and forwards the host activity's lifecycle events and the game's
 * SDK requests to it. The constructor maps an SDK type constant to a fully qualified class name
 * and creates the adapter by reflection; any failure leaves mPlatform null and mHasSDK false.
 * Every forwarding method checks mHasSDK first. Without an adapter, a method either does nothing
 * or returns a fixed fallback value. onCreate is the one method that calls two adapter steps in
 * sequence: creation, then Init.
 */
package api.pwrd.sdk.base;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import api.pwrd.core.permission.PermissionManager;

public class PlatformManager {
	private String TAG = "com.freejoy.ff.base";
	private PlatformInterface mPlatform = null;
	/**
	 * True only when reflective instantiation produced an adapter, and this flag, not mPlatform,
	 * is what every method tests.
	 */
	private boolean mHasSDK = false;
	private PermissionManager permissionManager = null;
	
	public PlatformManager(int platform) {
		try {
			Log.i(TAG, "Init platform start");
			String sdkClassName = null;
			// Only the listed types map to a class; others such as SDK_TYPE_LAOHU, SDK_TYPE_37 and
			// SDK_TYPE_OLD_IWPLAY fall to default and leave the manager without an adapter. For
			// example, platform 2 (SDK_TYPE_UC) loads api.pwrd.sdk.uc.PlatformObject.
			switch (platform) {
			case SDKConst.SDK_TYPE_LAOHU_TEST:
				sdkClassName = "com.tortatix.ff.laohu.PlatformObject";
				break;
			case SDKConst.SDK_TYPE_EFUN:
				sdkClassName = "api.pwrd.sdk.efun.PlatformObject";
				break;
			case SDKConst.SDK_TYPE_UC:
				sdkClassName = "api.pwrd.sdk.uc.PlatformObject";
				break;
			case SDKConst.SDK_TYPE_ONE:
				sdkClassName = "api.pwrd.sdk.one.PlatformObject";
				break;
			case SDKConst.SDK_TYPE_XIAOMI:
				sdkClassName = "api.pwrd.sdk.xiaomi.PlatformObject";
				break;
			case SDKConst.SDK_TYPE_FEILIU:
				sdkClassName = "api.pwrd.sdk.feiliu.PlatformObject";
				break;
			case SDKConst.SDK_TYPE_OASIS:
				sdkClassName = "api.pwrd.sdk.oasis.PlatformObject";
				break;
			case SDKConst.SDK_TYPE_ONE_IWPLAY:
				sdkClassName = "api.pwrd.sdk.iwplay.PlatformObject";
				break;
			case SDKConst.SDK_TYPE_NONE:
				sdkClassName = "api.pwrd.sdk.nosdk.PlatformObject";
				break;
			default:
				sdkClassName = null;
				break;
			}
			if (sdkClassName != null) {
				Log.i(TAG, "className: " + sdkClassName);
				// newInstance needs an accessible no-argument constructor. A missing class, a
				// failing constructor or a class that is not a PlatformInterface throws, and the
				// catch below leaves mHasSDK false.
				mPlatform = (PlatformInterface) Class.forName(sdkClassName).newInstance();
			} else {
				Log.e(TAG, "ERROR：找不到 "+sdkClassName);
			}
			if (mPlatform != null) {
				Log.i(TAG, "Platform has sdk");
				mHasSDK = true;
			}
			else
			{
				Log.i(TAG, "mPlatform == null! ");
			}
		} catch (Exception exception) {
			Log.e(TAG, "Exception on Init SDK", exception);
		}
	}
	
	public void onStart() {
		if(mHasSDK) {
			mPlatform.onSuperStart();
		}
	}
	
	public void onRestart() {
		if(mHasSDK) {
			mPlatform.onRestart();
		}
	}
	
	public void onResume() {
		if(mHasSDK) {
			mPlatform.onResume();
		}
	}
	
	public void onPause() {
		if(mHasSDK) {
			mPlatform.onPause();
		}
	}
	
	public void onStop() {
		if(mHasSDK) {
			mPlatform.onStop();
		}
	}
	
	public void onDestroy() {
		if(mHasSDK) {
			mPlatform.onDestroy();
		}
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(mHasSDK) {
			// Without an adapter the key is reported as handled (true), unlike the adapter's own
			// default of false.
			return mPlatform.onKeyDown(keyCode, event);
		}
		return true;
	}
	
	public void onConfigurationChanged(Configuration newConfig) {
		if(mHasSDK) {
			mPlatform.onConfigurationChanged(newConfig);
		}
	}
	
	public boolean allowSuperOnActivityResult(int requestCode, int resultCode, Intent data) {
		if(mHasSDK) {
			return mPlatform.allowSuperOnActivityResult(requestCode, resultCode, data);
		}
		return true;
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(mHasSDK) {
			// Goes through onSuperActivityResult so the adapter's permission manager sees the
			// result before the subclass hook.
			mPlatform.onSuperActivityResult(requestCode, resultCode, data);
		}
	}
	
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if(mHasSDK) {
			mPlatform.onSuperRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	public void onNewIntent(Intent intent) {
		if(mHasSDK) {
			mPlatform.onNewIntent(intent);
		}
	}
	
	public boolean initIsSuccess() {
		return mHasSDK ? mPlatform.initIsSuccess() : false;
	}
	
	public void InitSDK() {
		if(mHasSDK) {
			// onCreate already calls Init once, so calling this as well runs the subclass DoInit
			// again.
			mPlatform.Init();
		}
	}
	
	public void Login() {
		if(mHasSDK) {
			mPlatform.Login();
		}
	}
	
	public void Logout() {
		if(mHasSDK) {
			mPlatform.Logout();
		}
	}
	
	public void PayOrder(int orderType, String gameOrderId, String okSdkProductId, String sdkProductId, int productPrice,
		int purchaseQuantity, String roleId, String roleName, String zoneId, String zoneName, String callbackInfo, String callbackUrl) {
		if(mHasSDK) {
			mPlatform.PayOrder(orderType, gameOrderId, okSdkProductId, sdkProductId, productPrice, purchaseQuantity, roleId, roleName, zoneId, zoneName, callbackInfo, callbackUrl);
		}
	}
	
	public int GetSdkType() {
		// Without an adapter this returns SDK_TYPE_ONE (0), not SDK_TYPE_NONE.
		return mHasSDK ? mPlatform.GetSdkType() : SDKConst.SDK_TYPE_ONE;
	}
	
	public long GetAppID() {
		return mHasSDK ? mPlatform.GetAppID() : 0;
	}
	
	public int getChannelID() {
		// Calls the protected Do* hooks directly, which compiles because both classes are in the
		// same package.
		return mHasSDK ? mPlatform.DoGetChannelID() : 0;
	}
	
	public int getSubChannelID() {
		return mHasSDK ? mPlatform.DoGetSubChannelID() : 0;
	}
	
	public String getChannelName() {
		return mHasSDK ? mPlatform.DoGetChannelName() : "none";
	}
	
	public String GetUserId() {
		return mHasSDK ? mPlatform.GetUserID() : "";
	}
	
	public String GetUserToken() {
		return mHasSDK ? mPlatform.GetUserToken() : "";
	}
	
	public void submitloginInfo(String roleInfo) {
		if (mHasSDK) {
			// Each submit method sends the same role string tagged with a different
			// SubmitInfoType. ACHIVEMENT is not sent by any method here; achievements go through
			// submitAchivement instead.
			mPlatform.SubmitRoleInfo(SDKConst.SubmitInfoType.LOGIN, roleInfo);
		}
	}
	
	public void submitCreateRoleInfo(String roleInfo) {
		if (mHasSDK) {
			mPlatform.SubmitRoleInfo(SDKConst.SubmitInfoType.CREATE_ROLE, roleInfo);
		}
	}
	
	public void submitRoleLevelChange(String roleInfo) {
		if (mHasSDK) {
			mPlatform.SubmitRoleInfo(SDKConst.SubmitInfoType.ROLE_LEVEL_CHANGE, roleInfo);
		}
	}
	
	public void submitRoleVipLevelChange(String roleInfo) {
		if (mHasSDK) {
			mPlatform.SubmitRoleInfo(SDKConst.SubmitInfoType.ROLE_VIP_LEVEL_CHANGE, roleInfo);
		}
	}
	
	public void submitFirstCharge(String roleInfo) {
		if (mHasSDK) {
			mPlatform.SubmitRoleInfo(SDKConst.SubmitInfoType.FIRST_CHARGE, roleInfo);
		}
	}
	
	public void submitResourceLoaded(String roleInfo) {
		if (mHasSDK) {
			mPlatform.SubmitRoleInfo(SDKConst.SubmitInfoType.RESOURCE_LOADED, roleInfo);
		}
	}
	
	public boolean waitPlatformExit() {
		return mHasSDK ? mPlatform.waitPlatformExit() : false;
	};
	
	public void ShareImage(String imgPath, String platform, String shareTitle, String shareDescription) {
		if (mHasSDK) {
			mPlatform.ShareImage(imgPath, platform, shareTitle, shareDescription);
		}
	}
	
	public void showExitView() {
		if (mHasSDK) {
			mPlatform.showExitView();
		}
	}

	public void onAttachedToWindow() {
		if (mHasSDK) {
			mPlatform.onAttachedToWindow();
    	}
	}
	
    public void onCreate(Bundle savedInstanceState) {
		if (mHasSDK) {
			// The order matters: onSuperCreate sets the package name and starts the permission
			// request before Init runs the subclass DoInit.
			mPlatform.onSuperCreate(savedInstanceState);
			mPlatform.Init();
		}
	}
    
    public void ChangeLanguage(String language) {
    	if (mHasSDK) {
    		mPlatform.ChangeLanguage(language);
    	}
    }


	public void submitAchivement(String param){
		if (mHasSDK) {
			mPlatform.submitAchivement(param);
		}
	}

	public String sendCustomMessage(String method, String msg) {
		return mHasSDK ?  mPlatform.sendCustomMessage(method,msg) : "";
	}
}
