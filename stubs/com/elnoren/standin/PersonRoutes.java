/*
 * Stand-in for the servers behind the person centre: the flowers users were given and the
 * message status (the latest app version) a user's centre shows.
 */
package com.elnoren.standin;

import com.google.gson.Gson;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class PersonRoutes {

    private final Gson gson = new Gson();
    private final AccountRoutes accounts;
    /** Flowers given to each user, by uid. */
    public final Map<String, Integer> flowers = new LinkedHashMap<>();
    /** The version code of the latest app release. */
    public int latestVersionCode = 2;

    public PersonRoutes(StandInServer server, AccountRoutes accounts) {
        this.accounts = accounts;
        flowers.put("50001", 12);
        server.route("/apis/flower/user", this::userFlowers);
        server.route("/apis/message/status", this::messageStatus);
    }

    private AccountRoutes.User user(String key, String id) {
        for (AccountRoutes.User user : accounts.users.values()) {
            if (id != null && id.equals(user.profile.get(key))) {
                return user;
            }
        }
        return null;
    }

    private StandInServer.Response answer(Object msg, String refusal) {
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("result", msg != null ? 1 : 0);
        result.put(msg != null ? "msg" : "errorMsg", msg != null ? msg : refusal);
        return StandInServer.Response.json(gson.toJson(result));
    }

    /** The flowers of user fuid as seen by uid: one entry whose count holds the total. */
    private synchronized StandInServer.Response userFlowers(StandInServer.Request r) {
        if (user("uid", r.param("uid")) == null || user("uid", r.param("fuid")) == null) {
            return answer(null, "用户不存在");
        }
        Map<String, Object> flower = new LinkedHashMap<>();
        flower.put("uid", r.param("fuid"));
        flower.put("count", Collections.singletonMap("total", flowers.getOrDefault(r.param("fuid"), 0)));
        return answer(Collections.singletonList(flower), null);
    }

    private synchronized StandInServer.Response messageStatus(StandInServer.Request r) {
        if (user("puid", r.param("puid")) == null) {
            return answer(null, "用户不存在");
        }
        return answer(Collections.singletonMap("versionCode", latestVersionCode), null);
    }
}
