/*
 * Connects the Oasis SDK to the game's PlatformInterface. RequestPermission asks for storage
 * access with request code 1103, and onActivityResult then either calls InitOasis or asks again.
 * InitOasis registers this object as the SDK's callback interface, so the SDK drives reloadGame,
 * paymentCallback and fbRequestCallback, which turn into the base class's login, payment and share
 * callbacks. The role field keeps the last submitted role so that a level-up event can be tracked
 * for each level crossed. Placing orders is left to a subclass.
 */
package api.pwrd.sdk.oasis;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import api.pwrd.core.main.MainActivity;
import api.pwrd.core.unity.UnityMessenger;
import api.pwrd.sdk.base.PlatformInterface;
import api.pwrd.sdk.base.RoleInfo;
import api.pwrd.sdk.base.SDKConst;

import com.oasis.sdk.OASISPlatform;
import com.oasis.sdk.OASISPlatformInterface;
import com.oasis.sdk.OasisCallback;
import com.oasis.sdk.base.entity.FBPageInfo;
import com.oasis.sdk.base.entity.UserInfo;

import org.json.JSONObject;

@SuppressWarnings("ALL")
public abstract class AOasisPlatformObject extends PlatformInterface implements OASISPlatformInterface {
    //region 初始化相关

    /**
     * 设置 OASIS Platform
     */
    protected void InitOasis() {
        // This object is registered before init, and InitSuccessCallBack runs only after the
        // language and create tracking are set.
        OASISPlatform.setOASISPlatformInterfaceImpl(this);
        OASISPlatform.init(MainActivity.currentActivity);
        OASISPlatform.setLanguage(MainActivity.currentActivity, OasisConfig.LANGUAGE);
        OASISPlatform.trackOnCreate(MainActivity.currentActivity);
        InitSuccessCallBack();
    }
    //endregion

    //region 权限相关

    private static final String[] PERMISSIONS = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * One notice, read by name from the permission_require_message string resource, is shown with
     * every permission request.
     */
    public String[] getPermissionNotices() {
        return new String[]{MainActivity.currentActivity.getString(GetResID("string", "permission_require_message"))};
    }

    @Override
    protected void RequestPermission() {
        // onActivityResult matches 1103, so both values must stay equal.
        OASISPlatform.checkPermissions(MainActivity.currentActivity, 1103, PERMISSIONS, getPermissionNotices(), OasisConfig.LANGUAGE);
    }
    //endregion

    //region 生命周期相关
    @Override
    public void onResume() {
        // Each lifecycle override forwards the event to the matching Oasis tracking call for the
        // current activity.
        OASISPlatform.trackOnResume(MainActivity.currentActivity);
    }

    @Override
    protected void onStart() {
        OASISPlatform.trackOnStart(MainActivity.currentActivity);
    }

    @Override
    public void onRestart() {
        OASISPlatform.trackOnRestart(MainActivity.currentActivity);
    }

    @Override
    public void onPause() {
        OASISPlatform.trackOnPause(MainActivity.currentActivity);
    }

    @Override
    public void onStop() {
        OASISPlatform.trackOnStop(MainActivity.currentActivity);
    }

    @Override
    public void onDestroy() {
        OASISPlatform.trackOnDestroy(MainActivity.currentActivity);
        // The SDK is torn down only after the destroy event has been tracked.
        OASISPlatform.destroy(MainActivity.currentActivity);
    }
    //endregion

    //region Facebook
    @Override
    public void ShareImage(String imgPath, String platform, String shareTitle, String shareDescription) {
        // Only the image path is used; the platform, title and description are ignored.
        OASISPlatform.shareImageByFacebook(MainActivity.currentActivity, imgPath);
    }

    @Override
    public void fbRequestCallback(int requestAction, int resultCode, String requestId) {
        // Only action 0 leads to share callbacks: result -1 is success, 0 is failure with an empty
        // message, 2 is cancel, and anything else is logged. Actions 1 to 3 are ignored and any
        // other action is logged.
        switch (requestAction) {
            case 0:
                switch (resultCode) {
                    case -1:
                        ShareSuccessCallBack("Facebook");
                        break;
                    case 0:
                        ShareFailedCallBack("Facebook", "");
                        break;
                    case 2:
                        ShareCanceledCallBack("Facebook");
                        break;
                    default:
                        Log.e(TAG, String.format("fbRequestCallback 返回值意义不明: resultCode=%s, requestAction=%s", resultCode, requestAction));
                        break;
                }
                break;
            case 1:
            case 2:
            case 3:
                break;
            default:
                Log.e(TAG, String.format("fbRequestCallback 返回值意义不明: resultCode=%s, requestAction=%s", resultCode, requestAction));
                break;
        }
    }

