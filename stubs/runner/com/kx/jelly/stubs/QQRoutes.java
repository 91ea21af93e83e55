package com.kx.jelly.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.kx.jelly.stubs.BackendServer.Reply;

/**
 * The backend stand-in's paths for QQ share (a game server is not rebuilt here): the share
 * templates of the app (`SnsShare/tpl_config`), here one, "invite", whose text names the player
 * (#playerId#) and whose link is a page of the backend.
 */
public final class QQRoutes {
    private QQRoutes() {
    }

    static void register(final BackendServer server) {
        final String base = "http://127.0.0.1:" + server.port() + "/";
        server.route("SnsShare/tpl_config", call -> {
            if (CoreRoutes.empty(call.params.get("consume_key")) || !"QQ".equals(call.params.get("from"))) {
                return CoreRoutes.error(400, 40007, "consume_key and from=QQ required");
            }
            JsonObject invite = new JsonObject();
            invite.addProperty("unique_tag", "invite");
            invite.addProperty("title", "Jelly");
            invite.addProperty("text", "Play Jelly with me, my id is #playerId#");
            invite.addProperty("img_url", base + "share/invite.png");
            invite.addProperty("link", base + "share/invite?channel=" + call.params.get("channel_id"));
            JsonArray result = new JsonArray();
            result.add(invite);
            JsonObject reply = new JsonObject();
            reply.add("result", result);
            return new Reply(200, reply.toString());
        });
    }
}
