// Stand-in for HUAWEI Mobile Services (not the vendor's code): game login: 0 with player data when HMS Core is installed, else 7004.
package com.huawei.hms.support.api.game;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.Looper;

import com.huawei.hms.api.Api;
import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.client.PendingResult;
import com.huawei.hms.support.api.entity.game.GameUserData;

public class HuaweiGame {
    public static final Api GAME_API = new Api();

    public static class HuaweiGameApi {
        public static PendingResult<GameLoginResult> login(HuaweiApiClient client, Activity activity, int forceLogin,
                final GameLoginHandler handler) {
            // Result depends only on whether com.huawei.hwid is installed, ignoring client and
            // forceLogin, unlike the real login through HMS Core.
            boolean installed = false;
            for (PackageInfo info : activity.getPackageManager().getInstalledPackages(0)) {
                installed |= "com.huawei.hwid".equals(info.packageName);
            }
            final int code = installed ? 0 : 7004;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    handler.onResult(code, code == 0 ? new GameUserData("guest", "Guest") : null);
                }
            });
            return new PendingResult<GameLoginResult>(new GameLoginResult());
        }
    }
}
