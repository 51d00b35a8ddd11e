package com.elnoren.mobile.study.home;

import com.elnoren.network.Parser;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;

/**
 * Reads an invite code answer; data that is not an object (a refusal may send "" or a message) is
 * dropped.
 */
public class InviteCodeResultParser implements Parser {

    @Override
    public Object parse(String body, Type type) {
        JsonObject object = new Gson().fromJson(body, JsonObject.class);
        // A string or null here would make the typed read fail, so it is removed and data is left
        // null.
        if (object.has("data") && !object.get("data").isJsonObject()) {
            object.remove("data");
        }
        return new Gson().fromJson(object, InviteCodeResult.class);
    }
}
