/*
 * Runs the OASIS channel through MainActivity and checks two records. One is the messages sent to
 * the main game object, read from Game.messages(). The other is the calls the OASISPlatform class
 * logged under its tag, read back in order by sdk(). start() names the main object before launch
 * so messages are kept, and clears the log so only the test's own calls remain. The tests cover
 * init gated on the storage permission, login, pay answer codes and diamond parsing, sharing, SDK
 * callbacks, role submits with level tracking, custom messages, channel ids and PlatformManager
 * without an adapter.
 */
package api.pwrd.sdk.oasis;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;

import api.pwrd.Game;
import api.pwrd.core.main.MainActivity;
import api.pwrd.core.unity.UnityMessenger;
import api.pwrd.sdk.base.PlatformManager;
import api.pwrd.sdk.base.RoleInfo;

import com.oasis.sdk.OASISPlatform;
import com.oasis.sdk.OASISPlatformInterface;
import com.oasis.sdk.base.entity.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The OASIS channel (SDK_TYPE 8) from MainActivity's start, and the rules it rests on. */
@RunWith(RobolectricTestRunner.class)
public class OasisChannelTest {
    /**
     * Pay results carry this literal order id rather than the one passed to PayOrder; the two %s
     * take the handler name and the status text.
     */
    private static final String ORDER = "Main.%s({unknown sdk order id},%s)";

    /** Launched and past the permission answer; the logs then hold only what the test causes. */
    private static MainActivity start() {
        // Set before launch, since messages sent while no main object is named are dropped.
        UnityMessenger.SetMainGameObject("Main");
        MainActivity activity = Game.launch();
        ShadowLog.clear();
        return activity;
    }

