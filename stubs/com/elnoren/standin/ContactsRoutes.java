/*
 * Stand-in for the contacts server: each user's contacts (by uid), kept in memory, answered with
 * the names and pictures of their accounts.
 */
package com.elnoren.standin;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ContactsRoutes {

    private final Gson gson = new Gson();
    private final AccountRoutes accounts;
    /** The uids of each user's contacts, by the user's uid. */
    public final Map<String, List<String>> contacts = new LinkedHashMap<>();

    public ContactsRoutes(StandInServer server, AccountRoutes accounts) {
        this.accounts = accounts;
        addUser("teacher01", "50011", "张老师");
        addUser("teacher02", "50012", "王老师");
        contacts.put("50001", new ArrayList<>(Arrays.asList("50011", "50012")));
        server.route("/apis/contacts/list", this::list);
    }

    private void addUser(String uname, String uid, String name) {
        AccountRoutes.User user = accounts.addUser(uname, "pass1234", "138000" + uid, "246810");
        user.profile.put("uid", uid);
        user.profile.put("puid", uid);
        user.profile.put("name", name);
        user.profile.put("schoolname", "示范大学");
    }

    private AccountRoutes.User user(String uid) {
        for (AccountRoutes.User user : accounts.users.values()) {
            if (uid.equals(user.profile.get("uid"))) {
                return user;
            }
        }
        return null;
    }

    /** The contacts of user uid: uid, name, pic and memberType 0 (a person) for each. */
    private synchronized StandInServer.Response list(StandInServer.Request r) {
        Map<String, Object> answer = new LinkedHashMap<>();
        if (r.param("uid") == null || user(r.param("uid")) == null) {
            answer.put("result", 0);
            answer.put("errorMsg", "用户不存在");
            return StandInServer.Response.json(gson.toJson(answer));
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (String uid : contacts.getOrDefault(r.param("uid"), new ArrayList<>())) {
            AccountRoutes.User user = user(uid);
            Map<String, Object> person = new LinkedHashMap<>();
            person.put("uid", uid);
            person.put("name", user.profile.get("name"));
            person.put("pic", user.profile.get("pic"));
            person.put("memberType", 0);
            list.add(person);
        }
        answer.put("result", 1);
        answer.put("msg", list);
        return StandInServer.Response.json(gson.toJson(answer));
    }
}
