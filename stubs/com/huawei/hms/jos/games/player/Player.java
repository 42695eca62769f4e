/*
 * Stand-in for Huawei HMS Core (game service): a signed-in player.
 */
package com.huawei.hms.jos.games.player;

/**
 * Unlike HMS, it has no display name or player id.
 */
public class Player {
    private final String openId;
    private final String accessToken;
    private final int level;
    private final String signTs;

    public Player(String openId, String accessToken, int level, String signTs) {
        this.openId = openId;
        this.accessToken = accessToken;
        this.level = level;
        this.signTs = signTs;
    }

    public String getOpenId() {
        return openId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public int getLevel() {
        return level;
    }

    public String getSignTs() {
        return signTs;
    }
}