    /** What the OASIS stand-in was asked for, oldest first. */
    private static List<String> sdk() {
        List<String> calls = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(OASISPlatform.TAG)) {
            calls.add(item.msg);
        }
        return calls;
    }

    @Test
    public void initStartsOnlyAfterThePermissionIsGranted() {
        UnityMessenger.SetMainGameObject("Main");
        MainActivity activity = Game.launch();
        List<String> calls = sdk();
        // The permission check is the first call, with request code 1103; init, language and
        // tracking follow only after it.
        assertEquals("checkPermissions(1103,[android.permission.WRITE_EXTERNAL_STORAGE])", calls.get(0));
        assertTrue(calls.containsAll(asList("init()", "setLanguage(EN)", "trackOnCreate()")));
        assertTrue(Game.messages().contains("Main.InitSuccess()"));
        assertTrue(activity.initIsSuccess());
        assertTrue(ShadowLog.getLogsForTag("com.freejoy.ff").stream().anyMatch(l -> l.msg.startsWith("checkSplashVideo")));

        // A denial asks again, and init waits for the grant.
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        app.denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowLog.clear();
        // Returning from the permission screen while still denied asks again: the one task run
        // here logs two calls and sends nothing to Main.
        activity.onActivityResult(1103, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertEquals(2, sdk().size());
        assertTrue(Game.messages().isEmpty());
        app.grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Once the permission is granted, the next posted task completes init and sends
        // InitSuccess as the only message.
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertEquals(asList("Main.InitSuccess()"), Game.messages());
    }

    @Test
    public void loginThenSwitchUserLogsOutFirst() {
        MainActivity activity = start();
        activity.Login();
        activity.Logout();
        List<String> messages = Game.messages();
        // Any user id and token, an empty third field, "guest" as the type and false.
        String login = "Main\\.LoginSuccess\\([^,]+,[^,]+,,guest,false\\)";
        assertTrue(messages.get(0), messages.get(0).matches(login));
        // Logout is reported, then echoed to SDKLog, before a fresh login with a different user:
        // switching user logs out first.
        assertEquals(asList("Main.Logout(suc)", "Main.SDKLog(SDK Logout!)"), messages.subList(1, 3));
        assertTrue(messages.get(3), messages.get(3).matches(login));
        assertNotEquals(messages.get(0), messages.get(3));
    }

    @Test
    public void payOrderFormsReachTheBillPage() {
        MainActivity activity = start();
        // No answer is set for this first order, and it comes back cancelled;
        // answerNextPayment(-1) then makes the next one succeed.
        activity.PayOrder(1, "order1", "gem60", "60 Gems", 499, 1, "", "{\"totalDiamonds\":\"60\"}", "s1", "");
        OASISPlatform.answerNextPayment(-1);
        // The 12-argument form takes a numeric totalDiamonds and the 9-argument form below a
        // string one; all three overloads reach the bill page.
        activity.PayOrder(1, "order2", "gem120", "120 Gems", 999, 2, "", "{\"totalDiamonds\":120}", "s1", "", "", "");
        activity.PayOrder(1, "order3", "gem5", "5 Gems", 50, "", "{\"totalDiamonds\":\"5\"}", "s1", "");
        assertEquals(asList(String.format(ORDER, "PayCanceled", "cancelled"), String.format(ORDER, "PaySuccess", "success"),
                String.format(ORDER, "PayCanceled", "cancelled")), Game.messages());
        // The price is in cents and divided by 100, so 499 gives 4.99 and 50 gives 0.5; channel
        // 1001 and USD are fixed, and each bill page is followed by extendValue with that order
        // id.
        assertEquals(asList("toGoogleBillPayPage(1001,gem60,4.99,60,USD)", "extendValue(order1)",
                "toGoogleBillPayPage(1001,gem120,9.99,120,USD)", "extendValue(order2)",
                "toGoogleBillPayPage(1001,gem5,0.5,5,USD)", "extendValue(order3)"), sdk());
    }

    @Test
    public void payAnswerCodesAndBadDiamondData() {
        MainActivity activity = start();
        // Each answer code and each bad diamond string must yield the messages below in that exact
        // order; unreadable or missing totalDiamonds is echoed to SDKLog with the raw text.
        for (int code : new int[]{0, 1, 2, 7}) {
            OASISPlatform.answerNextPayment(code);
            activity.PayOrder(1, "o" + code, "gem", "Gems", 100, "", "{\"totalDiamonds\":\"9\"}", "s1", "");
        }
        activity.PayOrder(1, "o8", "gem", "Gems", 100, "", "not json", "s1", "");
        activity.PayOrder(1, "o9", "gem", "Gems", 100, "", "{}", "s1", "");
        String unpaid = String.format(ORDER, "PayCanceled", "cancelled");
        assertEquals(asList(String.format(ORDER, "PayFailed", "not paid"), String.format(ORDER, "PayFailed", "not paid"), unpaid,
                "Main.SDKLog(未知 totalDiamonds：not json)", unpaid, "Main.SDKLog(未知 totalDiamonds：{})", unpaid), Game.messages());
        // The second-last call belongs to the "{}" order: the diamonds fall back to 0 while price
        // 100 still gives 1.0.
        assertEquals("toGoogleBillPayPage(1001,gem,1.0,0,USD)", sdk().get(sdk().size() - 2));
    }

    @Test
    public void shareImageAnswersByTheFile() throws Exception {
        MainActivity activity = start();
        // An empty file is enough: sharing succeeds when the path exists and fails for the missing
        // one.
        File image = new File(activity.getCacheDir(), "share.jpg");
        assertTrue(image.createNewFile());
        activity.ShareImage(image.getPath(), "title", "en", "");
        activity.ShareImage(image.getPath() + ".missing", "title", "en", "");
        assertEquals(asList("Main.ShareImageSuccess(Facebook)", "Main.ShareImageFailed(Facebook)"), Game.messages());
    }

    @Test
    public void sdkCallbacksEscapeExtraAndMapShareCodes() throws Exception {
        start();
        // Reads the private static impl field to reach the callback object the activity
        // registered, so SDK callbacks can be invoked directly.
        Field impl = OASISPlatform.class.getDeclaredField("impl");
        impl.setAccessible(true);
        OASISPlatformInterface sdk = (OASISPlatformInterface) impl.get(null);
        sdk.reloadGame(new UserInfo("1", "u1", "t1", "fb,google"));
        sdk.fbRequestCallback(0, 2, "");
        sdk.fbRequestCallback(1, -1, "");
        sdk.fbRequestCallback(0, 9, "");
        // reloadGame reports a login with the comma in "fb,google" encoded as %2C; of the three
        // share callbacks, only one yields a message, a cancel.
        assertEquals(asList("Main.LoginSuccess(u1,t1,,fb%2Cgoogle,false)", "Main.ShareImageCanceled(Facebook)"), Game.messages());
    }

    @Test
    public void roleSubmitsSetUserInfoAndTrackLevels() {
        MainActivity activity = start();
        // Role strings are nine ';'-separated fields: zone id, zone name, role id, role name,
        // level, vip, balance, party and create time.
        activity.submitloginInfo("3;Zone 3;r100;Hero;2;0;0;;100");
        activity.submitRoleLevelChange("3;Zone 3;r100;Hero;6;0;0;;100");
        activity.submitRoleLevelChange("3;Zone 3;r100;Hero;11;0;0;;100");
        activity.submitCreateRoleInfo("4;Zone 4;r200;Mage;1;0;0;;100");
        activity.submitRoleVipLevelChange("4;Zone 4;r200;Mage;1;2;0;;100");
        activity.submitFirstCharge("4;Zone 4;r200;Mage;1;2;0;;100");
        activity.submitResourceLoaded("");
        // Login and role creation each call setUserInfo with "all" and track login. Thresholds 3,
        // 5 and 10 are tracked: from a login at 2, level 6 tracks lv3 and lv5, then 11 tracks
        // lv10. The VIP, first-charge and resource-loaded submits log nothing.
        assertEquals(asList("setUserInfo(3,Zone 3,all,Hero,r100)", "trackEvent(login)", "trackEvent(lv3)", "trackEvent(lv5)",
                "trackEvent(lv10)", "setUserInfo(4,Zone 4,all,Mage,r200)", "trackEvent(login)"), sdk());
    }

    @Test
    public void levelRangeWithAndWithoutAStoredRole() {
        MainActivity activity = start();
        // Before any login, a change tracks only a threshold equal to the new level: 5 tracks lv5
        // and 4 nothing. After the login at 3, level 3 tracks lv3, a drop to 2 tracks nothing, and
        // 5 tracks only lv5, so lv3 is not tracked twice.
        activity.submitRoleLevelChange("1;Z;r;R;5;0;0;;0");
        activity.submitRoleLevelChange("1;Z;r;R;4;0;0;;0");
        activity.submitloginInfo("1;Z;r;R;3;0;0;;0");
        activity.submitRoleLevelChange("1;Z;r;R;3;0;0;;0");
        activity.submitRoleLevelChange("1;Z;r;R;2;0;0;;0");
        activity.submitRoleLevelChange("1;Z;r;R;5;0;0;;0");
        assertEquals(asList("trackEvent(lv5)", "setUserInfo(1,Z,all,R,r)", "trackEvent(login)", "trackEvent(lv3)", "trackEvent(lv5)"), sdk());
    }

    private static List<String> fields(RoleInfo r) {
        return asList("" + r.zoneId, r.zoneName, r.roleId, r.roleName, r.lv, r.vip, r.balance, r.partyName, r.roleCreateTime);
    }

    @Test
    public void roleInfoNineFieldsElseFallback() {
        // Only zoneId becomes a number, so a non-numeric zone id turns into 0 alone. A string
        // whose ninth field is empty instead gets the fallback for every field: "0" for numeric
        // ones and "" for text.
        assertEquals(asList("7", "Zone", "id9", "Name", "12", "3", "400", "Party", "1500"),
                fields(new RoleInfo("7;Zone;id9;Name;12;3;400;Party;1500")));
        assertEquals(asList("0", "Zone", "id9", "Name", "12", "3", "400", "Party", "1500"),
                fields(new RoleInfo("x;Zone;id9;Name;12;3;400;Party;1500")));
        assertEquals(asList("0", "", "0", "", "0", "0", "0", "", "0"), fields(new RoleInfo("7;Zone;id9;Name;12;3;400;Party;")));
    }

    @Test
    public void customMessagesOpenScreensAndEchoToSdkLog() {
        MainActivity activity = start();
        // show_customer_service answers an empty string, and the three show_ events open their
        // screens; logo_complete reaches no SDK call, yet all four are echoed to SDKLog with
        // event, param and return value.
        assertEquals("", activity.sendCustomMessage("show_customer_service", "p"));
        activity.sendCustomMessage("show_personal_center", "");
        activity.sendCustomMessage("show_bbs", "");
        activity.sendCustomMessage("logo_complete", "");
        assertEquals(asList("contactCustomerService()", "showPersonalCenter()", "showBBS()"), sdk());
        assertEquals(4, Game.messages().size());
        assertEquals("Main.SDKLog(收到事件：show_customer_service/p 返回：)", Game.messages().get(0));
    }

    @Test
    public void channelInfo() {
        MainActivity activity = start();
        // App id and sub-channel are 0 and the channel id is 1001; before login the user id is
        // empty, and ChangeLanguage sends nothing to Main.
        assertEquals(0, activity.GetAppID());
        assertEquals(0, activity.getSubChannelID());
        assertEquals(1001, activity.ReadChannelID());
        assertEquals("", activity.GetUserId());
        activity.Login();
        activity.ChangeLanguage("zh");
        assertEquals(asList("Main.LoginSuccess(" + activity.GetUserId() + "," + activity.GetUserToken() + ",,guest,false)"),
                Game.messages());
    }

    @Test
    public void managerWithoutAnAdapter() {
        // Types 1 and 6 get no adapter, so the manager reports type 0, channel "none", an empty
        // user id and no init.
        for (int type : new int[]{1, 6}) {
            PlatformManager manager = new PlatformManager(type);
            assertEquals(0, manager.GetSdkType());
            assertEquals("none", manager.getChannelName());
            assertEquals("", manager.GetUserId());
            assertFalse(manager.initIsSuccess());
        }
    }
}
