/*
 * Defines the abstract base that each platform SDK adapter extends. PlatformManager forwards
 * activity lifecycle events and game requests to the final onSuper* and public wrapper methods,
 * which call the protected Do* hooks and overridable event methods a subclass supplies. A subclass
 * reports outcomes by calling the protected *CallBack methods, which build a comma-separated
 * payload and send it under a fixed event name through UnityMessenger.SendMessageToMain. The
 * shared state is the package name, the init flag, and the user ID and token stored on login. The
 * package name is assigned only in onSuperCreate, so that call must come before GetMetaData or
 * isThirdPay.
 */
package api.pwrd.sdk.base;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import api.pwrd.core.main.MainActivity;
import api.pwrd.core.permission.PermissionManager;
import api.pwrd.core.unity.UnityMessenger;
import api.pwrd.core.util.CopyFileUtil;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public abstract class PlatformInterface {
	/** 默认的订单ID */
	private static final String DEFAULT_ORDER_ID = "{unknown sdk order id}";
	
	private static final String TAG = "com.tortatix.ff";
	protected String packageName;
	/**
	 * Only InitSuccessCallBack sets this to true, and nothing resets it; InitFailedCallBack leaves
	 * it unchanged.
	 */
	private boolean isInited = false;
	/**
	 * Only LoginSuccessCallback assigns these two fields, and nothing here resets them, so they
	 * stay empty strings until the first successful login.
	 */
	private String platformUserID = "";
	private String token = "";
	/**
	 * Created only in RequestPermission when at least one permission is needed and stays null
	 * otherwise, which is why both onSuper result methods null-check it before forwarding.
	 */
	private PermissionManager permissionManager;
	
	/** 获取第三方SDK的支付配置 */
	protected boolean isThirdPay() {
		Bundle metaData = GetMetaData();
		// Defaults to false when the THIRD_PAY entry is absent or the meta-data bundle could not
		// be loaded; the result is the last field of the login success message.
		return metaData != null && metaData.getBoolean("THIRD_PAY", false);
	}
	/** 获取第三方SDK的meta-data */
	protected Bundle GetMetaData() {
		Bundle bundle = null;
		try {
			// Looks up this app's own package info with the meta-data flag; any exception is
			// logged and the method returns null, so callers must handle a null bundle.
			ApplicationInfo info = MainActivity.currentActivity.getPackageManager().getPackageInfo(packageName, 
				PackageManager.GET_META_DATA | PackageManager.GET_CONFIGURATIONS).applicationInfo;
			bundle = info.metaData;
		}
		catch(Exception e) {
			e.printStackTrace();
			Log.e(packageName, e.getMessage());
		}
		return bundle;
	}
	
	/** -------提供给PlatformManager调用的方法------ */
	/** 第三方SDK的onCreate方法 */
	public final void onSuperCreate(Bundle savedInstanceState) {
		// Must be assigned before anything else, because GetMetaData looks up package info by this
		// name.
		packageName = MainActivity.currentActivity.getPackageName();
		// runOnUiThread runs the action at once when already on the UI thread and otherwise posts
		// it, so whether permissions are requested before or after the subclass onCreate depends
		// on the calling thread.
		MainActivity.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				RequestPermission();
			}
			
		});
		onCreate(savedInstanceState);
	}
	/** 第三方SDK的onStart方法 */
	public final void onSuperStart() {
		onStart();
	}
	/** 第三方SDK的onActivityResult方法 */
	public final void onSuperActivityResult(int requestCode, int resultCode, Intent data) {
		// The permission manager sees the result first, then the subclass hook gets the same
		// result.
		if (permissionManager != null) {
			permissionManager.onActivityResult(requestCode, resultCode, data);
		}
		onActivityResult(requestCode, resultCode, data);
	}
	/** 获取权限申请结果 */
	public final void onSuperRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (permissionManager != null) {
			permissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
		onRequestPermissionsResult(requestCode, permissions, grantResults);
	}
	/** 是否允许使用SDK的OnActivityResult */
	public boolean allowSuperOnActivityResult(int requestCode, int resultCode, Intent data) {
		// The default accepts every result, and PlatformManager also returns true when no adapter
		// is loaded.
		return true;
	}
	/** 初始化是否成功 */
	public boolean initIsSuccess() {
		return isInited;
	}
	/** 初始化第三方SDK */
	public final void Init() {
		// Only starts initialisation; initIsSuccess reports true once a subclass has called
		// InitSuccessCallBack.
		DoInit();
	}
	protected abstract void DoInit();
	/** 申请所有必要的权限 */
	protected void RequestPermission() {
		String [] necessaryPermissions = GetNecessaryPermissions();
		// With the default empty array no manager is created and OnPermissionAllowed is never
		// reached, so an adapter that needs that hook must also override GetNecessaryPermissions.
		if (necessaryPermissions.length > 0) {
			permissionManager = new PermissionManager(new PermissionManager.PermissionResultCallback() {
				@Override
				public void onPermissionResult(boolean permissionGranted) {
					Log.i(TAG, "用户允许权限了吗？：" + permissionGranted);
					// If the user refuses, the activity is finished; only a grant reaches
					// OnPermissionAllowed.
					if (!permissionGranted) {
						MainActivity.currentActivity.finish();
					} else {
						OnPermissionAllowed();
					}
				}
			});
			permissionManager.requestPermissions(necessaryPermissions);
		}
	}
	protected void OnPermissionAllowed() {}
	/** 获取所有的必要权限 */
	public String[] GetNecessaryPermissions() {
		return new String[0];
	}
	/** 调用登陆 */
	public void Login() {
		DoLogin();
	}
	/** 调用退出 */
	public void Logout() {
		DoLogout();
	}
	/** 下订单 */
	public void PayOrder(int orderType, String orderId, String productId, String productName, int productPrice, int purchaseQuantity,
		String roleId, String roleName, String zoneId, String zoneName, String callbackInfo, String callbackUrl) {
		DoPayOrder(orderType, orderId, productId, productName, productPrice, purchaseQuantity, roleId, roleName, zoneId, zoneName, callbackInfo, callbackUrl);
	}
	/** 获得SDK类型 */
	public int GetSdkType() {
		return DoSdkType();
	}
	/** 获得AppID */
	public long GetAppID() {
		return DoGetAppID();
	}
	/** 获得平台用户ID */
	public String GetUserID() {
		return DoGetUserID();
	}
	/** 获得平台用户证书 */
	public String GetUserToken() {
		return DoGetUserToken();
	}
	/** 提交角色信息 */
	public void SubmitRoleInfo(SDKConst.SubmitInfoType infoType, String roleInfo) {}
	
	/**
	 * Defaults to false, the same value PlatformManager returns when no adapter is loaded.
	 */
	public boolean waitPlatformExit() {
		return false;
	};
	
	/** --------抽象方法--------- */
	/** SDK的类型 */
	protected abstract int DoSdkType();
	/** 渠道的ID */
	protected abstract int DoGetChannelID();
	/** 子渠道ID */
	protected int DoGetSubChannelID() {
		return 0;
	}
	/** 渠道的名字 */
	protected abstract String DoGetChannelName();
	/** 用于SDK的AppID */
	protected abstract long DoGetAppID();
	/** 调用SDK登陆 */
	protected abstract void DoLogin();
	/** 调用SDK的退出 */
	protected abstract void DoLogout();
	/** 第三方SDK支付 */
	protected abstract void DoPayOrder(int orderType, String gameOrderId, String okSdkProductId, String sdkProductId, int productPrice, 
		int purchaseQuantity, String roleId, String roleName, String zoneId, String zoneName, String callbackInfo, String callbackUrl);
	/** 获得平台用户ID */
	protected final String DoGetUserID() {
		// Final, so subclasses cannot replace the values stored by LoginSuccessCallback.
		return platformUserID;
	}
	/** 获得平台证书 */
	protected final String DoGetUserToken() {
		return token;
	}
	
	/** -------SDK返回的事件----------- */
	/** 第三方SDK的OnCreate方法 */
	public void onCreate(Bundle savedInstanceState) {
	}
	/** 第三方SDK的OnStart方法 */
	protected void onStart() {
	}
	/** 第三方SDK的其余方法 */
	public void onAttachedToWindow() {
	}
	public void onRestart() {
	}
	public void onResume() {
	}
	public void onPause() {
	}
	public void onStop() {
	}
	public void onDestroy() {
	}
	/**
	 * The default reports the key as not handled, whereas PlatformManager returns true when no
	 * adapter exists.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}
	public void onConfigurationChanged(Configuration newConfig) {
	}
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
	protected void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {}
	public void onNewIntent(Intent intent) {
	}
	
	public void showExitView() {
		// The default exit path sends QuitGame with an empty payload; an adapter can override this
		// to show its own exit flow.
		UnityMessenger.SendMessageToMain("QuitGame", "");
	}
	
	/** 取得Bitmap */
	public final Bitmap getBitmap(String filePath) {
		FileInputStream fis = null;
		try {
			// A missing or unopenable file returns null before any decoding; BitmapFactory also
			// returns null for data it cannot decode.
			fis = new FileInputStream(filePath);
		} catch (FileNotFoundException e) {
			Log.e(MainActivity.currentActivity.getPackageName(), "ERROR: 找不到要分享的图片：" + filePath);
			return null;
		}
		Bitmap loadedBitmap = BitmapFactory.decodeStream(fis);
		// The stream is closed after decoding, and a failed close is only printed, so the bitmap
		// is still returned.
		try {
			fis.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return loadedBitmap;
	}

	/** 分享图片 */
	public void ShareImage(String imgPath, String platform, String shareTitle, String shareDescription) {
	}
	
	/** 分享使用的图片要放在 sdcard 根目录 */
	protected String CopyShareJpgToSDCard(String imgFileName) {
		String result = null;
		String targetName = "/sdcard/share.jpg";
		// 放到 sdcard
		if (!CopyFileUtil.copyFile(imgFileName, targetName, true)) {
			Log.e(TAG, "无法在 /sdcard/share.jpg 创建图片");
		} else {
			result = targetName;
		}
		return result;
	}
	
	/** 根据JSON字符串生成JSONObject */
	public JSONObject getJsonObject(String jsonString) {
		JSONObject jsonObj = null;
		JSONTokener token = new JSONTokener(jsonString);
		try {
			// Malformed JSON is printed and yields null instead of throwing, so callers must
			// null-check the result.
			jsonObj = new JSONObject(token);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObj;
	}
	
	/** ---------提供给第三方SDK调用的方法--------------- */
	/** 登陆成功 */
	protected void LoginSuccessCallback(String userId, String userToken, String userName, String extra) {
		// Builds five comma-separated fields: userId, token, name, extra with each comma escaped
		// as %2C, and the THIRD_PAY flag. For example ("42","t","bob","a,b") with THIRD_PAY true
		// gives 42,t,bob,a%2Cb,true. Only extra is escaped, so the first three values must not
		// contain commas, and extra must not be null because replace is called on it.
		String msg = String.format("%s,%s,%s,%s,%s", userId, userToken, userName,
			extra.replace(",", "%2C"), isThirdPay());
		// The ID and token are stored for later GetUserID and GetUserToken calls.
		platformUserID = userId;
		token = userToken;
		Log.i(TAG, "Login success, data: " + msg);
		UnityMessenger.SendMessageToMain("LoginSuccess", msg);
	}
	
	/** 登陆失败 */
	protected void LoginFailedCallBack() {
		// Sends a log line first and then LoginFailed with an empty payload; the overload below
		// sends msg as the payload instead.
		UnityMessenger.SendMessageToMain("SDKLog", "SDK Login Failed!");
		UnityMessenger.SendMessageToMain("LoginFailed", "");
	}
	
	protected void LoginFailedCallBack(String msg) {
		UnityMessenger.SendMessageToMain("SDKLog", "SDK Login Failed!");
		UnityMessenger.SendMessageToMain("LoginFailed", msg);
	}
	
	/** 登陆被取消 */
	protected void LoginCancelledCallBack() {
		UnityMessenger.SendMessageToMain("SDKLog", "SDK Login Cancelled!");
		UnityMessenger.SendMessageToMain("LoginCanceled", "");
	}
	
	/** 退出登陆成功 */
	protected void LogoutSuccessCallBack() {
		// Both outcomes use the Logout event: success sends suc and failure sends fail: followed
		// by the reason, so the receiver tells them apart by the payload.
		UnityMessenger.SendMessageToMain("Logout", "suc");
		UnityMessenger.SendMessageToMain("SDKLog", "SDK Logout!");
	}
	
	/** 退出登陆失败 */
	protected void LogoutFailedCallBack(String msg) {
		UnityMessenger.SendMessageToMain("Logout", "fail:" + msg);
	}
	
	/** 支付成功 */
	protected void PaySuccessCallBack(String msgId, String msgContent) {
		// Each pay callback sends orderId,content under its own event name. For example,
		// PayFailedCallBack("timeout") sends {unknown sdk order id},timeout as PayFailed.
		String message = msgId + "," + msgContent;
		Log.i(TAG, "pay succeed: " + message);
		UnityMessenger.SendMessageToMain("PaySuccess", message);
	}
	protected void PaySuccessCallBack() {
		PaySuccessCallBack(DEFAULT_ORDER_ID, "success");
	}
	
	/** 支付已下单未支付 */
	protected void PayOrderedCallBack(String msgId, String msgContent) {
		String message = msgId + "," + msgContent;
		Log.i(TAG, "pay ordered: " + message);
		UnityMessenger.SendMessageToMain("PayOrdered", message);
	}
	
	protected void PayOrderedCallBack() {
		PayOrderedCallBack(DEFAULT_ORDER_ID, "ordered");
	}
	/** 支付已下单取消 */
	protected void PayCancelledCallBack(String msgId, String msgContent) {
		String message = msgId + "," + msgContent;
		Log.i(TAG, "pay cancelled: " + message);
		UnityMessenger.SendMessageToMain("PayCanceled", message);
	}
	
	protected void PayCancelledCallBack() {
		PayCancelledCallBack(DEFAULT_ORDER_ID, "cancelled");
	}
	/** 支付失败 */
	protected void PayFailedCallBack(String msgId, String msgContent) {
		String message = msgId + "," + msgContent;
		Log.i(TAG, "pay failed: " + message);
		UnityMessenger.SendMessageToMain("PayFailed", message);
	}
	
	protected void PayFailedCallBack(String reason) {
		PayFailedCallBack(DEFAULT_ORDER_ID, reason);
	}
	
	protected void PayFailedCallBack() {
		PayFailedCallBack(DEFAULT_ORDER_ID, "failed");
	}
	
	// 初始化成功
	protected void InitSuccessCallBack() {
		// The flag is set before notifying, so initIsSuccess is already true when InitSuccess
		// arrives; success and failure both then call checkSplashVideo on the current activity.
		isInited = true;
		UnityMessenger.SendMessageToMain("InitSuccess", "");
		((MainActivity)MainActivity.currentActivity).checkSplashVideo();
	}
	
	// 初始化失败
	protected void InitFailedCallBack(String msg) {
		// Sends the failure message but leaves isInited unchanged, so initIsSuccess stays false.
		UnityMessenger.SendMessageToMain("InitFailed", msg);
		((MainActivity)MainActivity.currentActivity).checkSplashVideo();
	}

    /** 分享文件成功*/
    public void ShareSuccessCallBack(String desc) {
        Log.e(TAG, desc + "分享成功");
        UnityMessenger.SendMessageToMain("ShareImageSuccess", desc);
    }
    /** 分享文件失败 */
    public void ShareFailedCallBack(String desc, String reason) {
        // The reason is logged here but not sent; the receiver gets only desc under
        // ShareImageFailed.
        Log.e(TAG, desc + "分享失败:" + reason);
        UnityMessenger.SendMessageToMain("ShareImageFailed", desc);
    }
    /** 取消分享文件 */
    public void ShareCanceledCallBack(String desc) {
        Log.e(TAG, desc + "分享被取消");
        UnityMessenger.SendMessageToMain("ShareImageCanceled", desc);
    }
	
	/** --------提供给SDK调用的方法--------------- */
	public void SendLogToUnity(String log) {
		UnityMessenger.SendMessageToMain("SDKLog", log);
	}
	
	public void ChangeLanguage(String language) { }
	
	/**
	 * Returns the empty string for any method name by default, the same value PlatformManager
	 * returns without an adapter.
	 */
	public String sendCustomMessage(String method, String param1) { return ""; }

    public void submitAchivement(String param) {}
}
