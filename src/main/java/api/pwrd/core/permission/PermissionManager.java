/*
 * Runs the runtime-permission flow for a set of permissions and reports a single yes or no through
 * PermissionResultCallback. Below API 23 requestPermissions answers true at once. Otherwise it
 * checks each permission, and if any is missing it shows an explanation dialog whose button asks
 * the system for the whole set. The host activity must forward onRequestPermissionsResult and
 * onActivityResult here. A denial leads to a retry dialog, or to the app settings screen when the
 * system reports no rationale, and returning from settings checks everything again. The
 * permissions array and the dialog field carry state between these steps.
 */
package api.pwrd.core.permission;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import api.pwrd.core.main.MainActivity;

import com.tortatix.ff.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Android运行时权限管理 兼容6.0 以下
 */

public class PermissionManager {

    //权限请求码
    private final int REQUEST_CODE = 133;

    //该对象用于权限请求结果的回调
    private PermissionResultCallback callback;

    //当前请求的所有权限字符串
    private String[] permissions;

    //当前提示对话框
    private AlertDialog dialog;

    /**
     * 构造方法
     * @param callback
     */
    public PermissionManager(PermissionResultCallback callback){
        // Every outcome, including the below-23 shortcut, goes through this callback, and either
        // retry dialog's negative button can deliver false.
        this.callback = callback;
    }

