// Stand-in for HUAWEI Mobile Services (not the vendor's code): the signed-in account's player, signed with SHA-256 of openId + signTs + accessToken.
package com.huawei.hms.jos.games;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.jos.games.player.Player;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class PlayersClient {
    private final AuthHuaweiId account;

    PlayersClient(AuthHuaweiId account) {
        this.account = account;
    }

    public Task<Player> getCurrentPlayer() {
        String signTs = String.valueOf(System.currentTimeMillis());
        String sign = null;
        if (account.getAccessToken() != null) {
            try {
                byte[] digest = MessageDigest.getInstance("SHA-256").digest(
                        (account.getOpenId() + signTs + account.getAccessToken()).getBytes(StandardCharsets.UTF_8));
                StringBuilder hex = new StringBuilder();
                for (byte b : digest) {
                    hex.append(String.format("%02x", b));
                }
                sign = hex.toString();
            } catch (NoSuchAlgorithmException e) {
                return new Task<Player>(null, e);
            }
        }
        // Level is always 1 here; the real client reports the player's actual level.
        return new Task<Player>(new Player(account.getOpenId(), account.getDisplayName(), 1, signTs, sign), null);
    }
}
