/*
 * Holds a member's profile read from a reply map, and turns JSON into such maps: toMap flattens
 * one object, and list builds Users from an array. RosemaryHttp uses toMap for every reply, so
 * reply values are strings unless they are arrays or objects.
 */
package com.daldavel.hub.api.resource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** A hub member's public profile, as the server sends it. A field the server leaves out is null. */
public class User {
    public String uid;
    public String nickname;
    public String email;
    public String gender;
    public String countryCode;
    public String countryName;
    public String phonenumber;
    public String comment;
    public String pubavatar;

    public User(Map<String, Object> map) {
        // Each field is cast to String, so a value of another type, such as a JSONArray kept by
        // toMap, throws ClassCastException.
        uid = (String) map.get("uid");
        nickname = (String) map.get("nickname");
        email = (String) map.get("email");
        gender = (String) map.get("gender");
        countryCode = (String) map.get("countryCode");
        countryName = (String) map.get("countryName");
        phonenumber = (String) map.get("phonenumber");
        comment = (String) map.get("comment");
        pubavatar = (String) map.get("pubavatar");
    }

    /** Turns a JSON object into a map: arrays and objects stay JSON, everything else a string. */
    public static HashMap<String, Object> toMap(JSONObject json) throws JSONException {
        HashMap<String, Object> map = new HashMap<String, Object>();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = json.get(key);
            // Numbers, booleans and JSONObject.NULL become strings: 5 gives "5", and a JSON null
            // gives the text "null", not a Java null.
            map.put(key, value instanceof JSONArray || value instanceof JSONObject ? value : String.valueOf(value));
        }
        return map;
    }

    /** The users of a JSON array of user objects; null gives an empty list. */
    public static ArrayList<User> list(Object array) {
        ArrayList<User> users = new ArrayList<User>();
        // A bad element ends the loop early, and the users read before it are still returned; a
        // value that is not a JSONArray throws ClassCastException, which is not caught.
        try {
            for (int i = 0; array != null && i < ((JSONArray) array).length(); i++) {
                users.add(new User(toMap(((JSONArray) array).getJSONObject(i))));
            }
        } catch (JSONException e) {
        }
        return users;
    }
}
