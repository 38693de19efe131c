/*
 * Stand-in for the OASIS channel SDK (plain, not a rebuild): the receiver of the SDK's answers,
 * which the game implements and hands to OASISPlatform.setOASISPlatformInterfaceImpl.
 */
package com.oasis.sdk;

import com.oasis.sdk.base.entity.FBPageInfo;
import com.oasis.sdk.base.entity.UserInfo;

public interface OASISPlatformInterface {
    void reloadGame(UserInfo userInfo);

    void paymentCallback(String payType, int resultCode, String errorMsg);

    void getExtendValue(String paymentMethod, String paymentId, String oasisOrderId, String advertisingId, OasisCallback callback);

    void fbRequestCallback(int requestAction, int resultCode, String requestId);

    void fbShareCallback(int resultCode, int requestAction, String errorMsg);

    void fbFriendsListCallback(int resultCode, int requestAction, FBPageInfo fbPageInfo);

    void deviceTokenCallback(String deviceToken);

    void quitApplication(int resultCode, String message);

    void connectCallback(String platform, int resultCode, String message);
}
