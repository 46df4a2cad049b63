/*
 * Wraps the game data actions, each sent with a uid plus the current session's key through the
 * private request helper. checkGameData turns the id array into a list of strings, while the other
 * calls flatten the reply to strings. Download, like upload, has a matching complete action taking
 * the same id.
 */
package com.daldavel.hub.rosemary;

import com.daldavel.hub.api.resource.CurrentUser;
import com.daldavel.hub.httpclient.HttpClient;
import com.daldavel.hub.internal.CSHubInternal;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

/** A member's saved game data on the server, by game data id; calls block. */
public class RosemaryWSGameData {

    /** "count" (a decimal string) and "idList" (an ArrayList of the ids that hold data). */
    public HashMap<String, Object> checkGameData(String uid) {
        HashMap<String, Object> reply = request("gamedata_check", uid);
        ArrayList<String> ids = new ArrayList<String>();
        // A reply without idList, such as the offline one, gives an empty list; "count" stays the
        // string that toMap produced.
        JSONArray array = (JSONArray) reply.get("idList");
        for (int i = 0; array != null && i < array.length(); i++) {
            // optString turns each element into its string form.
            ids.add(array.optString(i));
        }
        // Replaces the JSON array under the same key, so callers receive an ArrayList.
        reply.put("idList", ids);
        return reply;
    }

    /** Sends data (Base64) with its MD5; it counts as saved once uploadGameDataComplete succeeds. */
    public HashMap<String, String> uploadGameData(String uid, String overwrite, String id, String data, String md5) {
        // Each value goes as given, and a null one is left out of the request.
        return strings(request("gamedata_upload", uid, "overwrite", overwrite, "id", id, "data", data, "md5", md5));
    }

    public HashMap<String, String> uploadGameDataComplete(String uid, String id) {
        return strings(request("gamedata_upload_complete", uid, "id", id));
    }

    /** "data": the saved data as Base64. */
    public HashMap<String, String> downloadGameData(String uid, String id) {
        return strings(request("gamedata_download", uid, "id", id));
    }

    public HashMap<String, String> downloadGameDataComplete(String uid, String id) {
        return strings(request("gamedata_download_complete", uid, "id", id));
    }

    /** Asks as uid, with the current session's key. */
    private static HashMap<String, Object> request(String action, String uid, String... params) {
        CurrentUser user = CSHubInternal.getInstance().getCurrentUser();
        // Four slots for the uid and sessionkey pairs come first and the params follow: ("id","7")
        // becomes uid, u, sessionkey, k, id, 7.
        String[] all = new String[params.length + 4];
        all[0] = "uid";
        all[1] = uid;
        all[2] = "sessionkey";
        // With nobody logged in the key is null, so RosemaryHttp leaves sessionkey out.
        all[3] = user == null ? null : user.sessionkey;
        System.arraycopy(params, 0, all, 4, params.length);
        // No CurrentUser is passed, so the request is signed with the uid given here rather than
        // the session's own uid.
        return HttpClient.getRosemaryHttp().request(action, null, all);
    }

    private static HashMap<String, String> strings(HashMap<String, Object> reply) {
        HashMap<String, String> map = new HashMap<String, String>();
        for (Map.Entry<String, Object> entry : reply.entrySet()) {
            // Each value becomes its string form: a JSONArray gives its JSON text, and the offline
            // result stays "-1".
            map.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        return map;
    }
}
