/* Stand-in for the HMS players client (not the real SDK). The current player is the signed-in
 * HUAWEI ID; a GAMEBEGIN event answers {"transactionId": <its event id>}, and the extra info
 * (real name, adult) is given for transactions begun by that player. */
package com.huawei.hms.jos.games;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.jos.games.player.Player;
import com.huawei.hms.jos.games.player.PlayerExtraInfo;
import com.huawei.hms.support.hwid.HuaweiIdAuthManager;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class PlayersClient {
    /** Transaction id to the player that began it. */
    private static final Map<String, String> sTransactions = new HashMap<>();

    public Task<Player> getCurrentPlayer() {
        AuthHuaweiId id = HuaweiIdAuthManager.getSignedIn();
        if (id == null) {
            return Task.failure(new Exception("no HUAWEI ID signed in"));
        }
        return Task.success(new Player(id.getPlayerId()));
    }

    public Task<String> submitPlayerEvent(String playerId, String eventId, String eventType) {
        AuthHuaweiId id = HuaweiIdAuthManager.getSignedIn();
        if (id == null || !id.getPlayerId().equals(playerId)) {
            return Task.failure(new Exception("player " + playerId + " not signed in"));
        }
        if ("GAMEBEGIN".equals(eventType)) {
            sTransactions.put(eventId, playerId);
        }
        try {
            return Task.success(new JSONObject().put("transactionId", eventId).put("eventType", eventType).toString());
        } catch (JSONException e) {
            return Task.failure(e);
        }
    }

    public Task<PlayerExtraInfo> getPlayerExtraInfo(String transactionId) {
        AuthHuaweiId id = HuaweiIdAuthManager.getSignedIn();
        if (id == null || !id.getPlayerId().equals(sTransactions.get(transactionId))) {
            return Task.failure(new Exception("unknown transaction " + transactionId));
        }
        return Task.success(new PlayerExtraInfo(id.isRealName(), id.isAdult()));
    }
}
