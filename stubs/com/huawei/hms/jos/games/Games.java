// Stand-in for HUAWEI Mobile Services (not the vendor's code): hands out the game clients.
package com.huawei.hms.jos.games;

import android.app.Activity;

import com.huawei.hms.jos.games.buoy.BuoyClient;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;

public class Games {
    public static PlayersClient getPlayersClient(Activity activity, AuthHuaweiId account) {
        return new PlayersClient(account);
    }

    public static BuoyClient getBuoyClient(Activity activity) {
        return new BuoyClient();
    }
}
