/*
 * Places Oasis orders through Google billing and hands the game's order number back to the SDK.
 * DoPayOrder stores the order number and queues Pay on the UI thread. getExtendValue later returns
 * the stored number, so it reflects the most recent DoPayOrder call.
 */
package api.pwrd.sdk.oasis;

import android.util.Log;

import api.pwrd.core.main.MainActivity;

import com.oasis.sdk.OASISPlatform;
import com.oasis.sdk.OasisCallback;

public class PlatformObject extends AOasisPlatformObject {
    @Override
    protected void DoPayOrder(int type, String orderNum, String productId, String productName,
                              int productPrice, int quantity, String notifyUrl, String extra, String gameUserId,
                              String zoneId, String gameUserName, String userLevel) {
        currentOrderNum = orderNum;
        MainActivity.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Pay("" + productId, productPrice, GetTotalDiamonds(extra));
            }
        });
    }

    private void Pay(String productId, int amount, int totalDiamonds) {
        // The price is divided by 100, so 499 is sent as 4.99 in OasisConfig.CURRENCY.
        OASISPlatform.toGoogleBillPayPage(MainActivity.currentActivity, 1001, productId, amount / 100.0, totalDiamonds, OasisConfig.CURRENCY);
    }

    @Override
    public void getExtendValue(String electronicPaymentMethod, String paymentId, String oasisOrderId, String advertisingId, OasisCallback callback) {
        Log.i(TAG, "透传参数：" + currentOrderNum);
        callback.success(currentOrderNum);
    }

    protected String currentOrderNum;

    private static final String TAG = "com.tortatix.ff";
}
