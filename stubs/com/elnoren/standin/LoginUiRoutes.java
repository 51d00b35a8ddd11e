/*
 * Stand-in for the user-profile servers behind the profile screens: profiles, unit accounts, the
 * face-collection check, avatar uploads and the photos they store, and invite codes that lead
 * elsewhere (kept with the account routes' codes).
 */
package com.elnoren.standin;

import com.google.gson.Gson;

import java.util.LinkedHashMap;
import java.util.Map;

public class LoginUiRoutes {

    private final Gson gson = new Gson();
    private final AccountRoutes accounts;
    /** Unit account data by puid. */
    public final Map<String, Map<String, Object>> unitAccounts = new LinkedHashMap<>();
    /** Uploaded photos by file name. */
    public final Map<String, byte[]> photos = new LinkedHashMap<>();
    /** The face check's answer: 0 no collection offered, 1 not collected yet, 2 collected. */
    public int faceResult = 1;
    public String faceUrl = "https://apps.campus.example/face/collect";

    public LoginUiRoutes(StandInServer server, AccountRoutes accounts) {
        this.accounts = accounts;
        AccountRoutes.User user = accounts.users.get("student01");
        user.profile.put("sex", 1);
        user.profile.put("dept", "计算机学院");
        user.profile.put("sign_rname", 1);
        Map<String, Object> unit = new LinkedHashMap<>();
        unit.put("lastfid", 1386);
        unit.put("lastschoolname", "示范大学");
        unit.put("lastuname", "2026001");
        unitAccounts.put("50001", unit);

        // UNIT2027 needs a login with the account student01 has at that unit.
        AccountRoutes.User unitUser = accounts.addUser("lilei2027", "pass2027", "13800002027", "202702");
        unitUser.profile.put("uid", "52027");
        unitUser.profile.put("puid", "52027");
        unitUser.profile.put("fid", "2027");
        unitUser.profile.put("dxfid", "2027");
        unitUser.profile.put("name", "李雷");
        unitUser.profile.put("schoolname", "第二示范学院");
        addCode("UNIT2027", "第二示范学院", "fid", "2027", "loginid", 3);
        addCode("BIND2028", "第三示范学院");
        addCode("PAGE2029", "第三示范学院", "url", "https://apps.campus.example/unit/page", "toolbarType", 2);
        addCode("INFO2031", "第三示范学院", "bizType", 1);

        server.route("/apis/user/profile", this::profile);
        server.route("/apis/user/unitAccount", r -> StandInServer.Response.json(gson.toJson(unitAccounts.get(r.param("puid")))));
        server.route("/apis/user/faceCheck", r -> StandInServer.Response.json(gson.toJson(data("result", faceResult, "url", faceUrl))));
        server.route("/upload/avatar", this::uploadAvatar);
        server.route("/p/", r -> photos.containsKey(r.path.substring(3))
                ? new StandInServer.Response(200, "image/jpeg", photos.get(r.path.substring(3)))
                : new StandInServer.Response(404, "text/plain", "no such photo"));
    }

    private static Map<String, Object> data(Object... pairs) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }

    private void addCode(String code, String unitName, Object... needs) {
        Map<String, Object> unit = data(needs);
        unit.put("dwcode", code);
        unit.put("displayname", unitName);
        accounts.inviteCodes.put(code, unit);
    }

    private AccountRoutes.User user(String uid) {
        for (AccountRoutes.User user : accounts.users.values()) {
            if (String.valueOf(uid).equals(user.profile.get("uid"))) {
                return user;
            }
        }
        return null;
    }

    private StandInServer.Response profile(StandInServer.Request r) {
        AccountRoutes.User user = user(r.param("friendUid"));
        return StandInServer.Response.json(gson.toJson(user == null ? data("result", 0, "errorMsg", "用户不存在")
                : data("result", 1, "msg", user.profile)));
    }

    /** The body is the image; it is kept as the user's picture. */
    private synchronized StandInServer.Response uploadAvatar(StandInServer.Request r) {
        AccountRoutes.User user = user(r.param("uid"));
        if (user == null || r.body.length == 0) {
            return StandInServer.Response.json(gson.toJson(data("result", 0, "errorMsg", user == null ? "用户不存在" : "图片为空")));
        }
        String name = r.param("uid") + "_" + (photos.size() + 1) + ".jpg";
        photos.put(name, r.body);
        String pic = "https://photo.elnoren.com/p/" + name + "?";
        user.profile.put("pic", pic);
        return StandInServer.Response.json(gson.toJson(data("result", 1, "msg", pic)));
    }
}
