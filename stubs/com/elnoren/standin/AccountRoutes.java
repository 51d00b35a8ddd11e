/*
 * Stand-in for the app's passport, SSO, invite code and user-rights servers: accounts with
 * passwords and phone codes, tickets, sessions (cookie JSESSIONID), profiles and invite codes.
 */
package com.elnoren.standin;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class AccountRoutes {

    /** One user: how they log in, and the profile the app gets as its Account. */
    public static class User {
        public String uname, password, phone, phoneCode;
        public final Map<String, Object> profile = new LinkedHashMap<>();
    }

    private final Gson gson = new Gson();
    public final Map<String, User> users = new LinkedHashMap<>();
    public final Map<String, Map<String, Object>> inviteCodes = new LinkedHashMap<>();
    /** The values users completed for codes, by uid/dwcode. */
    public final Map<String, String> completed = new HashMap<>();
    private final Map<String, User> tickets = new HashMap<>();
    private final Map<String, User> sessions = new HashMap<>();

    public AccountRoutes(StandInServer server) {
        User user = addUser("student01", "pass1234", "13800000001", "246810");
        user.profile.put("uid", "50001");
        user.profile.put("puid", "50001");
        user.profile.put("fid", "1386");
        user.profile.put("dxfid", "1386");
        user.profile.put("name", "李雷");
        user.profile.put("email", "student01@campus.example");
        user.profile.put("phone", "13800000001");
        user.profile.put("schoolname", "示范大学");
        user.profile.put("maintype", 1);
        user.profile.put("boundaccount", 1);
        user.profile.put("loginId", 0);
        Map<String, Object> opac = new LinkedHashMap<>();
        opac.put("loginId", "1");
        opac.put("boundUrl", "https://passport2.elnoren.com/account/bind?type=1");
        opac.put("loginUrl", "https://passport2.elnoren.com/openid/login?fid=1386");
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("cx_opac", opac);
        user.profile.put("accountInfo", info);
        Map<String, Object> unit = new LinkedHashMap<>();
        unit.put("id", 1);
        unit.put("dwcode", "ELN2026");
        unit.put("displayname", "示范大学");
        unit.put("isActive", 1);
        unit.put("weburl", "https://home.example/unit/1386");
        inviteCodes.put("ELN2026", unit);

        server.route("/api/login", this::login);
        server.route("/api/loginfanya", this::loginFanya);
        server.route("/api/monitor", r -> account(sessions.get(r.cookie("JSESSIONID")), null, "未登录"));
        server.route("/login", r -> page("登录", "<form method=post action=/api/login><input name=uname><input name=code type=password></form>"));
        server.route("/openid/login", r -> page("单位登录", "fid " + r.param("fid")));
        server.route("/account/bind", r -> page("绑定账号", "type " + r.param("type")));
        server.route("/apis/right/verifyIncode.jspx", this::verifyInviteCode);
        server.route("/apis/right/quitIncode.jspx", this::quitInviteCode);
        server.route("/apis/right/getHomeConfigByUid.jspx", this::homeConfig);
        server.route("/apis/service/userRights", this::userRights);
    }

    /** The user whose session the request carries, or null. */
    public User sessionUser(StandInServer.Request r) {
        return sessions.get(r.cookie("JSESSIONID"));
    }

    public User addUser(String uname, String password, String phone, String phoneCode) {
        User user = new User();
        user.uname = uname;
        user.password = password;
        user.phone = phone;
        user.phoneCode = phoneCode;
        users.put(uname, user);
        return user;
    }

    /** A one-use ticket for the user, as the passport hands out after a login. */
    public synchronized String issueTicket(User user) {
        String ticket = UUID.randomUUID().toString();
        tickets.put(ticket, user);
        return ticket;
    }

    private StandInServer.Response passport(User user, String refusal) {
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("status", user != null);
        if (user != null) {
            result.put("url", "https://sso.elnoren.com/api/login?ticket=" + issueTicket(user));
        } else {
            result.put("mes", refusal);
        }
        return StandInServer.Response.json(gson.toJson(result));
    }

    /** loginType 1: uname is a user name and code its password; 2: a phone and its code. */
    private StandInServer.Response login(StandInServer.Request r) {
        if ("GET".equals(r.method) && r.param("ticket") != null) {
            return ssoLogin(r);
        }
        String uname = r.param("uname"), code = r.param("code");
        for (User user : users.values()) {
            boolean byPhone = "2".equals(r.param("loginType"));
            if (byPhone ? user.phone.equals(uname) && user.phoneCode.equals(code)
                    : user.uname.equals(uname) && user.password.equals(code)) {
                return passport(user, null);
            }
        }
        return passport(null, "2".equals(r.param("loginType")) ? "验证码错误" : "用户名或密码错误");
    }

    private StandInServer.Response loginFanya(StandInServer.Request r) {
        User user = users.get(r.param("uname"));
        boolean ok = user != null && user.password.equals(r.param("pwd"))
                && (r.param("fid") == null || r.param("fid").equals(user.profile.get("fid")));
        return passport(ok ? user : null, "用户名或密码错误");
    }

    /** Takes a ticket once and opens a session for its user. */
    private synchronized StandInServer.Response ssoLogin(StandInServer.Request r) {
        User user = tickets.remove(r.param("ticket"));
        String session = user == null ? null : UUID.randomUUID().toString();
        if (user != null) {
            sessions.put(session, user);
        }
        return account(user, session, "ticket无效");
    }

    private StandInServer.Response account(User user, String session, String refusal) {
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("result", user != null ? 1 : 0);
        if (user != null) {
            result.put("msg", user.profile);
        } else {
            result.put("errorMsg", refusal);
        }
        StandInServer.Response response = StandInServer.Response.json(gson.toJson(result));
        return session == null ? response : response.header("Set-Cookie", "JSESSIONID=" + session + "; Path=/");
    }

    private StandInServer.Response page(String title, String body) {
        return new StandInServer.Response(200, "text/html;charset=UTF-8",
                "<html><head><title>" + title + "</title></head><body>" + body + "</body></html>");
    }

    private StandInServer.Response data(int result, String key, Object value) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("result", result);
        data.put(key, value);
        return StandInServer.Response.json(gson.toJson(data));
    }

    /**
     * A code is its unit (dwcode, displayname, fid, weburl) and what it still needs: loginid, the
     * unit's own login of that type; field (asked as des), a completed value; url, a page; bizType,
     * the user's login info; usedBy, a one-use code's user once used.
     * result 3: no session, log in again; 0 with errorCode -1: no such code, used, or the value is
     * missing; 0 with -2: log in to the unit; 5: the page; 6: the login info; otherwise the user
     * joins the unit: 2 it becomes the home (it has a home page, or mustBindHome), 1 it is bound.
     */
    private synchronized StandInServer.Response verifyInviteCode(StandInServer.Request r) {
        User user = sessions.get(r.cookie("JSESSIONID"));
        if (user == null) {
            return data(3, "msg", "请重新登录");
        }
        Map<String, Object> unit = inviteCodes.get(r.param("invitecode"));
        Object uid = user.profile.get("uid");
        Map<String, Object> data = new LinkedHashMap<>();
        Map<String, Object> result = new LinkedHashMap<>();
        if (unit == null || unit.get("usedBy") != null && !unit.get("usedBy").equals(uid)) {
            return refusal(-1, unit == null ? "邀请码不存在" : "邀请码已被使用", data);
        } else if (unit.containsKey("loginid") && !(String.valueOf(unit.get("fid")).equals(user.profile.get("fid"))
                && String.valueOf(unit.get("loginid")).equals(r.param("loginId")))) {
            data.put("newfid", unit.get("fid"));
            data.put("newdxfid", unit.get("fid"));
            data.put("newfname", unit.get("displayname"));
            data.put("loginid", unit.get("loginid"));
            return refusal(-2, "请登录" + unit.get("displayname"), data);
        } else if (unit.containsKey("field") && !completed.containsKey(uid + "/" + unit.get("dwcode"))) {
            if (r.param("completeValue") == null || "0".equals(r.param("completeValue"))) {
                return refusal(-1, "请填写" + unit.get("field"), data);
            }
            completed.put(uid + "/" + unit.get("dwcode"), r.param("completeValue"));
        }
        if (unit.containsKey("url")) {
            result.put("result", 5);
            data.put("url", unit.get("url"));
            data.put("toolbarType", unit.get("toolbarType"));
        } else if (unit.containsKey("bizType")) {
            Map<String, Object> params = new LinkedHashMap<>();
            params.put("uid", uid);
            params.put("puid", user.profile.get("puid"));
            result.put("result", 6);
            data.put("bizType", unit.get("bizType"));
            data.put("params", params);
        } else {
            boolean home = unit.get("weburl") != null || "1".equals(r.param("mustBindHome"));
            user.profile.put("invitecode", unit.get("dwcode"));
            if (unit.containsKey("usedBy")) {
                unit.put("usedBy", uid);
            }
            Map<String, Object> config = new LinkedHashMap<>(unit);
            config.put("isActive", 1);
            result.put("result", home ? 2 : 1);
            result.put("msg", (home ? "已加入" : "已绑定") + unit.get("displayname"));
            data.put("homeConfig", config);
            data.put("invitecode", unit.get("dwcode"));
            data.put("newfname", unit.get("displayname"));
        }
        result.put("data", data);
        return StandInServer.Response.json(gson.toJson(result));
    }

    private StandInServer.Response refusal(int errorCode, String message, Map<String, Object> data) {
        Map<String, Object> refusal = new LinkedHashMap<>();
        refusal.put("result", 0);
        refusal.put("errorCode", errorCode);
        refusal.put("errorMsg", message);
        refusal.put("data", data);
        return StandInServer.Response.json(gson.toJson(refusal));
    }

    private StandInServer.Response quitInviteCode(StandInServer.Request r) {
        User user = sessions.get(r.cookie("JSESSIONID"));
        if (user == null || !String.valueOf(r.param("invitecode")).equals(user.profile.get("invitecode"))) {
            return data(0, "errorMsg", "未加入该单位");
        }
        user.profile.remove("invitecode");
        return data(1, "msg", "已退出");
    }

    private StandInServer.Response homeConfig(StandInServer.Request r) {
        for (User user : users.values()) {
            if (user.profile.get("uid").equals(r.param("uid"))) {
                Map<String, Object> config = new LinkedHashMap<>();
                config.put("homeConfig", inviteCodes.get(user.profile.get("invitecode")));
                return data(1, "data", config);
            }
        }
        return new StandInServer.Response(404, "text/plain", "no such user");
    }

    private StandInServer.Response userRights(StandInServer.Request r) {
        User user = sessions.get(r.cookie("JSESSIONID"));
        if (user == null) {
            return data(0, "errorMsg", "未登录");
        }
        Map<String, Object> rights = new LinkedHashMap<>();
        rights.put("phone", user.phone);
        rights.put("bound", user.phone != null);
        return data(1, "data", rights);
    }
}
