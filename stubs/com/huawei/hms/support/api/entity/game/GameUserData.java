// Stand-in for HUAWEI Mobile Services (not the vendor's code): the player data of a game login.
package com.huawei.hms.support.api.entity.game;

public class GameUserData {
    private final String playerId;
    private final String displayName;

    public GameUserData(String playerId, String displayName) {
        this.playerId = playerId;
        this.displayName = displayName;
    }

    public String getPlayerId() {
        return playerId;
    }

    public String getDisplayName() {
        return displayName;
    }
}
