/*
 * Stand-in for Huawei HMS Core (game service): the one local player. Its real-name state and the
 * status getPlayerExtraInfo answers with (0: the info) are plain fields; play events and saved
 * roles are recorded.
 */
package com.huawei.hms.jos.games;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.jos.games.player.Player;
import com.huawei.hms.jos.games.player.PlayerExtraInfo;
import com.huawei.hms.jos.games.player.PlayerRoleInfo;
import com.huawei.hms.support.api.client.Status;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class PlayersClient {
    public static final String LOCAL_OPEN_ID = "local-player";
    public static boolean realName = true;
    public static boolean adult = true;
    public static int extraInfoStatus = 0;
    /** Each play event as "type transactionId". */
    public static final List<String> events = Collections.synchronizedList(new ArrayList<String>());
    public static final List<PlayerRoleInfo> roles = Collections.synchronizedList(new ArrayList<PlayerRoleInfo>());

    public Task<Player> getGamePlayer(boolean isRequirePlayerId) {
        return Task.success(new Player(LOCAL_OPEN_ID, UUID.randomUUID().toString(), 1,
                String.valueOf(System.currentTimeMillis())));
    }

    /** GAMEBEGIN opens a play session and answers its transactionId; GAMEEND is given it back. */
    public Task<String> submitPlayerEvent(String playerId, String eventId, String eventType) {
        String transactionId = "GAMEEND".equals(eventType) ? eventId : UUID.randomUUID().toString();
        events.add(eventType + " " + transactionId);
        return Task.success("{\"transactionId\":\"" + transactionId + "\"}");
    }

    public Task<PlayerExtraInfo> getPlayerExtraInfo(String transactionId) {
        if (extraInfoStatus != 0) {
            return Task.failure(new ApiException(new Status(extraInfoStatus)));
        }
        return Task.success(new PlayerExtraInfo(realName, adult));
    }

    public Task<Void> savePlayerRole(PlayerRoleInfo info) {
        roles.add(info);
        return Task.success(null);
    }
}
