package com.prinetro.fire233;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import standin.StandInServer;

/**
 * The README's start command (mvn -B test -Dtest=StartApp): runs the launcher in its host,
 * Robolectric, against the stand-in server. It asserts nothing and is left out of the plain test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        ShadowLog.stream = System.out;
        StandInServer server = StandInServer.start(StandInServer.PORT, null);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The host's part: the player answers the READ_PHONE_STATE prompt with "allow".
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        activity.onRequestPermissionsResult(0x40, new String[]{Manifest.permission.READ_PHONE_STATE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        for (int i = 0; i < 160; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        System.out.println("title: " + text(activity, "info_text_title"));
        System.out.println("message: " + text(activity, "info_text_message"));
        System.out.println("start button shown: "
                + (activity.findViewById(id(activity, "start_game")).getVisibility() == View.VISIBLE));
        server.stop();
    }

    private static int id(MainActivity activity, String name) {
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }

    private static String text(MainActivity activity, String name) {
        return ((TextView) activity.findViewById(id(activity, name))).getText().toString();
    }
}