    /**
     * 获取权限
     * @param compulsoryPermissions
     */
    public void requestPermissions(String[] compulsoryPermissions){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            // Stored before checking because the system request, the result handler and the
            // settings return all read this same array.
            this.permissions = compulsoryPermissions;
            filterPermissions();//核对权限
        }else{
            //Android版本低于23，默认有全部权限
            callback.onPermissionResult(true);
        }
    }

    /**
     * 过滤，只在有系统未授权的权限时发起请求
     */
    private void filterPermissions(){
        // This list is only used to decide whether anything is missing; the later system request
        // passes the full stored array.
        List<String> requestPermissions = new ArrayList<String>();//当前未授权并准备发起授权的权限列表

        for(int i = 0;i < permissions.length; i++){
            String p = permissions[i];
            int permissionState = ContextCompat.checkSelfPermission(MainActivity.currentActivity,p);//判断该权限是否已授权
            if(permissionState != PackageManager.PERMISSION_GRANTED){//未授权则添加到未授权列表中
                requestPermissions.add(p);
            }
        }
        // Example: with CAMERA granted and RECORD_AUDIO denied the list holds one entry, so the
        // explanation dialog appears. An empty permissions array leaves nothing missing, and the
        // callback gets true.
        if(requestPermissions.size() > 0){//有未被授权的权限
            showDialogTipExplain();
        }else{//都已授权，就不需要弹出提示了
            callback.onPermissionResult(true);
        }
    }

    /**
     * 请求授权
     * 发起权限请求之前弹出对话框向用户做说明
     */
    private void showDialogTipExplain(){
        // Back presses and outside taps can't dismiss this dialog, so the only way on is the
        // system request. It is not kept in dialog, so onActivityResult never closes it.
        new AlertDialog.Builder(MainActivity.currentActivity)
                .setTitle(R.string.permission_title)
                .setMessage(R.string.permission_require_message)
                .setPositiveButton(R.string.permission_ok,new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showPermissionsRequest();
                    }
                }).setCancelable(false).show();
    }

    private void showPermissionsRequest(){
        ActivityCompat.requestPermissions(MainActivity.currentActivity,permissions,REQUEST_CODE);
    }

    /**
     * 用户拒绝开启权限，提示用户再次开启权限
     */
    private void showDialogTipUserRequestPermission(){
        // Kept in dialog so a successful return from settings can close it. The positive button
        // asks the system again, and the negative one ends the flow with false.
        dialog = new AlertDialog.Builder(MainActivity.currentActivity)
                .setTitle(R.string.permission_title)
                .setMessage(R.string.permission_goto_setting_message)
                .setPositiveButton(R.string.permission_resetting,new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showPermissionsRequest();
                    }
                }).setNegativeButton(R.string.permission_do_not_open,new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,int which){
                        callback.onPermissionResult(false);
                    }
                })
                .setCancelable(false).show();
    }

    /**
     * 用户拒绝开启权限，提示用户跳转应用设置界面 可以选择取消
     */
    private void showDialogTipUserGoToAppSetting(){
        // Reached when a denied permission has no rationale to show. The positive button opens the
        // settings screen, and the answer comes back through onActivityResult.
        dialog = new AlertDialog.Builder(MainActivity.currentActivity)
                .setTitle(R.string.permission_title)
                .setMessage(R.string.permission_goto_setting_message)
                .setPositiveButton(R.string.permission_go_to_open,new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        goToAppSetting();
                    }
                }).setNegativeButton(R.string.permission_do_not_open,new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,int which){
                        callback.onPermissionResult(false);
                    }
                })
                .setCancelable(false).show();
    }

    /**
     * 跳转到应用设置界面
     */
    private void goToAppSetting(){
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package",MainActivity.currentActivity.getPackageName(),null);
        intent.setData(uri);
        // REQUEST_CODE is reused for the activity result, so onActivityResult recognises the
        // return from settings by that code alone.
        MainActivity.currentActivity.startActivityForResult(intent,REQUEST_CODE);//此为设置完成后的回调
    }

    private static String _GetTitle(String item){
        // The name is built by cutting as many leading characters as "android.permission." has,
        // without checking they match. "android.permission.CAMERA" gives
        // "permission_CAMERA_title", and a shorter string throws StringIndexOutOfBoundsException.
        String resourceName = "permission_" + item.substring("android.permission.".length()) + "_title";
        Context context = MainActivity.currentActivity.getBaseContext();
        int ResourceID =
                context.getResources().getIdentifier(
                        resourceName, "string", context.getPackageName());
        // getIdentifier returns 0 when no such string resource exists; the missing name is then
        // logged and an empty title returned.
        if (ResourceID == 0) {
            Log.e("com.tortatix.ff", "请在资源中添加string " + resourceName + "，作为权限弹窗的标题");
            return "";
        }else{
            return MainActivity.currentActivity.getString(ResourceID);
        }
    }

    private static String _GetMessage(String item){
        // Same naming as _GetTitle with a "_message" suffix, e.g. "permission_CAMERA_message", and
        // the same empty result when the resource is missing.
        String resourceName = "permission_" + item.substring("android.permission.".length()) + "_message";
        Context context = MainActivity.currentActivity.getBaseContext();
        int ResourceID =
                context.getResources().getIdentifier(
                        resourceName, "string", context.getPackageName());
        if (ResourceID == 0) {
            Log.e("com.tortatix.ff", "请在资源中添加string " + resourceName + "，作为权限弹窗的内容");
            return "";
        }else{
            return MainActivity.currentActivity.getString(ResourceID);
        }
    }

    /**
     * 实现 onRequestPermissionsResult 函数接收权限请求结果
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
        // grantResults is read in step with permissions by index. Empty arrays mean the request
        // was interrupted, which counts as not granted.
        if(requestCode == REQUEST_CODE && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            boolean hasPermissionDismiss = false;//有权限没有通过
            boolean hasPermissionNeverAgain = false;//有权限被拒绝且不在提示
            // Example: permissions [CAMERA, RECORD_AUDIO] with results [GRANTED, DENIED] flags a
            // denial. If the rationale call for RECORD_AUDIO returns true the retry dialog
            // follows, and if it returns false the settings dialog does.
            for(int i = 0;i<permissions.length; i++){
                String permission = permissions[i];
                if(grantResults[i] == PackageManager.PERMISSION_GRANTED){//权限通过
                }else{//权限拒绝
                    hasPermissionDismiss = true;
                    //这个函数返回值有坑，当第一次禁止请求会返回false，第二次之后返回true，但是当禁止后选择不再询问时，又会返回false，所以这个函数没用
                    if(MainActivity.currentActivity.shouldShowRequestPermissionRationale(permission)){
                        //这里不能作为权限禁止不再询问的判断依据
                    }else{//第一次请求,或禁止后选不再询问,到底是哪个情况?
                        hasPermissionNeverAgain = true;
                    }
                }
            }
            // With empty arrays the loop sets no flag, so this length check is what routes the
            // flow to the retry dialog rather than to success.
            if(!hasPermissionDismiss && grantResults.length > 0){//权限全部通过，回调成功
                callback.onPermissionResult(true);
            }else{//权限没有通过
                if(hasPermissionNeverAgain){//用户选择不再询问
                    showDialogTipUserGoToAppSetting();
                }else{
                    showDialogTipUserRequestPermission();
                }
            }
        }
    }

    /**
     * 从应用设置界面返回后会来到这里（如果是6.0以下是不会来到这里的）
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public void onActivityResult(int requestCode,int resultCode,Intent data){
        // Requires requestPermissions to have run first on API 23+, since the stored permissions
        // array is read here.
        if(requestCode == REQUEST_CODE && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            //直接调一下系统校验权限是否开启的方法
            boolean success = true;
            // Every permission is checked again because the user may have changed any of them on
            // the settings screen.
            for(int i = 0;i<permissions.length; i++){
                String p = permissions[i];
                if(ContextCompat.checkSelfPermission(MainActivity.currentActivity,p) != PackageManager.PERMISSION_GRANTED){
                    success = false;
                }
            }
            if(success){//全部权限通过
                if(dialog != null && dialog.isShowing()){
                    dialog.dismiss();
                }
                callback.onPermissionResult(true);
            }else{//权限还没有开启
                // If anything is still missing after settings, the retry dialog appears, and its
                // positive button makes a fresh system request.
                showDialogTipUserRequestPermission();
            }
        }
    }

    /**
     * 权限回调接口定义
     * callback接口
     * 定义权限检测回调函数
     */
    public interface PermissionResultCallback{
        /**
         * 权限检测回调函数
         * @param isAllGranted 是否拥有权限（用户是否全部同意权限申请）
         */
        void onPermissionResult(boolean isAllGranted);
    }
}
