/*
 * Static helpers shared by the Robolectric tests. They keep one StandInServer for the whole JVM,
 * launch MainActivity instances and remember them so release can unregister them from EventBus,
 * and poll conditions while running the main looper. The log helpers read ShadowLog, so tests
 * assert on what the code logged under a tag. answerSignIn works with the activity's queue of
 * activities started for a result: it waits for a request and replies with an account Intent.
 */
package com.prinetro.fire233;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import de.greenrobot.event.EventBus;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import standin.StandInServer;

/** Shared test steps: the stand-in server, a launched MainActivity and bounded waits on the paused main looper. */
public final class AppTests {

    private static StandInServer server;
    private static final List<MainActivity> launched = new ArrayList<MainActivity>();

    private AppTests() {
    }

    public static void startServer() throws IOException {
        // The server starts once and is reused by later tests; stopServer clears the field so that
        // the next startServer starts it again.
        if (server == null) {
            server = StandInServer.start(StandInServer.PORT, null);
        }
    }

    public static void stopServer() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    /** Launches MainActivity, with READ_PHONE_STATE held (as after an earlier "allow") when granted. */
    public static MainActivity launch(boolean granted) {
        // The grant happens before the activity is built, so the permission is already held when
        // the activity is created.
        if (granted) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        }
        // setup drives the activity through create, start and resume before returning it.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        launched.add(activity);
        return activity;
    }

    public static MainActivity launch() {
        return launch(true);
    }

    /** EventBus outlives a test: the activities of a finished test stop receiving its events. */
    public static void release() {
        for (MainActivity activity : launched) {
            EventBus.getDefault().unregister(activity);
        }
        launched.clear();
    }

    public static void installHmsCore() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.huawei.hwid";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    public static void waitFor(Callable<Boolean> done) throws Exception {
        // Fifteen-second limit; on timeout the failure message carries every log line to help find
        // the cause.
        long end = System.currentTimeMillis() + 15000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out; log: " + messages(null));
            }
            // Robolectric's main looper is paused, so posted work runs only when it is idled here;
            // the sleep gives other threads time between checks.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    public static void waitForLog(final String tag, final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return messages(tag).contains(text);
            }
        });
    }

    /** The micro client's statuses and tasks, in the order the main thread saw them. */
    public static List<String> statuses() {
        List<String> statuses = new ArrayList<String>();
        for (String message : messages("MicroClientManager")) {
            // Keeps only status and startTask lines and drops the other MicroClientManager
            // messages.
            if (message.startsWith("status ") || message.startsWith("startTask ")) {
                statuses.add(message);
            }
        }
        return statuses;
    }

    /** The log messages of a tag (every tag for null), oldest first. */
    public static List<String> messages(String tag) {
        List<String> messages = new ArrayList<String>();
        // A null tag reads every log line instead of one tag's.
        for (ShadowLog.LogItem item : tag == null ? ShadowLog.getLogs() : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    public static View view(MainActivity activity, String name) {
        // Looks up the id by resource name at run time, so tests need no R class constants.
        return activity.findViewById(activity.getResources().getIdentifier(name, "id", activity.getPackageName()));
    }

    /** Answers the sign-in screen the channel started under 1002 with an account. */
    public static void answerSignIn(MainActivity activity, String openId, String accessToken) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(activity).peekNextStartedActivityForResult() != null;
            }
        });
        // Taking the request also removes it from the queue, so the next answerSignIn waits for a
        // new one.
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        // A null accessToken is still put in as an extra; ChannelTest relies on this to get the
        // missing token failure.
        Intent account = new Intent().putExtra("displayName", "Player " + openId).putExtra("openId", openId)
                .putExtra("accessToken", accessToken);
        shadowOf(activity).receiveResult(started, android.app.Activity.RESULT_OK, account);
    }
}
