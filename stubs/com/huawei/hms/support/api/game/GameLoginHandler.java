// Stand-in for HUAWEI Mobile Services (not the vendor's code): receives a game login's answer.
package com.huawei.hms.support.api.game;

import com.huawei.hms.support.api.entity.game.GameUserData;

public interface GameLoginHandler {
    void onResult(int resultCode, GameUserData data);

    void onChange();
}
