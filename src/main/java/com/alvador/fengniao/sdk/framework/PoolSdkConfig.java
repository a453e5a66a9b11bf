package com.alvador.fengniao.sdk.framework;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The SDK settings, read from assets/poolsdk.properties: serverUrl (the SDK server) and
 * gameChannelId.
 */
public class PoolSdkConfig {

    private static final String TAG = "PoolSdkConfig";
    private static final Properties config = new Properties();

    public static void readPoolSdkConfigData(Context context) {
        try {
            InputStream in = context.getAssets().open("poolsdk.properties");
            try {
                config.load(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            Log.e(TAG, "read poolsdk.properties failed: " + e);
        }
    }

    /** Null for a key the settings do not have. */
    public static String getConfigByKey(String key) {
        return config.getProperty(key);
    }
}