    @Override
    public void fbShareCallback(int resultCode, int requestAction, String errorMsg) {

    }

    @Override
    public void fbFriendsListCallback(int resultCode, int requestAction, FBPageInfo fbPageInfo) {

    }
    //endregion

    //region 支付

    @Override
    public void paymentCallback(String payType, int resultCode, String errorMsg) {
        // Codes 0 and 1 both fail with the SDK's message, 2 cancels and -1 succeeds. Any other
        // code is only logged and reaches no game callback.
        switch (resultCode) {
            case 0:
            case 1:
                PayFailedCallBack(errorMsg);
                break;
            case 2: //取消
                PayCancelledCallBack();
                break;
            case -1:
                PaySuccessCallBack();
                break;
            default:
                Log.e(TAG, String.format("paymentCallback 返回值意义不明: payType=%s, result=%s, errorMsg=%s", payType, resultCode, errorMsg));
                break;
        }
    }

    /**
     * Reads totalDiamonds as a string and parses it, e.g. {"totalDiamonds":"120"} gives 120. A
     * missing key or a non-numeric value is logged, sent to Unity as SDKLog, and yields 0.
     */
    protected int GetTotalDiamonds(String extraData) {
        JSONObject gamePrivateData = getJsonObject(extraData);
        try {
            return Integer.parseInt(gamePrivateData.getString("totalDiamonds"));
        } catch (Exception e) {
            Log.e(TAG, "未知 totalDiamonds：" + extraData);
            UnityMessenger.SendMessageToMain("SDKLog", "未知 totalDiamonds：" + extraData);
            return 0;
        }
    }
    //endregion

    //region 登录

    @Override
    protected void DoLogin() {
        OASISPlatform.login(MainActivity.currentActivity, -1);
    }

    /**
     * This is the only login report in this class. For operation "2", game state is cleared and a
     * logout is reported first. Every operation then reports the uid, token and platform as a
     * login, with an empty third argument.
     */
    @Override
    public void reloadGame(UserInfo userInfo) {
        if (userInfo.getOperation().equals("2")) {
            cleanGameInfo();
            LogoutSuccessCallBack();
        }
        LoginSuccessCallback(userInfo.getUid(), userInfo.getToken(), "", userInfo.getPlatform());
    }
    //endregion

    //region 登出
    @Override
    protected void DoLogout() {
        OASISPlatform.switchUser(MainActivity.currentActivity);
    }

    /**
     * Empty hook that reloadGame calls before LogoutSuccessCallBack; override it to clear
     * game-side state.
     */
    protected void cleanGameInfo() {

    }
    //endregion

    //region 提交角色信息

    @Override
    protected int DoGetChannelID() {
        return GetMetaData().getInt("CHANNEL_ID");
    }

    @Override
    protected int DoGetSubChannelID() {
        // getIdentifier returns 0 when no sub_channel_id resource exists, and the base value is
        // then used. A non-numeric resource makes parseInt throw NumberFormatException.
        int resId = GetResID("string", "sub_channel_id");
        if (resId == 0) {
            return super.DoGetSubChannelID();
        }
        String subChannelId = MainActivity.currentActivity.getString(resId);
        return Integer.parseInt(subChannelId);
    }

    @Override
    protected String DoGetChannelName() {
        return GetMetaData().getString("CHANNEL_NAME");
    }

    private int GetResID(String type, String name) {
        // The qualified form <packageName>:string/sub_channel_id carries both package and type, so
        // getIdentifier needs no other arguments.
        String className = packageName + ":" + type + "/" + name;
        return MainActivity.currentActivity.getResources().getIdentifier(className, null, null);
    }

    /**
     * Set on LOGIN or CREATE_ROLE, and by a level change once its events are reported. reportLevelUp
     * takes its level as the starting point.
     */
    private RoleInfo role;

