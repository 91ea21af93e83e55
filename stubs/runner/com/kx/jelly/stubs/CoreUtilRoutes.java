package com.kx.jelly.stubs;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The backend stand-in's paths for the core's device ids: "account/update_udid" takes a device's
 * new udid in place of its old one and keeps the pair (old udid to new) for as long as it runs.
 */
public final class CoreUtilRoutes {
    /** Each old udid that was replaced, with its new udid. */
    public static final Map<String, String> udidUpdates = new ConcurrentHashMap<String, String>();

    static void register(BackendServer server) {
        server.route("account/update_udid", call -> {
            String udid = call.params.get("udid");
            udidUpdates.put(call.params.get("old_udid"), udid);
            return new BackendServer.Reply(200, "{\"result\":{\"udid\":\"" + udid + "\"}}");
        });
    }
}
