/*
 * Robolectric tests of MainActivity's launcher flow: the splash and permission request, the
 * MicroClientManager status sequence for a new, current or unreachable game version, the start
 * button that opens the game, the in-game login button, the back key and the routing of permission
 * answers. Statuses are read from the log as "status N" and "startTask N" lines, so each test
 * fixes the exact order in which they were logged. The installed version lives under version in
 * the micro_client preferences, and setInstalledVersion writes StandInServer.GAME_VERSION there so
 * that no download is needed.
 */
package com.prinetro.fire233;

import static com.prinetro.fire233.AppTests.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.prinetro.fire233.download.DownloadBaseInfo;
import com.prinetro.fire233.sdk.browser.base.lib.PermissionListener;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static final String STATUS = "MicroClientManager";

    @Before
    public void setUp() throws Exception {
        startServer();
    }

    @After
    public void tearDown() {
        release();
    }

    @Test
    public void launchShowsSplashAndStartsClientOnEitherPermissionAnswer() throws Exception {
        // launch(false) leaves READ_PHONE_STATE not held, so the activity waits for the answer to
        // its request: the progress view is hidden, the start button visible and status 1 not yet
        // logged.
        MainActivity activity = launch(false);
        assertEquals(View.GONE, view(activity, "progress_info_view").getVisibility());
        assertEquals(View.VISIBLE, view(activity, "start_game").getVisibility());
        assertNotNull(view(activity, "welcome_screen_image").getBackground());
        assertTrue(messages(null).contains("游戏中POOLSDK_INIT_SUCCESS"));
        assertFalse(messages(STATUS).contains("status 1"));

        // A denial under 0x40 still starts the client, and status 1 and status 2 follow.
        activity.onRequestPermissionsResult(0x40, new String[]{Manifest.permission.READ_PHONE_STATE},
                new int[]{PackageManager.PERMISSION_DENIED});
        waitForLog(STATUS, "status 2");
        assertEquals(Arrays.asList("status 1", "status 2"), statuses().subList(0, 2));

        // A second launch without the permission asks again under 0x40, and its denial logs a
        // second status 1.
        MainActivity recreated = launch(false);
        assertEquals(0x40, shadowOf(recreated).getLastRequestedPermission().requestCode);
        recreated.onRequestPermissionsResult(0x40, new String[]{Manifest.permission.READ_PHONE_STATE},
                new int[]{PackageManager.PERMISSION_DENIED});
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The log is not cleared within a test, so the count includes the first activity's
                // status 1 and waits for the second one.
                return java.util.Collections.frequency(messages(STATUS), "status 1") == 2;
            }
        });
    }

    @Test
    public void newVersionIsDownloadedAndInstalled() throws Exception {
        MainActivity activity = launch(false);
        final List<String> progress = new ArrayList<String>();
        ((TextView) view(activity, "info_text_message")).addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                progress.add(s.toString());
            }
        });
        // The permission is granted before the result is delivered so that the activity also finds
        // it held.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        activity.onRequestPermissionsResult(0x40, new String[]{Manifest.permission.READ_PHONE_STATE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        waitForLog(STATUS, "status 8");
        // When no version is stored, status 3, startTask 5 and status 4 come between 2 and 7. The
        // run leaves index.html under files/xwalk and the server's version in the preferences.
        assertEquals(Arrays.asList("status 1", "status 2", "status 3", "startTask 5", "status 4", "status 7",
                "status 8"), statuses());
        assertTrue(progress.toString(), progress.contains("100 %  (0M)"));
        assertTrue(new File(activity.getFilesDir(), "xwalk/index.html").isFile());
        assertEquals(StandInServer.GAME_VERSION,
                activity.getSharedPreferences("micro_client", 0).getString("version", null));
    }

    @Test
    public void currentVersionGoesStraightToLoading() throws Exception {
        setInstalledVersion();
        launch();
        waitForLog(STATUS, "status 8");
        // With the current version stored, status 2 goes straight to 7 and 8 with no download
        // steps.
        assertEquals(Arrays.asList("status 1", "status 2", "status 7", "status 8"), statuses());
    }

    @Test
    public void serverDownOffersTheStartButton() throws Exception {
        // With the server stopped the client must reach status 6 and give the start button a
        // listener; the finally block restarts the server for later tests.
        stopServer();
        try {
            MainActivity activity = launch();
            waitForLog(STATUS, "status 6");
            assertTrue(view(activity, "start_game").hasOnClickListeners());
        } finally {
            startServer();
        }
    }

    @Test
    public void startButtonLogsInAndOpensTheGame() throws Exception {
        setInstalledVersion();
        // An active Wi-Fi network that reports connected, the case in which
        // NetworkUtils.isConnectedWithWifi returns true.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                        true, NetworkInfo.State.CONNECTED));
        final MainActivity activity = launch();
        waitForLog(STATUS, "status 8");
        // At status 8 the button has no listener yet; idling five seconds of looper time runs the
        // delayed work that adds one, and performClick returns true only when a listener exists.
        assertFalse(view(activity, "start_game").hasOnClickListeners());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        TextView title = (TextView) view(activity, "info_text_title");
        assertTrue(view(activity, "start_game").performClick());
        waitForLog(STATUS, "status 5");
        assertTrue(messages("MainActivity").contains("get reflectEvent in MainAty"));
        // The game view must load the page from the server's address, not from the unpacked file.
        assertEquals("http://127.0.0.1:18233/game/index.html", shadowOf(activity.appView).getLastLoadedUrl());
        assertEquals("打开游戏", title.getText().toString());

        // A DownloadBaseInfo posted after the game opened must add no status line, so the list
        // still ends where the click left it.
        EventBus.getDefault().post(new DownloadBaseInfo(activity.getFilesDir() + "/", "game.zip"));
        assertEquals(Arrays.asList("status 1", "status 2", "status 7", "status 8", "startTask 16", "startTask 6",
                "status 5"), statuses());
    }

    @Test
    public void gameLoginButtonHandsTheLoginToThePage() throws Exception {
        installHmsCore();
        final MainActivity activity = launch();
        // start_game is taken before loadUrl replaces the content with root, so it can still be
        // checked afterwards.
        View startButton = view(activity, "start_game");
        activity.loadUrl("file:///game/index.html");
        // The click runs HuoshuLoginHandler.login, and answerSignIn replies to the sign-in screen
        // it started.
        assertTrue(activity.mLoginGameButton.performClick());
        answerSignIn(activity, "player-7", "token-7");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The login button turning GONE is the sign that the login result was handled.
                return activity.mLoginGameButton.getVisibility() == View.GONE;
            }
        });
        String script = shadowOf(activity.appView).getLastEvaluatedJavascript();
        // The keys are the data's field names as Gson writes them; serverSign must be present even
        // though its value is not checked.
        assertTrue(script, script.contains("\"loginCallback\"") && script.contains("\"openId\":\"player-7\"")
                && script.contains("\"serverSign\":"));
        assertFalse(activity.mSplashShowing);
        assertTrue(startButton.hasOnClickListeners());
    }

    @Test
    public void gameLoginRefusedPostsLoginCancel() throws Exception {
        MainActivity activity = launch();
        activity.loadUrl("file:///game/index.html");
        // onPageFinished is called by hand, which posts RemoveSplashViewEvent, so the splash is
        // gone before the login runs. The login must then fail with LoginCancelEvent and leave the
        // button visible.
        shadowOf(activity.appView).getWebViewClient().onPageFinished(activity.appView, "file:///game/index.html");
        activity.mLoginGameButton.performClick();
        waitForLog("MainAty", "loginFailed : get LoginCancelEvent");
        assertFalse(activity.mSplashShowing);
        assertEquals(View.VISIBLE, activity.mLoginGameButton.getVisibility());
    }

    @Test
    public void backAsksBeforeLeavingAndKeysReachThePage() throws Exception {
        MainActivity activity = launch();
        android.app.Dialog before = ShadowDialog.getLatestDialog();
        // Before the game opens, back is consumed and no new dialog appears.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertSame(before, ShadowDialog.getLatestDialog());

        activity.loadUrl("file:///game/index.html");
        // After loadUrl, volume up must reach the page as onNativeMessage("volumeButton","up").
        activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertTrue(shadowOf(activity.appView).getLastEvaluatedJavascript().contains("(\"volumeButton\",\"up\")"));

        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        android.app.AlertDialog dialog = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("是否退出游戏?", shadowOf(dialog).getMessage().toString());
        // The negative button of the exit dialog keeps the activity running.
        dialog.getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());

        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The positive button ends the process with status 0. A SecurityManager that throws from
        // checkExit turns that exit into an exception the test can catch, and its empty
        // checkPermission lets every other check pass. The finally block removes it again.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(java.security.Permission permission) {
            }
        });
        try {
            ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(
                    android.content.DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            fail("the game did not exit");
        } catch (SecurityException expected) {
            assertEquals("exit 0", expected.getMessage());
        } finally {
            System.setSecurityManager(null);
        }
        // The activity must have been finishing by the time the exit was attempted.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void permissionAnswersReachTheLatestListener() {
        MainActivity activity = launch();
        final List<String> answers = new ArrayList<String>();
        PermissionListener listener = new PermissionListener() {
            public void permissionGranted(String[] permissions) {
                answers.add("granted");
            }

            public void permissionDenied(String[] permissions) {
                answers.add("denied");
            }
        };
        // Three requests for the same permission: a GRANTED prompt answer while the permission is
        // not held must give denied; after the grant the same answer gives granted; after a
        // denial, answers under both 0x41 and 0x40 must give one denied, so only one of the two
        // reaches the listener.
        String[] camera = {Manifest.permission.CAMERA};
        MainActivity.requestPermission(activity, listener, camera);
        answerRequest(activity, camera, PackageManager.PERMISSION_GRANTED);
        MainActivity.requestPermission(activity, listener, camera);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        answerRequest(activity, camera, PackageManager.PERMISSION_GRANTED);
        shadowOf(activity.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        MainActivity.requestPermission(activity, listener, camera);
        activity.onRequestPermissionsResult(0x41, camera, new int[]{PackageManager.PERMISSION_GRANTED});
        activity.onRequestPermissionsResult(0x40, camera, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(Arrays.asList("denied", "granted", "denied"), answers);
    }

    /** Answers the system prompt that the activity started, as Android hands the answer back. */
    private static void answerRequest(MainActivity activity, String[] permissions, int result) {
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
                android.app.Activity.RESULT_OK,
                new android.content.Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, permissions)
                        .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{result}));
    }

    private static void setInstalledVersion() {
        // commit writes the preference at once, so it is stored before the next launch reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("micro_client", 0).edit()
                .putString("version", StandInServer.GAME_VERSION).commit();
    }
}
