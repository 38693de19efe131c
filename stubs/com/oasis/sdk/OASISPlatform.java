/*
 * Stand-in for the OASIS channel SDK's entry point (plain, not a rebuild): sign-in, billing and
 * sharing answer the game's OASISPlatformInterface as the SDK would, without any service behind
 * them. Every call is logged under the tag "OASIS" as method(arguments), so that a run or a test
 * can read what the SDK was asked for. Sign-in gives a new guest user. Billing answers unpaid
 * (cancelled, code 2) unless a test's own answerNextPayment call chose another code.
 */
package com.oasis.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.util.Log;

import com.oasis.sdk.base.entity.UserInfo;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Map;
import java.util.UUID;

public class OASISPlatform {
    public static final String TAG = "OASIS";
    private static final int UNPAID = 2;

    private static OASISPlatformInterface impl;
    private static int guests = 0;
    private static int orders = 0;
    private static int nextPaymentResult = UNPAID;

    public static void setOASISPlatformInterfaceImpl(OASISPlatformInterface platformInterface) {
        impl = platformInterface;
    }

    public static void init(Activity activity) {
        Log.i(TAG, "init()");
    }

    public static void setLanguage(Activity activity, OASISPlatformConstant.Language language) {
        Log.i(TAG, "setLanguage(" + language + ")");
    }

    public static void trackOnCreate(Activity activity) {
        Log.i(TAG, "trackOnCreate()");
    }

    public static void trackOnStart(Activity activity) {
        Log.i(TAG, "trackOnStart()");
    }

    public static void trackOnRestart(Activity activity) {
        Log.i(TAG, "trackOnRestart()");
    }

    public static void trackOnResume(Activity activity) {
        Log.i(TAG, "trackOnResume()");
    }

    public static void trackOnPause(Activity activity) {
        Log.i(TAG, "trackOnPause()");
    }

    public static void trackOnStop(Activity activity) {
        Log.i(TAG, "trackOnStop()");
    }

    public static void trackOnDestroy(Activity activity) {
        Log.i(TAG, "trackOnDestroy()");
    }

    public static void destroy(Activity activity) {
        Log.i(TAG, "destroy()");
    }

    public static void trackEvent(Activity activity, String eventName, Map<String, String> values) {
        Log.i(TAG, "trackEvent(" + eventName + ")");
    }

    public static void setUserInfo(String serverId, String serverName, String serverType, String roleName, String roleId) {
        Log.i(TAG, "setUserInfo(" + serverId + "," + serverName + "," + serverType + "," + roleName + "," + roleId + ")");
    }

    /**
     * Answers the activity's onActivityResult with the request code: RESULT_OK when every
     * permission is granted, else RESULT_CANCELED. The answer is posted on the main looper, as a
     * permission screen would return later, since the game asks again from that answer.
     */
    public static void checkPermissions(final Activity activity, final int requestCode, final String[] permissions,
                                        String[] notices, OASISPlatformConstant.Language language) {
        Log.i(TAG, "checkPermissions(" + requestCode + "," + Arrays.toString(permissions) + ")");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                int resultCode = Activity.RESULT_OK;
                for (String permission : permissions) {
                    if (activity.checkPermission(permission, Process.myPid(), Process.myUid()) != PackageManager.PERMISSION_GRANTED) {
                        resultCode = Activity.RESULT_CANCELED;
                    }
                }
                try {
                    Method onActivityResult = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                    onActivityResult.setAccessible(true);
                    onActivityResult.invoke(activity, requestCode, resultCode, null);
                } catch (ReflectiveOperationException e) {
                    throw new RuntimeException(e);
                }
            }
        });
    }

    /** Signs in a new guest user. */
    public static void login(Activity activity, int platform) {
        Log.i(TAG, "login(" + platform + ")");
        impl.reloadGame(newGuest("1"));
    }

    /** Signs the current user out and a new guest user in. */
    public static void switchUser(Activity activity) {
        Log.i(TAG, "switchUser()");
        impl.reloadGame(newGuest("2"));
    }

    private static UserInfo newGuest(String operation) {
        guests++;
        return new UserInfo(operation, "guest" + guests, UUID.randomUUID().toString(), "guest");
    }

    /** Makes the next bill page answer with this code (-1 paid, 0 or 1 failed, 2 cancelled). */
    public static void answerNextPayment(int resultCode) {
        nextPaymentResult = resultCode;
    }

    /**
     * Asks the game for its pass-through value first and answers paymentCallback once it is
     * handed back; no money is taken, so the answer is unpaid unless a test chose another.
     */
    public static void toGoogleBillPayPage(Activity activity, int requestCode, String productId, double price,
                                           int diamonds, CurrencyCode currency) {
        Log.i(TAG, "toGoogleBillPayPage(" + requestCode + "," + productId + "," + price + "," + diamonds + "," + currency + ")");
        final int resultCode = nextPaymentResult;
        nextPaymentResult = UNPAID;
        orders++;
        impl.getExtendValue("google", "payment" + orders, "oasis" + orders, "", new OasisCallback() {
            @Override
            public void success(String value) {
                Log.i(TAG, "extendValue(" + value + ")");
                impl.paymentCallback("google", resultCode, resultCode == -1 ? "" : "not paid");
            }
        });
    }

    /** Answers success when the image file exists and failure when it does not. */
    public static void shareImageByFacebook(Activity activity, String path) {
        Log.i(TAG, "shareImageByFacebook(" + path + ")");
        impl.fbRequestCallback(0, new File(path).exists() ? -1 : 0, "");
    }

    public static void contactCustomerService(Activity activity) {
        Log.i(TAG, "contactCustomerService()");
    }

    public static void showPersonalCenter(Activity activity) {
        Log.i(TAG, "showPersonalCenter()");
    }

    public static void showBBS(Activity activity) {
        Log.i(TAG, "showBBS()");
    }
}
