/*
 * Robolectric tests of the channel SDK as MainActivity drives it. They cover sign-in through the
 * screen started under request 1002, cancellation when the com.huawei.hwid package is absent,
 * logging in again after logout and reaching the page's loginCallback, order creation and failure
 * paths for payment, and resume, pause and update-check handling. setUp makes sure StandInServer
 * is running. tearDown resets the static IapClient and AppUpdateClient settings and unregisters
 * the launched activities from EventBus, so the next test starts clean. Assertions read log
 * messages by tag and the activity's queue of activities started for a result.
 */
package com.alvador.fengniao.sdk.framework;

import static com.prinetro.fire233.AppTests.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import com.alvador.fengniao.sdk.PoolProxyChannel;
import com.huawei.hms.iap.IapClient;
import com.huawei.hms.jos.AppUpdateClient;
import com.prinetro.fire233.MainActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChannelTest {

    private static final String SDK_LOG = "PoolSdk";

    @Before
    public void setUp() throws Exception {
        startServer();
    }

    @After
    public void tearDown() {
        IapClient.reset();
        AppUpdateClient.setStoreError(0);
        release();
    }

    /** Launches with HMS Core installed, with the channel's own first-start login answered already. */
    private MainActivity launchWithHmsCore() {
        installHmsCore();
        MainActivity activity = launch();
        // getNextStartedActivityForResult removes each entry it returns, so this loop empties the
        // queue; later waits then see only requests made after launch.
        while (shadowOf(activity).getNextStartedActivityForResult() != null) {
            // drop what the first start asked for
        }
        return activity;
    }

    @Test
    public void splashTapLogsInThroughTheSdkServer() throws Exception {
        MainActivity activity = launchWithHmsCore();
        // The first tap signs in player-1 with a token and expects callback code 21. The second
        // answers with a null token and expects code 22 with the message missing token.
        view(activity, "welcome_screen_image").performClick();
        answerSignIn(activity, "player-1", "token-1");
        waitForLog(SDK_LOG, "callback: code:21msg:player-1");
        // The signed-in id is expected in the static PoolProxy.sdkUserId.
        assertEquals("player-1", PoolProxy.sdkUserId);

        view(activity, "welcome_screen_image").performClick();
        answerSignIn(activity, "player-2", null);
        waitForLog(SDK_LOG, "callback: code:22msg:missing token");
    }

    @Test
    public void hmsCoreInstalledLaterStartsTheLoginOnStart() throws Exception {
        final MainActivity activity = launch();
        // The package is installed only after launch, so the onStart call is the one that must
        // start the sign-in; the wait ends when a request shows up, and its code must be 1002.
        installHmsCore();
        PoolSdkHelper.onStart();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(activity).peekNextStartedActivityForResult() != null;
            }
        });
        assertEquals(1002, shadowOf(activity).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void loginWithoutHmsCoreIsCancelled() throws Exception {
        MainActivity activity = launch();
        view(activity, "welcome_screen_image").performClick();
        // Without the package the tap ends in a cancel callback and a toast, and no screen is
        // started.
        waitForLog(SDK_LOG, "callback: code:22msg:cancelLogin");
        assertEquals("请登录渠道账号，否则无法体验游戏", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void logoutLogsInAgainAndTellsThePage() throws Exception {
        final MainActivity activity = launchWithHmsCore();
        // loadUrl comes first so that a game view exists; otherwise onPostResult would drop the
        // loginCallback result.
        activity.loadUrl("file:///game/index.html");
        PoolSdkHelper.logout();
        answerSignIn(activity, "player-3", "token-3");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                String script = shadowOf(activity.appView).getLastEvaluatedJavascript();
                return script != null && script.contains("\"loginCallback\"") && script.contains("player-3");
            }
        });
    }

    @Test
    public void payCreatesTheOrderAndStopsAtTheSignatureCheck() throws Exception {
        MainActivity activity = launch();
        // Setting the user id directly skips the login; refusedOrderReachesOnPayFailed shows that
        // a null id makes the order fail.
        PoolProxy.sdkUserId = "player-4";
        List<String> failures = pay(6);
        waitForLog(".00", "6.00");
        // Runs whatever the order step left queued on the main looper before the hwwy log is read.
        shadowOf(Looper.getMainLooper()).idle();
        // The last hwwy message must carry a query id of 32 lowercase hex digits.
        assertTrue(messages("hwwy").get(messages("hwwy").size() - 1).matches("mQueryId is: [0-9a-f]{32}"));
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertTrue(failures.isEmpty());

        // An answer under 6666 with no data must only be logged, not crash.
        shadowOf(activity).callOnActivityResult(6666, Activity.RESULT_OK, null);
        assertTrue(messages("hwwy").contains("onAtyResult and data is null"));
    }

    @Test
    public void refusedOrderReachesOnPayFailed() throws Exception {
        launch();
        PoolProxy.sdkUserId = null;
        final List<String> failures = pay(6);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !failures.isEmpty();
            }
        });
        assertEquals("order-custom: missing userId", failures.get(0));
    }

    @Test
    public void iapProtocolErrorOpensTheProtocolPage() throws Exception {
        final MainActivity activity = launch();
        PoolProxy.sdkUserId = "player-5";
        // Error 60050 from the purchase intent must lead the activity to start a page under
        // request 8888.
        IapClient.setPurchaseIntentError(60050);
        pay(6);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(activity).peekNextStartedActivityForResult() != null;
            }
        });
        assertEquals(8888, shadowOf(activity).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void resumeShowsTheBuoyAndChecksOwnedPurchases() throws Exception {
        MainActivity activity = launchWithHmsCore();
        // Launching with the package runs resume, which logs the owned-purchases check and shows
        // the buoy; onPause must then log that the buoy is hidden.
        assertTrue(messages("hwwy").contains("onResume OwnedPurchasesReq is null"));
        assertNoDialogShowing();
        assertEquals("buoy shown", last(messages("HmsStandIn")));
        PoolSdkHelper.onPause();
        assertEquals("buoy hidden", last(messages("HmsStandIn")));
    }

    @Test
    public void updateCheckDismissesItsDialogAndSignInNewWayAsksUnder1002() {
        // Store error 1 makes the update check at launch fail; its dialog must not stay shown
        // afterwards.
        AppUpdateClient.setStoreError(1);
        MainActivity activity = launch();
        assertTrue(messages("hwwy").contains("check update failed"));
        assertNoDialogShowing();
        PoolProxyChannel.getInstance().signInNewWay();
        assertEquals(1002, shadowOf(activity).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void doCheckRefusesWhatItCannotVerify() {
        // Each call lacks or changes one input: no signature, no key, or a different key string.
        // All three must be refused.
        assertFalse(PoolProxyChannel.doCheck("{}", null, "a2V5"));
        assertFalse(PoolProxyChannel.doCheck("{}", "c2lnbmF0dXJl", null));
        assertFalse(PoolProxyChannel.doCheck("{}", "c2lnbmF0dXJl", "bm90IGEga2V5"));
    }

    /**
     * Builds a PoolPayInfo for product gem-N and collects each onPayFailed report as "custom:
     * msg". Amount 0 leaves the amount null. The list may fill in after this returns, so callers
     * poll it with waitFor.
     */
    private static List<String> pay(int amount) {
        final List<String> failures = new ArrayList<String>();
        PoolPayInfo info = new PoolPayInfo();
        info.setProductID("gem-" + amount);
        info.setProductName(amount + " gems");
        info.setAmount(amount == 0 ? null : String.valueOf(amount));
        info.setCustom("order-custom");
        PoolSdkHelper.pay(info, new PoolPayListener() {
            @Override
            public void onPayFailed(String custom, String msg) {
                failures.add(custom + ": " + msg);
            }
        });
        return failures;
    }

    private static void assertNoDialogShowing() {
        // A dialog that was shown and later dismissed passes; only one still showing fails the
        // test.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog.isShowing());
        }
    }

    private static String last(List<String> list) {
        return list.get(list.size() - 1);
    }
}
