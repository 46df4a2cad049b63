/*
 * Builds a JSON failure report and hands it to a Unity game object's callback method via
 * UnityPlayer.UnitySendMessage. The constructor sets the key and value that mark the result as
 * failed, while the reason and message keys are fixed, and the public strings are ready-made
 * reason and message texts for callers. Even if building the JSON throws, the callback is still
 * invoked.
 */
package com.daldavel.defensetechnica.normal.freefull.google.global.android.common;

import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

class CSHubErrorMessageFactory {

    public final String     HUB_ERR_REASON_INTERNAL_STATE_ERROR         ="Hub Internal State Error";
    public final String     HUB_ERR_MSG_NOT_INITIALIZE                  ="Hub module is not initialized.";
    public final String     HUB_ERR_MSG_NO_SESSION_DATA                 ="No session data.";
    public final String     HUB_ERR_MSG_NO_LOGIN_USER                   ="No login user.";
    public final String     HUB_ERR_MSG_NOT_FOUND_PLAYER_INFO           ="Not found the player info.";
    public final String     HUB_ERR_MSG_INVALID_FRIEND_LIST             ="Friend list is invalid.";
    public final String     HUB_ERR_MSG_ALREADY_REQUESTED               ="Already requested. Please wait for server response.";
    public final String     HUB_ERR_MSG_ALREADY_LOGINED                 ="Already logined. Try login after logout current user.";
    public final String     HUB_ERR_MSG_SEMAPHORE_EXCEPTION             ="SemaphoreException occured.";
    public final String     HUB_ERR_MSG_NOT_FOR_GUEST                   ="Can't do this as guest.";

    public final String     HUB_ERR_REASON_SERVER_ERROR                 ="Hub Server Error";
    public final String     HUB_ERR_MSG_NO_DATA                         ="No data.";
    
    public final String     HUB_ERR_REASON_MODULE_ERROR                 ="Hub Module Error";

    public final String     HUB_ERR_REASON_INVALID_OPERATION            ="Hub Invalid Operation Error";
    public final String     HUB_ERR_MSG_NOT_SUPPORT                     ="This is unsupported functionality.";
    
    public final String     HUB_ERR_REASON_INVALID_INPUT_PARAM          ="Hub Invalid Input Param Error";
    public final String     HUB_ERR_MSG_INVALID_OFFSET                  ="offset is invalid.";
    public final String     HUB_ERR_MSG_ZERO_COUNT                      ="count is zero.";
    
    public final String     HUB_ERR_REASON_EVENT_ERROR                  ="Hub Event Error";
    
    
    private final String HUB_ERR_REASON = "reason";
    private final String HUB_ERR_MSG = "message";

    /**
     * These defaults are always replaced by the constructor arguments, so every payload uses the
     * caller's result key and failure value.
     */
    private String HUB_ERR_RESULT = "result";
    private String HUB_ERR_RESULT_FAILED = "failed";

    public CSHubErrorMessageFactory(String hub_err_result, String hub_err_result_failed) {
        super();
        HUB_ERR_RESULT = hub_err_result;
        HUB_ERR_RESULT_FAILED = hub_err_result_failed;
    }

    /**
     * Example: with result key "result" and failure value "failed", a call with
     * HUB_ERR_REASON_INTERNAL_STATE_ERROR and HUB_ERR_MSG_NO_LOGIN_USER sends an object holding
     * result "failed", reason "Hub Internal State Error" and message "No login user.".
     */
    public void sendErrorMessage(String gameObjectName, String callback, String reason, String message) {
        JSONObject json = null;
        String strJSON = "";
        try {
            json = new JSONObject();
            json.put(HUB_ERR_RESULT, HUB_ERR_RESULT_FAILED);

            // A null reason or message is left out, so the object can hold only the result entry.
            if (reason != null) {
                json.put(HUB_ERR_REASON, reason);
            }
            if (message != null) {
                json.put(HUB_ERR_MSG, message);
            }

            strJSON = json.toString();
        } catch (JSONException e) {
        }

        // If a put threw, strJSON keeps its initial empty value and the callback still fires, so
        // the Unity side must cope with a non-JSON argument.
        UnityPlayer.UnitySendMessage(gameObjectName, callback, strJSON);
    }
}
