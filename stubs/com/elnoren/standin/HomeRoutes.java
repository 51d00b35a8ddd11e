/*
 * Stand-in for the app's home-config servers: the units each user joined, their home pages,
 * validating and deleting a unit, and the login rules of the resource catalogues, kept in memory.
 */
package com.elnoren.standin;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The units each user joined with invite codes (the codes are AccountRoutes' inviteCodes; "000000"
 * is the app's own home), the active one being the user's invitecode; and the login rules of the
 * resource catalogues.
 */
public class HomeRoutes {
    private static final String HOME = "000000";

    private final AccountRoutes accounts;
    private final Gson gson = new Gson();
    /** uid to the dwcodes of the units the user joined. */
    public final Map<String, List<String>> joined = new LinkedHashMap<>();
    public final List<Map<String, Object>> resControls = new ArrayList<>();

    public HomeRoutes(StandInServer server) {
        accounts = server.accounts;
        Map<String, Object> home = new LinkedHashMap<>();
        home.put("dwcode", HOME);
        home.put("displayname", "首页");
        accounts.inviteCodes.put(HOME, home);
        Map<String, Object> cloud = new LinkedHashMap<>();
        cloud.put("cataid", "100000019");
        cloud.put("cataName", "云盘");
        cloud.put("needLogin", 1);
        cloud.put("loginId", 1);
        resControls.add(cloud);
        server.route("/apis/right/getHomeConfig.jspx", r -> homeConfig(user(r.param("uid"))));
        server.route("/apis/right/getUnitList.jspx", r -> unitList(user(r.param("uid"))));
        server.route("/apis/right/validUnit.jspx", this::validUnit);
        server.route("/apis/right/deleteUnit.jspx", this::deleteUnit);
        server.route("/apis/res/getResControl.jspx", r -> json(1, "data", list(resControls)));
    }

    private AccountRoutes.User user(String uid) {
        for (AccountRoutes.User user : accounts.users.values()) {
            if (user.profile.get("uid").equals(uid)) {
                return user;
            }
        }
        return null;
    }

    /** The units the user joined, with isActive 1 on the user's current one. */
    private synchronized List<Map<String, Object>> units(AccountRoutes.User user) {
        String uid = (String) user.profile.get("uid");
        if (!joined.containsKey(uid)) {
            List<String> codes = new ArrayList<>();
            codes.add(HOME);
            joined.put(uid, codes);
        }
        // A code the user joined on the invite code page is one of the units from then on.
        if (user.profile.get("invitecode") != null && !joined.get(uid).contains(user.profile.get("invitecode"))) {
            joined.get(uid).add((String) user.profile.get("invitecode"));
        }
        Object active = user.profile.containsKey("invitecode") ? user.profile.get("invitecode") : HOME;
        List<Map<String, Object>> units = new ArrayList<>();
        for (String code : joined.get(uid)) {
            if (!accounts.inviteCodes.containsKey(code)) {
                continue;
            }
            Map<String, Object> unit = new LinkedHashMap<>(accounts.inviteCodes.get(code));
            unit.put("isActive", code.equals(active) ? 1 : 0);
            unit.put("canDel", code.equals(HOME) || code.equals(active) ? 0 : 1);
            unit.put("isshowcode", code.equals(HOME) ? 0 : 1);
            units.add(unit);
        }
        return units;
    }

    /** hasUnithp 1: the active unit has a home page of its own; unitState 1: it is not the app's home. */
    private StandInServer.Response homeConfig(AccountRoutes.User user) {
        if (user == null) {
            return json(0, "errorMsg", "用户不存在");
        }
        Map<String, Object> config = new LinkedHashMap<>();
        List<Map<String, Object>> units = units(user);
        for (Map<String, Object> unit : units) {
            if (unit.get("isActive").equals(1)) {
                config.put("hasUnithp", unit.get("weburl") != null ? 1 : 0);
                config.put("unitState", HOME.equals(unit.get("dwcode")) ? 0 : 1);
            }
        }
        config.put("list", units);
        return json(1, "data", config);
    }

    private StandInServer.Response unitList(AccountRoutes.User user) {
        return user == null ? json(0, "errorMsg", "用户不存在") : json(1, "data", list(units(user)));
    }

    /**
     * result 3: no session; 0: no such unit, or (errorCode -2) the unit's own account must log in;
     * 4: the unit asks for a field the user has not completed; 2: the unit is now the user's home.
     */
    private synchronized StandInServer.Response validUnit(StandInServer.Request r) {
        AccountRoutes.User user = accounts.sessionUser(r);
        Map<String, Object> unit = accounts.inviteCodes.get(r.param("dwcode"));
        Map<String, Object> result = new LinkedHashMap<>();
        Map<String, Object> data = new LinkedHashMap<>();
        if (user == null) {
            return json(3, "errorMsg", "请重新登录");
        } else if (unit == null) {
            return json(0, "errorMsg", "邀请码不存在");
        } else if (unit.containsKey("field") && !accounts.completed.containsKey(user.profile.get("uid") + "/" + unit.get("dwcode"))) {
            result.put("result", 4);
            data.put("des", unit.get("des"));
            data.put("field", unit.get("field"));
            data.put("invitecode", unit.get("dwcode"));
        } else if (unit.containsKey("loginid") && !String.valueOf(unit.get("fid")).equals(user.profile.get("fid"))) {
            result.put("result", 0);
            result.put("errorCode", -2);
            data.put("newfid", unit.get("fid"));
            data.put("newdxfid", unit.get("fid"));
            data.put("newfname", unit.get("displayname"));
            data.put("loginid", unit.get("loginid"));
        } else {
            units(user);
            List<String> codes = joined.get(user.profile.get("uid"));
            if (!codes.contains(unit.get("dwcode"))) {
                codes.add((String) unit.get("dwcode"));
            }
            if (HOME.equals(unit.get("dwcode"))) {
                user.profile.remove("invitecode");
            } else {
                user.profile.put("invitecode", unit.get("dwcode"));
            }
            result.put("result", 2);
            result.put("msg", "已切换到" + unit.get("displayname"));
            data.put("homeConfig", unit);
        }
        result.put("data", data);
        return StandInServer.Response.json(gson.toJson(result));
    }

    private synchronized StandInServer.Response deleteUnit(StandInServer.Request r) {
        AccountRoutes.User user = accounts.sessionUser(r);
        if (user == null) {
            return json(0, "errorMsg", "请重新登录");
        }
        for (Map<String, Object> unit : units(user)) {
            if (unit.get("dwcode").equals(r.param("dwcode")) && unit.get("canDel").equals(1)) {
                joined.get(user.profile.get("uid")).remove(r.param("dwcode"));
                return json(1, "data", "已删除");
            }
        }
        return json(0, "errorMsg", "不能删除该单位");
    }

    private static Map<String, Object> list(List<Map<String, Object>> list) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("list", list);
        return data;
    }

    private StandInServer.Response json(int result, String key, Object value) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("result", result);
        body.put(key, value);
        return StandInServer.Response.json(gson.toJson(body));
    }
}