    @Override
    public void SubmitRoleInfo(SDKConst.SubmitInfoType infoType, String roleInfo) {
        // LOGIN and CREATE_ROLE replace the stored role, push the zone (as a string) and the role
        // to the SDK, and track "login". A level change keeps the new role in a local until
        // reportLevelUp has read the old level from the field; assigning it first would report
        // nothing. Other types are ignored.
        switch (infoType) {
            case LOGIN:
            case CREATE_ROLE:
                role = new RoleInfo(roleInfo);
                OASISPlatform.setUserInfo("" + role.zoneId, role.zoneName, "all", role.roleName, role.roleId);
                reportEvent("login");
                break;
            case ROLE_LEVEL_CHANGE:
                RoleInfo newRole = new RoleInfo(roleInfo);
                reportLevelUp(newRole);
                role = newRole;
                break;
            default:
                break;
        }
    }

    private void reportEvent(String eventName) {
        Log.i(TAG, "事件打点：" + eventName);
        OASISPlatform.trackEvent(MainActivity.currentActivity, eventName, null);
    }

    /**
     * The parameter is the new role and this.role is the previous one; with no previous role, only
     * the new level is checked. E.g. previous lv "3", new lv "10": i runs from 4 to 10 and
     * LEVEL_EVENTS matches 5 and 10, so lv5 and lv10 are tracked. With a previous role, an equal
     * or lower level tracks nothing.
     */
    private void reportLevelUp(RoleInfo role) {
        int startLevel;
        int endLevel;
        if (this.role == null) {
            startLevel = Integer.parseInt(role.lv) - 1;
        } else {
            startLevel = Integer.parseInt(this.role.lv);
        }
        endLevel = Integer.parseInt(role.lv);
        for (int i = startLevel + 1; i <= endLevel; i++) {
            if (OasisConfig.LEVEL_EVENTS.contains(i)) {
                reportEvent("lv" + i);
            }
        }
    }
    //endregion

    //region 抽象部分(此处无定义，在 PlatformObject 中实现)

    @Override
    protected abstract void DoPayOrder(int type, String orderNum, String productId, String productName, int productPrice, int quantity, String notifyUrl, String extra, String gameUserId, String zoneId, String gameUserName, String userLevel);

    //endregion

    //region 其他接口

    @Override
    public void deviceTokenCallback(String deviceToken) {

    }

    @Override
    public void quitApplication(int resultCode, String message) {

    }

    @Override
    public String sendCustomMessage(String cmd, String payload) {
        // Known commands open their SDK screen on the UI thread, and unknown ones are logged. The
        // return value is always empty.
        switch (cmd) {
            case "show_customer_service": // 显示客服
                MainActivity.currentActivity.runOnUiThread(new Runnable() {
                    public void run() {
                        OASISPlatform.contactCustomerService(MainActivity.currentActivity);
                    }
                });
                break;
            case "show_personal_center":
                MainActivity.currentActivity.runOnUiThread(new Runnable() {
                    public void run() {
                        OASISPlatform.showPersonalCenter(MainActivity.currentActivity);
                    }
                });
                break;
            case "show_bbs":
                MainActivity.currentActivity.runOnUiThread(new Runnable() {
                    public void run() {
                        OASISPlatform.showBBS(MainActivity.currentActivity);
                    }
                });
                break;
            default:
                Log.i(TAG, "Undefined Custom Message:" + cmd + "," + payload);
                break;
        }
        return "";
    }

    @Override
    public void getExtendValue(String paymentMethod, String paymentId, String oasisOrderId, String advertisingId, OasisCallback callback) {

    }

    @Override
    public void connectCallback(String platform, int resultCode, String message) {

    }

    @Override
    protected int DoSdkType() {
        return SDKConst.SDK_TYPE_OASIS;
    }

    @Override
    protected long DoGetAppID() {
        return 0;
    }

    @Override
    protected void DoInit() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only code 1103 is handled. RESULT_OK initialises the SDK and any other result repeats
        // the request, so initialisation waits for a granted request.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1103) {
            if (resultCode == Activity.RESULT_OK) {
                InitOasis();
            } else {
                Log.d(TAG, "游戏方重新请求授权，避免某权限未授权成功");
                OASISPlatform.checkPermissions(MainActivity.currentActivity, 1103, PERMISSIONS, getPermissionNotices(), OasisConfig.LANGUAGE);
            }
        }
    }
    //endregion

    private static final String TAG = "com.tortatix.ff";
}
