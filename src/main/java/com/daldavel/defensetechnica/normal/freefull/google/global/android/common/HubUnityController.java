/*
 * Connects a Unity game to the hub SDK. Unity calls these public methods with a target game object
 * and a callback method name, and each result goes back as a JSON string through
 * UnityPlayer.UnitySendMessage, with a "result" field of "success" or, through
 * CSHubErrorMessageFactory, an error reply. Initialize must run first: it sets bCheckInitialize
 * and registers a delegate that saves or clears the session in local storage and turns dashboard
 * open and close into events for the target set by SetEventCBFunction. Login, Logout, AutoLogin,
 * GuestLogin and the guest-to-member join share flagLogin, so a second request is refused while
 * one is pending. Network work runs through async SDK requests or on new threads, and the game
 * data calls use the id given to Initialize.
 */
package com.daldavel.defensetechnica.normal.freefull.google.global.android.common;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.daldavel.hub.activity.HubConstant;
import com.daldavel.hub.api.CSHub;
import com.daldavel.hub.api.CSHubDelegate;
import com.daldavel.hub.api.CSHubSettings;
import com.daldavel.hub.api.CSHubType;
import com.daldavel.hub.api.async.AsyncAccountInfoModify;
import com.daldavel.hub.api.async.AsyncAccountSearchUid;
import com.daldavel.hub.api.async.AsyncDMWrite;
import com.daldavel.hub.api.async.AsyncLastLoginInfo;
import com.daldavel.hub.api.async.AsyncLogin;
import com.daldavel.hub.api.async.AsyncLogout;
import com.daldavel.hub.api.async.AsyncSessionKeyLogin;
import com.daldavel.hub.api.async.AsyncVerifyUserIDPasswd;
import com.daldavel.hub.api.asyncdelegate.AsyncDelegateAccountInfoModify;
import com.daldavel.hub.api.asyncdelegate.AsyncDelegateAccountSearchUid;
import com.daldavel.hub.api.asyncdelegate.AsyncDelegateDMWrite;
import com.daldavel.hub.api.asyncdelegate.AsyncDelegateLastLoginInfo;
import com.daldavel.hub.api.asyncdelegate.AsyncDelegateLogin;
import com.daldavel.hub.api.asyncdelegate.AsyncDelegateLogout;
import com.daldavel.hub.api.asyncdelegate.AsyncDelegateSessionKeyLogin;
import com.daldavel.hub.api.asyncdelegate.AsyncDelegateVerifyUserIDPasswd;
import com.daldavel.hub.api.resource.CurrentUser;
import com.daldavel.hub.api.resource.LocalStorage;
import com.daldavel.hub.api.resource.Resource;
import com.daldavel.hub.api.resource.TempUser;
import com.daldavel.hub.api.resource.User;
import com.daldavel.hub.api.resource.dm.DirectMessage;
import com.daldavel.hub.api.ui.Dashboard;
import com.daldavel.hub.facebook.SessionStore;
import com.daldavel.hub.httpclient.HttpClient;
import com.daldavel.hub.httpclient.RosemaryHttp;
import com.daldavel.hub.internal.CSHubInternal;
import com.daldavel.hub.rosemary.RosemaryType;
import com.daldavel.hub.rosemary.RosemaryWSFriend;
import com.daldavel.hub.rosemary.RosemaryWSGameData;
import com.daldavel.hub.util.Util;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Semaphore;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Wraps a single activity; almost every method checks bCheckInitialize, so a caller must construct
 * the object and then call Initialize before anything else does work.
 */
public class HubUnityController {
	// Local storage keys for the saved session
private final String HUB_TMP_UID = "HUB_TMP_UID";
private final String HUB_TMP_DID = "HUB_TMP_DID";
/**
 * userLoggedIn writes these three keys together, and only for non-guest users; userLoggedOut
 * removes them. AutoLogin needs all three to be present and non-empty.
 */
private final String HUB_TMP_SESSIONKEY = "HUB_TMP_SESSIONKEY";

// Result JSON keys, values and property names
private final String RET_RESULT = "result";
private final String RET_RESULT_SUCCESS = "success";
private final String RET_RESULT_FAILED = "failed";
private final String RET_MESSAGE = "message";
private final String RET_MESSAGE_EVENT_DASHBOARD_LOGIN = "dashboard_login";
private final String RET_MESSAGE_EVENT_DASHBOARD_LOGOUT = "dashboard_logout";
private final String RET_MESSAGE_EVENT_JOIN_AS_GUEST = "join_as_guest";
private final String RET_FRIENDS = "friend_array";
private final String RET_PROFILES = "profiles";
private final String RET_USER_INFO_UID = "uid";
private final String RET_USER_INFO_EMAIL = "email";
private final String RET_USER_INFO_USER_NAME = "username";
private final String RET_USER_INFO_PHONE_NUMBER = "phone_number";
private final String RET_USER_INFO_COUNTRY_CODE = "country_code";
private final String RET_USER_INFO_COUNTRY_NAME = "country_name";
private final String RET_USER_INFO_AVATAR_URL = "avatar_url";
private final String RET_USER_INFO_COMMENT = "comment";
private final String RET_USER_INFO_BIRTHDAY = "birthday";
private final String RET_USER_INFO_GENDER = "gender";
private final String RET_USER_INFO_BLOOD_TYPE = "blood_type";
private final String RET_USER_INFO_FRIEND_TYPE = "friend_type";
private final String RET_USER_INFO_FRIEND_COUNT = "friend_count";
/**
 * Placeholder value sent in place of a null field, and for every field a guest account has no
 * value for.
 */
private final String RET_USER_INFO_TEMP_DEFAULT = "n/a";
/**
 * Key and values of the GameDataCheck reply, which says whether the game data id is among the ids
 * stored on the server.
 */
private final String RET_GAMEDATA_CHECK = "gamedata_check";
private final String RET_GAMEDATA_CHECK_EXIST = "exist";
private final String RET_GAMEDATA_CHECK_NO_EXIST = "not exist";
private final String RET_GAMEDATA_DOWNLOAD_DATA = "gamedata_data";
private final String RET_LAST_LOGIN_INFO_EMAIL = "email";
private final String RET_LAST_LOGIN_INFO_USERNAME = "username";
/**
 * Keys that GetProperty accepts; any other key leaves the property field null.
 */
private final String PROPERTY_UDID = "property_udid";
private final String PROPERTY_SESSION_KEY = "property_session_key";
private final String PROPERTY_APPID = "property_appid";
private final String PROPERTY_FIND_PASSWORD_URL = "property_find_password_url";
private final String PROPERTY_SESSION_INFO_JSON = "property_session_info_json";
/**
 * Field names inside the JSON string that GetProperty builds for PROPERTY_SESSION_INFO_JSON.
 */
private final String SESSION_INFO_UID = "uid";
private final String SESSION_INFO_DID = "did";
private final String SESSION_INFO_SESSIONKEY = "sessionkey";

//GameDataValue
private String GAME_DATA_ID = "unity_gamedata";


private Activity mainActivity = null;
private CSHubErrorMessageFactory objErrorMessage;
/**
 * Set when a login-type request starts and cleared on each of its exits, so a second Login,
 * Logout, AutoLogin or GuestLogin gets ALREADY_REQUESTED while one is pending. The guest-to-member
 * join keeps it set until OnResultFromJoin ends.
 */
private boolean flagLogin = false;
/**
 * Becomes true only in Initialize; every public entry point except ModifiyGender checks it first.
 */
private boolean bCheckInitialize = false;
/**
 * Game object and method that get the unsolicited event messages; either one null turns events
 * off.
 */
private String eventCBGameObject = null;
private String eventCBCallback = null;
/**
 * Uid of the user who was logged in when the dashboard appeared, or null if nobody was;
 * onDashboardDisappear compares it with the current user and then resets it.
 */
private String strLoginUIDOnDashboardOpen = null;
/**
 * Holds the decoded bytes of the most recent successful GameDataDownload; the Unity reply itself
 * only says success.
 */
private byte[] GameDataDownloaded = null;
/**
 * GetProperty returns nothing, so its answer is left here for the caller to read after the call.
 */
public String property = null;

public HubUnityController(Activity activity) {
	mainActivity = activity;
	this.flagLogin = false;
	eventCBGameObject = null;
	eventCBCallback = null;
	bCheckInitialize = false;
	strLoginUIDOnDashboardOpen = null;
	// The error factory is given the same result key and failed value that the success replies
	// use, so Unity sees one reply shape.
	objErrorMessage = new CSHubErrorMessageFactory(RET_RESULT, RET_RESULT_FAILED);
}

/**
 * Builds {"result": "success" or "failed", "message": event} and sends it to the registered event
 * target. For example, a dashboard login becomes {"result":"success","message":"dashboard_login"}.
 * Nothing is sent before Initialize or when either target part is null, and a JSON error is
 * dropped without a reply.
 */
private void InvokeEventCallback(String strMessage, boolean bSuccess) {
	if (bCheckInitialize && eventCBGameObject != null && eventCBCallback != null) {
		try {
			JSONObject json = new JSONObject();
			json.put(RET_RESULT, bSuccess ? RET_RESULT_SUCCESS : RET_RESULT_FAILED);
			json.put(RET_MESSAGE, strMessage);
			
			UnityPlayer.UnitySendMessage(eventCBGameObject, eventCBCallback, json.toString());
		} catch (JSONException e) {
		}
	}
}

/**
 * Sets up the SDK with the activity's package name as app id and an empty options map. It installs
 * the delegate below, locks TempUser, and stores the game data id. bCheckInitialize is set before
 * the optional switch to the test server, so the flag is already true by the time useTestServer
 * runs.
 */
public void Initialize(String gameindex, String gamedataID, boolean bTestServer) {
	String appid = mainActivity.getPackageName();
	
	HashMap<String, Object> options = new HashMap<String, Object>();
	CSHubSettings settings = new CSHubSettings(mainActivity, gameindex, appid, options);
	
	CSHubDelegate delegate = new CSHubDelegate() {
		@Override
		public void userLoggedIn(CurrentUser user) {
			if (user != null) {
	            // The toast is skipped while the dashboard is open.
	            if (Dashboard.isOpen() == false) {
	            	// Building views and showing a toast must happen on the UI thread, and this
	            	// callback may arrive on another thread.
	            	mainActivity.runOnUiThread(new Runnable() {
		                public void run() {
		                	RosemaryHttp rosemaryHttp = HttpClient.getRosemaryHttp();
		                	
		                	Toast toast = new Toast(mainActivity.getApplicationContext());
		                	toast.setGravity(Gravity.TOP|Gravity.FILL_HORIZONTAL, 0, 0);
		                	
		                	LayoutInflater inflater = mainActivity.getLayoutInflater();
		    				View layout = inflater.inflate(Resource.R("R.layout.hub_welcome"), (ViewGroup)mainActivity.findViewById(Resource.R("R.id.unity_AutoLogin_Container")));
		    				ImageView iv_avatar = (ImageView)layout.findViewById(Resource.R("R.id.unity_AutoLogin_Logo"));
		    				// Loading the avatar may fail, for instance when no cached bitmap
		    				// exists; the exception is ignored so the toast still shows the name
		    				// and welcome text.
		    				try {
		    					iv_avatar.setImageDrawable(new BitmapDrawable(rosemaryHttp.getCachedBitmap(user.pubavatar)));
		    				} catch (Exception e) {
		    				}
		    				TextView tv_username = (TextView)layout.findViewById(Resource.R("R.id.unity_AutoLogin_Username"));
		    				tv_username.setText(user.nickname);
		    				TextView tv_welcome = (TextView)layout.findViewById(Resource.R("R.id.unity_AutoLogin_Welcome"));
		    				tv_welcome.setText(mainActivity.getString(Resource.R("R.string.HUB_TEXT_WELCOMEBACK")));
		    				
		    				layout.setVisibility(View.VISIBLE);
		    				toast.setDuration(Toast.LENGTH_SHORT);
		    				toast.setView(layout);
		    				toast.show();
		                }
		            });
	            }
	            
	            // The old session is cleared before anything new is written, so a guest login
	            // drops any earlier member session and leaves nothing for AutoLogin.
	            LocalStorage.removeDataValueWithKey(mainActivity, HUB_TMP_UID, HUB_TMP_DID, HUB_TMP_SESSIONKEY);
	            
	            // Only member accounts are saved and recorded as the last login id; guests rely on
	            // TempUser instead.
	            if (user.isTemp() == false) {
	            	HashMap<String, String> kvp = new HashMap<String, String>();
	                kvp.put(HUB_TMP_UID, user.uid);
	                kvp.put(HUB_TMP_DID, user.did);
	                kvp.put(HUB_TMP_SESSIONKEY, user.sessionkey);
	                LocalStorage.setHashValueWithKey(mainActivity, kvp);
					
					CSHub.setLastLoginID(user.nickname);
				}
			}
		}
		
		@Override
		public void userLoggedOut(User user) {
			// After a logout AutoLogin finds no session data and replies NO_SESSION_DATA.
			LocalStorage.removeDataValueWithKey(mainActivity, HUB_TMP_UID, HUB_TMP_DID, HUB_TMP_SESSIONKEY);
		}
		
		@Override
		public void onDashboardAppear() {
			// When nobody is logged in the field stays null, and onDashboardDisappear then treats
			// any login as a new one.
			if (CSHub.isUserLoggedIn()) {
				CurrentUser update_user = CSHub.getCurrentUser();
				if (update_user != null) {
					strLoginUIDOnDashboardOpen = update_user.uid;
				}
			}
		}
		
		@Override
		public void onDashboardDisappear() {
			if (strLoginUIDOnDashboardOpen == null) {
				if (CSHub.isUserLoggedIn()) {
					InvokeEventCallback(RET_MESSAGE_EVENT_DASHBOARD_LOGIN, true);
				}
			} else {
				if (CSHub.isUserLoggedIn()) {
					CurrentUser update_user = CSHub.getCurrentUser();
					if (update_user != null) {
						if (!strLoginUIDOnDashboardOpen.equals(update_user.uid)) {
							InvokeEventCallback(RET_MESSAGE_EVENT_DASHBOARD_LOGOUT, true);
							InvokeEventCallback(RET_MESSAGE_EVENT_DASHBOARD_LOGIN, true);
						}
					}
				} else {
					InvokeEventCallback(RET_MESSAGE_EVENT_DASHBOARD_LOGOUT, true);
				}
			}
			// Reset here so that the next appearance starts fresh, whichever case ran.
			strLoginUIDOnDashboardOpen = null;
		}
	};
	
	CSHub.initialize(mainActivity, settings, delegate);
	
	// TempUser stays locked except while GuestLogin or the guest join flow works with it; each of
	// those paths locks it again when it ends.
	TempUser.getInstance().setLock(true);
	
	GAME_DATA_ID = gamedataID;
	
	bCheckInitialize = true;
	
	if (bTestServer) {
		CSHub.useTestServer();
	}
}

/**
 * Calls made before Initialize are ignored. An empty string stores null, which turns off event
 * delivery, so passing two empty strings unregisters the target.
 */
public void SetEventCBFunction(String strGameObject, String strCallback) {
	if (bCheckInitialize) {
		eventCBGameObject = strGameObject.length() == 0 ? null : strGameObject;
		eventCBCallback = strCallback.length() == 0 ? null : strCallback;
	}
}			
			
/**
 * The three dashboard openers only post work to the UI thread and send no reply to Unity; each
 * does nothing before Initialize.
 */
public void DashBoardOpen() {
	if (bCheckInitialize) {
		mainActivity.runOnUiThread(new Runnable() {
            public void run() {
            	Dashboard.open();
            }		
		});
	}
}

public void DashBoardOpenForMoreGames() {
	if (bCheckInitialize) {
		mainActivity.runOnUiThread(new Runnable() {
            public void run() {
            	// Opens the dashboard with the argument 2 instead of the default page.
            	Dashboard.open(2);
            }
		});
	}
}

public void DashBoardOpenForJoin() {
	if (bCheckInitialize) {
		mainActivity.runOnUiThread(new Runnable() {
            public void run() {
            	Dashboard.startJoinPage(mainActivity);
            }
		});
	}
}

/**
 * Starts turning a logged-in guest into a member. It acts only after Initialize, when a temp user
 * exists, the current user is a logged-in guest, and no login is pending. It sets flagLogin and
 * unlocks TempUser for the join page; both stay that way until OnResultFromJoin runs, and
 * otherwise the call does nothing and reports nothing.
 */
public void DashBoardOpenForJoinAsGuestTrans() {
	if (bCheckInitialize &&
		TempUser.getInstance().isExist() &&
		CSHub.getCurrentUser() != null &&
		CSHub.isUserLoggedIn() &&
		CSHub.getCurrentUser().isTemp() &&
		!flagLogin) {
		flagLogin = true;
		TempUser.getInstance().setLock(false);
		mainActivity.runOnUiThread(new Runnable() {
            public void run() {
            	Dashboard.startJoinPage(mainActivity);
            }
		});
	}
}

/**
 * Finishes the join flow begun by DashBoardOpenForJoinAsGuestTrans and always locks TempUser
 * again. After a successful join, with the guest still logged in, it deletes the local temp user,
 * logs the guest out and logs in with the new account's join credentials on a background thread,
 * reporting join_as_guest. In every other case it only clears flagLogin, without an event.
 */
public void OnResultFromJoin(boolean bJoinSuccess) {
	TempUser.getInstance().setLock(true);
	if (TempUser.getInstance().isExist() &&
		CSHub.getCurrentUser() != null &&
		CSHub.isUserLoggedIn() &&
		CSHub.getCurrentUser().isTemp()) {
		if (bJoinSuccess == true) {
			// remove runs between an unlock and a relock, because TempUser is otherwise kept
			// locked.
			TempUser.getInstance().setLock(false);
			TempUser.getInstance().remove();
			TempUser.getInstance().setLock(true);
			
			// A background thread is used because the semaphore wait blocks until the logout
			// callback fires.
			new Thread(new Runnable() {
				public void run() {
					// One-permit semaphore used as a wait signal. The first acquire takes the only
					// permit, and the logout callback gives it back on success or failure. The
					// second acquire below therefore blocks until logout has finished. If no user
					// was logged in, the first acquire never happens, so the second one takes the
					// permit at once.
					final Semaphore semaJoinTrans = new Semaphore(1);
					try {
						// The guest may already be logged out by now; in that case the logout
						// request is skipped, and the wait further down returns at once.
						if (CSHub.isUserLoggedIn()) {
							semaJoinTrans.acquire();
							
							AsyncLogout asyncLogout = new AsyncLogout(mainActivity, new AsyncDelegateLogout() {
								@Override
								public void onSuccess(User user) {
									// Only a successful logout clears SessionStore; the failure
									// path leaves it as it is.
									SessionStore.clear(mainActivity);
									semaJoinTrans.release();
								}
								
								@Override
								public void onFail(Object returnObj, String code, String message) {
									semaJoinTrans.release();
									// The failure path both clears flagLogin and reports, so the
									// early return below sends nothing more.
									flagLogin = false;
									InvokeEventCallback(RET_MESSAGE_EVENT_JOIN_AS_GUEST, false);
								}
							});
							asyncLogout.request();
						}
						
						// Waits until the guest session has been logged out
						semaJoinTrans.acquire();
						// A failed logout leaves the guest logged in; its callback has reported it.
						if (CSHub.isUserLoggedIn()) {
							return;
						}
						
						// Logs in with the account just created on the join page, using the name
						// and password that HubConstant returns for it.
						AsyncLogin asyncLogin = new AsyncLogin(mainActivity, new AsyncDelegateLogin() {				
							@Override
							public void onSuccess(CurrentUser currentUser) {
								SessionStore.clear(mainActivity);
								flagLogin = false;
								InvokeEventCallback(RET_MESSAGE_EVENT_JOIN_AS_GUEST, true);
							}
							
							@Override
							public void onFail(Object returnObj, String code, String message) {
								flagLogin = false;
								InvokeEventCallback(RET_MESSAGE_EVENT_JOIN_AS_GUEST, false);
							}
						});
						asyncLogin.request(HubConstant.getJoinTempUsername(), HubConstant.getJoinTempPassword());
					} catch (InterruptedException e) {
						// An interrupted wait ends the flow with a failed join_as_guest event and
						// a cleared flagLogin, so a new login request can proceed.
						flagLogin = false;
						InvokeEventCallback(RET_MESSAGE_EVENT_JOIN_AS_GUEST, false);
						return;
					}
				}
			}).start();
		} else {
			flagLogin = false;
		}
	} else {
		flagLogin = false;
	}
}

/**
 * Asks the SDK for the last login and replies with its email and username. It does not require a
 * logged-in user and does not touch flagLogin.
 */
public void GetLastLoginInformation(final String unityGameObject, final String unityCallback) {
    if (bCheckInitialize == true) {
    	AsyncLastLoginInfo asyncLastLoginInfo = new AsyncLastLoginInfo(mainActivity, new AsyncDelegateLastLoginInfo() {
			@Override
			public void onSuccess(User returnObj) {
				try {
					JSONObject json = new JSONObject();
					json.put(RET_RESULT, RET_RESULT_SUCCESS);
					json.put(RET_LAST_LOGIN_INFO_EMAIL, returnObj.email);
					json.put(RET_LAST_LOGIN_INFO_USERNAME, returnObj.nickname);
					
					UnityPlayer.UnitySendMessage(unityGameObject, unityCallback, json.toString());
				} catch (JSONException e) {
					// The same JSON fallback is used in every callback below: if building the
					// reply fails, Unity gets an EVENT_ERROR with no message instead of a success
					// reply.
					objErrorMessage.sendErrorMessage(unityGameObject, unityCallback, objErrorMessage.HUB_ERR_REASON_EVENT_ERROR, null);
				}
			}
			
			@Override
			public void onFail(Object returnObj, String code, String message) {
				// A failure with no server message is reported as NO_DATA; otherwise the server's
				// text is passed through. The same rule holds in every onFail below.
				if (message == null) {
					objErrorMessage.sendErrorMessage(unityGameObject, unityCallback, objErrorMessage.HUB_ERR_REASON_SERVER_ERROR, objErrorMessage.HUB_ERR_MSG_NO_DATA);
				} else {
					objErrorMessage.sendErrorMessage(unityGameObject, unityCallback, objErrorMessage.HUB_ERR_REASON_SERVER_ERROR, message);
				}
			}
		});
    	asyncLastLoginInfo.request();
    } else {
    	objErrorMessage.sendErrorMessage(unityGameObject, unityCallback, objErrorMessage.HUB_ERR_REASON_INTERNAL_STATE_ERROR, objErrorMessage.HUB_ERR_MSG_NOT_INITIALIZE);
    }
}

/**
 * Logs in with a name and password. flagLogin is set before the already-logged-in check and
 * cleared on each exit: the early error, onSuccess and onFail. A success reply is just
 * {"result":"success"}; user details come from GetPlayerInfo.
 */
public void Login(final String unityGameObject, final String unityCallback, String gamername, String password) {
    if (bCheckInitialize == true) {
    	if (flagLogin == true) {
            objErrorMessage.sendErrorMessage(unityGameObject, unityCallback, objErrorMessage.HUB_ERR_REASON_INTERNAL_STATE_ERROR, objErrorMessage.HUB_ERR_MSG_ALREADY_REQUESTED);
        } else {
        	// The flag is claimed before anything else, so a second call while this request is in
        	// flight gets ALREADY_REQUESTED.
        	flagLogin = true;
        	
        	if (CSHub.isUserLoggedIn()) {
        		flagLogin = false;
        		objErrorMessage.sendErrorMessage(unityGameObject, unityCallback, objErrorMessage.HUB_ERR_REASON_INTERNAL_STATE_ERROR, objErrorMessage.HUB_ERR_MSG_ALREADY_LOGINED);
        	} else {
        		AsyncLogin asyncLogin = new AsyncLogin(mainActivity, new AsyncDelegateLogin() {
					@Override
					public void onSuccess(CurrentUser returnObj) {
						// A successful login clears SessionStore before replying; Logout and the
						// join flow do the same on success, while AutoLogin and GuestLogin do not.
						SessionStore.clear(mainActivity);
						
						flagLogin = false;
						try {
		    				JSONObject json = new JSONObject();
		    				json.put(RET_RESULT, RET_RESULT_SUCCESS);
		    				
		    				UnityPlayer.UnitySendMessage(unityGameObject, unityCallback, json.toString());
		    			} catch (JSONException e) {
		    				objErrorMessage.sendErrorMessage(unityGameObject, unityCallback, objErrorMessage.HUB_ERR_REASON_EVENT_ERROR, null);
		    			}
					}
					
					@Override
					public void onFail(Object returnObj, String code, String message) {
						flagLogin = false;
						
						if (message == null) {
							objErrorMessage.sendErrorMessage(unityGameObject, unityCallback, objErrorMessage.HUB_ERR_REASON_SERVER_ERROR, objErrorMessage.HUB_ERR_MSG_NO_DATA);
						} else {
							objErrorMessage.sendErrorMessage(unityGameObject, unityCallback, objErrorMessage.HUB_ERR_REASON_SERVER_ERROR, message);
						}
					}
				});
        		asyncLogin.request(gamername, password);
        	}
    	}
    } else {
    	objErrorMessage.sendErrorMessage(unityGameObject, unityCallback, objErrorMessage.HUB_ERR_REASON_INTERNAL_STATE_ERROR, objErrorMessage.HUB_ERR_MSG_NOT_INITIALIZE);
    }
}

/**
 * Logs the current user out with the same flagLogin discipline as Login; it refuses with
 * NO_LOGIN_USER when nobody is logged in. The saved session is cleared separately, by the
 * delegate's userLoggedOut.
 */
public void Logout(final String unityGameObject, final String unityCallback) {
	if (bCheckInitialize == true) {
		if (flagLogin == true) {
			objErrorMessage.sendErrorMessage(unityGameObject, unityCallback, objErrorMessage.HUB_ERR_REASON_INTERNAL_STATE_ERROR, objErrorMessage.HUB_ERR_MSG_ALREADY_REQUESTED);
		} else {
			flagLogin = true;
			
			if (!CSHub.isUserLoggedIn()) {
				flagLogin = false;
				objErrorMessage.sendErrorMessage(unityGameObject, unityCallback, objErrorMessage.HUB_ERR_REASON_INTERNAL_STATE_ERROR, objErrorMessage.HUB_ERR_MSG_NO_LOGIN_USER);
			} else {
				AsyncLogout asyncLogout = new AsyncLogout(mainActivity, new AsyncDelegateLogout() {
					@Override
					public void onSuccess(User user) {
						SessionStore.clear(mainActivity);
						
						flagLogin = false;
						try {
		    				JSONObject json = new JSONObject();
		    				json.put(RET_RESULT, RET_RESULT_SUCCESS);
		    				UnityPlayer.UnitySendMessage(unityGameObject, unityCallback, json.toString());
		    			} catch (JSONException e) {
		    				objErrorMessage.sendErrorMessage(unityGameObject, unityCallback, objErrorMessage.HUB_ERR_REASON_EVENT_ERROR, null);
		    			}
					}
					
					@Override
					public void onFail(Object returnObj, String code, String message) {
						flagLogin = false;
						
						if (message == null) {
							objErrorMessage.sendErrorMessage(unityGameObject, unityCallback, objErrorMessage.HUB_ERR_REASON_SERVER_ERROR, objErrorMessage.HUB_ERR_MSG_NO_DATA);
						} else {
							objErrorMessage.sendErrorMessage(unityGameObject, unityCallback, objErrorMessage.HUB_ERR_REASON_SERVER_ERROR, message);
						}
					}
				});
				asyncLogout.request();
			}
		}
	} else {
		objErrorMessage.sendErrorMessage(unityGameObject, unityCallback, objErrorMessage.HUB_ERR_REASON_INTERNAL_STATE_ERROR, objErrorMessage.HUB_ERR_MSG_NOT_INITIALIZE);
	}
}

/**
 * Logs in again from the uid, did and session key saved by the delegate's userLoggedIn. All three
 * must be non-null and non-empty; otherwise it replies NO_SESSION_DATA without contacting the
 * server. Since guest logins never save a session, this works only for member accounts.
 */
public void AutoLogin(final String unityGameObject, final String unityCallback) {
    if (bCheckInitialize == true) {
    	if (flagLogin == true) {
    		objErrorMessage.sendErrorMessage(unityGameObject, unityCallback, objErrorMessage.HUB_ERR_REASON_INTERNAL_STATE_ERROR, objErrorMessage.HUB_ERR_MSG_ALREADY_REQUESTED);
        } else {
        	flagLogin = true;
        	
        	if (CSHub.isUserLoggedIn()) {
        		flagLogin = false;
        		objErrorMessage.sendErrorMessage(unityGameObject, unityCallback, objErrorMessage.HUB_ERR_REASON_INTERNAL_STATE_ERROR, objErrorMessage.HUB_ERR_MSG_ALREADY_LOGINED);
			} else {
				String strUID = LocalStorage.getDataValueWithKey(mainActivity, HUB_TMP_UID);
				String strDID = LocalStorage.getDataValueWithKey(mainActivity, HUB_TMP_DID);
				String strSessionkey = LocalStorage.getDataValueWithKey(mainActivity, HUB_TMP_SESSIONKEY);
				
				// A partial session, such as a uid present but an empty session key, counts as no
				// session.
				if (strUID != null && strUID.length() != 0 && strDID != null && strDID.length() != 0 && strSessionkey != null && strSessionkey.length() != 0) {					
					AsyncSessionKeyLogin asyncSessionKeyLogin = new AsyncSessionKeyLogin(mainActivity, new AsyncDelegateSessionKeyLogin() {
						@Override
						public void onSuccess(CurrentUser returnObj) {
							flagLogin = false;
							try {
			    				JSONObject json = new JSONObject();
			    				json.put(RET_RESULT, RET_RESULT_SUCCESS);
			    				UnityPlayer.UnitySendMessage(unityGameObject, unityCallback, json.toString());
			    			} catch (JSONException e) {
			    				objErrorMessage.sendErrorMessage(unityGameObject, unityCallback, objErrorMessage.HUB_ERR_REASON_EVENT_ERROR, null);
			    			}
						}
						
						@Override
						public void onFail(Object returnObj, String code, String message) {
							flagLogin = false;
							
							if (message == null) {
								objErrorMessage.sendErrorMessage(unityGameObject, unityCallback, objErrorMessage.HUB_ERR_REASON_SERVER_ERROR, objErrorMessage.HUB_ERR_MSG_NO_DATA);
							} else {
								objErrorMessage.sendErrorMessage(unityGameObject, unityCallback, objErrorMessage.HUB_ERR_REASON_SERVER_ERROR, message);
							}
						}
					});
				    asyncSessionKeyLogin.request(strUID, strDID, strSessionkey);
				} else {
					flagLogin = false;
					objErrorMessage.sendErrorMessage(unityGameObject, unityCallback, objErrorMessage.HUB_ERR_REASON_INTERNAL_STATE_ERROR, objErrorMessage.HUB_ERR_MSG_NO_SESSION_DATA);
				}
        	}
        }
    } else {
    	objErrorMessage.sendErrorMessage(unityGameObject, unityCallback, objErrorMessage.HUB_ERR_REASON_INTERNAL_STATE_ERROR, objErrorMessage.HUB_ERR_MSG_NOT_INITIALIZE);
    }
}

/**
 * Logs in as a guest. It creates a temp user first if none exists, then logs in with it and
 * registers the result with both CSHub and CSHubInternal. The work runs on a new thread because it
 * waits for the join callback. Each exit relocks TempUser and clears flagLogin.
 */
public void GuestLogin(final String unityGameObject, final String unityCallback) {
    if (bCheckInitialize == true) {
        if (flagLogin == true) {
        	objErrorMessage.sendErrorMessage(unityGameObject, unityCallback, objErrorMessage.HUB_ERR_REASON_INTERNAL_STATE_ERROR, objErrorMessage.HUB_ERR_MSG_ALREADY_REQUESTED);
        } else {
        	flagLogin = true;
        	
        	if (CSHub.isUserLoggedIn()) {
        		flagLogin = false;
        		objErrorMessage.sendErrorMessage(unityGameObject, unityCallback, objErrorMessage.HUB_ERR_REASON_INTERNAL_STATE_ERROR, objErrorMessage.HUB_ERR_MSG_ALREADY_LOGINED);
        	} else {
                // Unlocked here, before the thread starts, so that join and login can work with
                // the temp user; every path on the thread locks it again.
                TempUser.getInstance().setLock(false);
        		new Thread(new Runnable() {
                    public void run() {
                    	// This one-permit semaphore works like the one in OnResultFromJoin. The
                    	// permit is taken before join and handed back in both callbacks, so the
                    	// second acquire waits for join to finish. If a temp user already exists,
                    	// the second acquire takes the permit at once.
                    	final Semaphore sema = new Semaphore(1);
                    	try {
                    		if (TempUser.getInstance().isExist() == false) {
                    			sema.acquire();
                    			TempUser.getInstance().join(new TempUser.AsyncDelegateJoinTempUser() {
			                    	@Override
			                    	public void onSuccess(String uid, String nickname, String pw) {
			                    		sema.release();
			                    	}

			                    	@Override
			                    	public void onFail(Object returnObj, String code, String message) {
			                    		sema.release();
			                    	}
			                    });
            				}
                    		// Waits until the temp user join has finished
                    		sema.acquire();
			                // The join callbacks record no outcome, so success is judged by
			                // whether a temp user now exists; a failed join ends in a NO_DATA
			                // reply.
			                if (TempUser.getInstance().isExist() == false) {
			                	TempUser.getInstance().setLock(true);
	                			flagLogin = false;
	                			objErrorMessage.sendErrorMessage(unityGameObject, unityCallback, objErrorMessage.HUB_ERR_REASON_SERVER_ERROR, objErrorMessage.HUB_ERR_MSG_NO_DATA);
			                } else {
			                	TempUser.getInstance().login(new AsyncDelegateLogin() {
									@Override
									public void onSuccess(CurrentUser currentUser) {
										// Registers the logged-in guest with both the public CSHub
										// and CSHubInternal before the reply is sent, so
										// isUserLoggedIn and getCurrentUser see the guest by the
										// time Unity gets success.
										CSHub.loginUser(currentUser);
										CSHubInternal.getInstance().loginUser(currentUser);
										
										TempUser.getInstance().setLock(true);
										flagLogin = false;
			                			try {
						    				JSONObject json = new JSONObject();
						    				json.put(RET_RESULT, RET_RESULT_SUCCESS);
						    				UnityPlayer.UnitySendMessage(unityGameObject, unityCallback, json.toString());
						    			} catch (JSONException e) {
						    				objErrorMessage.sendErrorMessage(unityGameObject, unityCallback, objErrorMessage.HUB_ERR_REASON_EVENT_ERROR, null);
						    			}
									}
									
									@Override
									public void onFail(Object returnObj, String code, String message) {
										TempUser.getInstance().setLock(true);
										flagLogin = false;
			                			
			                			if (message == null) {
			                				objErrorMessage.sendErrorMessage(unityGameObject, unityCallback, objErrorMessage.HUB_ERR_REASON_SERVER_ERROR, objErrorMessage.HUB_ERR_MSG_NO_DATA);
					        			} else {
					        				objErrorMessage.sendErrorMessage(unityGameObject, unityCallback, objErrorMessage.HUB_ERR_REASON_SERVER_ERROR, message);
					        			}
									}
								});
		                	}
                    	} catch (InterruptedException e) {
                    		// An interrupted wait relocks, clears the flag and replies
                    		// SEMAPHORE_EXCEPTION, so a later GuestLogin can run.
                    		TempUser.getInstance().setLock(true);
                			flagLogin = false;
                			objErrorMessage.sendErrorMessage(unityGameObject, unityCallback, objErrorMessage.HUB_ERR_REASON_INTERNAL_STATE_ERROR, objErrorMessage.HUB_ERR_MSG_SEMAPHORE_EXCEPTION);
                    	}
                    }
                }).start();
        	}
        }
    } else {
    	objErrorMessage.sendErrorMessage(unityGameObject, unityCallback, objErrorMessage.HUB_ERR_REASON_INTERNAL_STATE_ERROR, objErrorMessage.HUB_ERR_MSG_NOT_INITIALIZE);
    }
}

/**
 * Checks a password against the logged-in member. The checks run in order: logged in, user object
 * found, not a guest. Each failed check gives its own error. The call does not use flagLogin, so
 * it can run alongside a login request.
 */
public void VerifyUserPassword(final String unityGameObject, final String unityCallback, String password) {
    if (bCheckInitialize == true) {
    	if (!CSHub.isUserLoggedIn()) {
    		objErrorMessage.sendErrorMessage(unityGameObject, unityCallback, objErrorMessage.HUB_ERR_REASON_INTERNAL_STATE_ERROR, objErrorMessage.HUB_ERR_MSG_NO_LOGIN_USER);
		} else {
			CurrentUser currentUser = CSHub.getCurrentUser();
			if (currentUser == null) {
				objErrorMessage.sendErrorMessage(unityGameObject, unityCallback, objErrorMessage.HUB_ERR_REASON_INTERNAL_STATE_ERROR, objErrorMessage.HUB_ERR_MSG_NOT_FOUND_PLAYER_INFO);
			} else {
				if (currentUser.isTemp()) {
					objErrorMessage.sendErrorMessage(unityGameObject, unityCallback, objErrorMessage.HUB_ERR_REASON_INTERNAL_STATE_ERROR, objErrorMessage.HUB_ERR_MSG_NOT_FOR_GUEST);
				} else {
					AsyncVerifyUserIDPasswd asyncVerifyUserIDPasswd = new AsyncVerifyUserIDPasswd(mainActivity, new AsyncDelegateVerifyUserIDPasswd() {
						@Override
						public void onSuccess() {
							try {
			    				JSONObject json = new JSONObject();
			    				json.put(RET_RESULT, RET_RESULT_SUCCESS);
			    				UnityPlayer.UnitySendMessage(unityGameObject, unityCallback, json.toString());
			    			} catch (JSONException e) {
			    				objErrorMessage.sendErrorMessage(unityGameObject, unityCallback, objErrorMessage.HUB_ERR_REASON_EVENT_ERROR, null);
			    			}
						}
						
						@Override
						public void onFail(Object returnObj, String code, String message) {

							if (message == null) {
								objErrorMessage.sendErrorMessage(unityGameObject, unityCallback, objErrorMessage.HUB_ERR_REASON_SERVER_ERROR, objErrorMessage.HUB_ERR_MSG_NO_DATA);
							} else {
								objErrorMessage.sendErrorMessage(unityGameObject, unityCallback, objErrorMessage.HUB_ERR_REASON_SERVER_ERROR, message);
							}
						}
					});
					asyncVerifyUserIDPasswd.request(password);
				}
			}
		}
    } else {
    	objErrorMessage.sendErrorMessage(unityGameObject, unityCallback, objErrorMessage.HUB_ERR_REASON_INTERNAL_STATE_ERROR, objErrorMessage.HUB_ERR_MSG_NOT_INITIALIZE);
    }
}

/**
 * Replies at once, on the caller's thread, with the current user's profile. For a guest, phone,
 * country, comment, gender and friend count are always "n/a", the uid is sent as it is, and only
 * name and avatar fall back to "n/a" when null. For a member, each null field becomes "n/a".
 */
public void GetPlayerInfo(final String unityGameObject, final String unityCallback) {
	if (bCheckInitialize == true) {
    	if (!CSHub.isUserLoggedIn()) {
    		objErrorMessage.sendErrorMessage(unityGameObject, unityCallback, objErrorMessage.HUB_ERR_REASON_INTERNAL_STATE_ERROR, objErrorMessage.HUB_ERR_MSG_NO_LOGIN_USER);
		} else {
			CurrentUser currentUser = CSHub.getCurrentUser();
			if (currentUser == null) {
				objErrorMessage.sendErrorMessage(unityGameObject, unityCallback, objErrorMessage.HUB_ERR_REASON_INTERNAL_STATE_ERROR, objErrorMessage.HUB_ERR_MSG_NOT_FOUND_PLAYER_INFO);
			} else {
				try {
    				JSONObject json = new JSONObject();
    				json.put(RET_RESULT, RET_RESULT_SUCCESS);
    				if (currentUser.isTemp()) {
    					json.put(RET_USER_INFO_UID, currentUser.uid);
    					json.put(RET_USER_INFO_USER_NAME, (currentUser.nickname == null ? RET_USER_INFO_TEMP_DEFAULT : currentUser.nickname));
    					json.put(RET_USER_INFO_PHONE_NUMBER, RET_USER_INFO_TEMP_DEFAULT);
    					json.put(RET_USER_INFO_COUNTRY_CODE, RET_USER_INFO_TEMP_DEFAULT);
    					json.put(RET_USER_INFO_COUNTRY_NAME, RET_USER_INFO_TEMP_DEFAULT);
    					json.put(RET_USER_INFO_AVATAR_URL, (currentUser.pubavatar == null ? RET_USER_INFO_TEMP_DEFAULT : currentUser.pubavatar));
    					json.put(RET_USER_INFO_COMMENT, RET_USER_INFO_TEMP_DEFAULT);
    					json.put(RET_USER_INFO_GENDER, RET_USER_INFO_TEMP_DEFAULT);
    					json.put(RET_USER_INFO_FRIEND_COUNT, RET_USER_INFO_TEMP_DEFAULT);
    				}
    				else {
    					json.put(RET_USER_INFO_UID, (currentUser.uid == null ? RET_USER_INFO_TEMP_DEFAULT : currentUser.uid));
    					json.put(RET_USER_INFO_USER_NAME, (currentUser.nickname == null ? RET_USER_INFO_TEMP_DEFAULT : currentUser.nickname));
    					json.put(RET_USER_INFO_PHONE_NUMBER, (currentUser.phonenumber == null ? RET_USER_INFO_TEMP_DEFAULT : currentUser.phonenumber));
    					json.put(RET_USER_INFO_COUNTRY_CODE, (currentUser.countryCode == null ? RET_USER_INFO_TEMP_DEFAULT : currentUser.countryCode));
    					json.put(RET_USER_INFO_COUNTRY_NAME, (currentUser.countryName == null ? RET_USER_INFO_TEMP_DEFAULT : currentUser.countryName));
    					json.put(RET_USER_INFO_AVATAR_URL, (currentUser.pubavatar == null ? RET_USER_INFO_TEMP_DEFAULT : currentUser.pubavatar));
    					json.put(RET_USER_INFO_COMMENT, (currentUser.comment == null ? RET_USER_INFO_TEMP_DEFAULT : currentUser.comment));
    					json.put(RET_USER_INFO_GENDER, (currentUser.gender == null ? RET_USER_INFO_TEMP_DEFAULT : currentUser.gender));
    					// The friend count is game friends plus other friends, sent as a string: 3
    					// and 2 give "5". Without a friends manager it is "n/a".
    					json.put(RET_USER_INFO_FRIEND_COUNT, (currentUser.getFriendsManager() == null ? RET_USER_INFO_TEMP_DEFAULT : String.valueOf(currentUser.getFriendsManager().game_friends_count + currentUser.getFriendsManager().other_friends_count)));
    				}

    				
    				
    				UnityPlayer.UnitySendMessage(unityGameObject, unityCallback, json.toString());
    			} catch (JSONException e) {
    				objErrorMessage.sendErrorMessage(unityGameObject, unityCallback, objErrorMessage.HUB_ERR_REASON_EVENT_ERROR, null);
    			}
			}
		}
    } else {
    	objErrorMessage.sendErrorMessage(unityGameObject, unityCallback, objErrorMessage.HUB_ERR_REASON_INTERNAL_STATE_ERROR, objErrorMessage.HUB_ERR_MSG_NOT_INITIALIZE);
    }
}

/**
 * Fetches one page of the user's friends of every type, passing count and offset to friendList on
 * a new thread, since that call returns its result map directly. A result of "100" means success.
 */
public void GetFriendList(final String unityGameObject, final String unityCallback, final int count, final int offset) {
    if (bCheckInitialize == true) {
    	if (!CSHub.isUserLoggedIn()) {
    		objErrorMessage.sendErrorMessage(unityGameObject, unityCallback, objErrorMessage.HUB_ERR_REASON_INTERNAL_STATE_ERROR, objErrorMessage.HUB_ERR_MSG_NO_LOGIN_USER);
		} else {
			CurrentUser currentUser = CSHub.getCurrentUser();
			if (currentUser == null) {
				objErrorMessage.sendErrorMessage(unityGameObject, unityCallback, objErrorMessage.HUB_ERR_REASON_INTERNAL_STATE_ERROR, objErrorMessage.HUB_ERR_MSG_NOT_FOUND_PLAYER_INFO);
			} else {
				new Thread(new Runnable() {
	                public void run() {
	                	RosemaryWSFriend rosemaryWSFriend = new RosemaryWSFriend();
	                	
	                	HashMap<String, Object> returnObj = rosemaryWSFriend.friendList(currentUser, currentUser.uid, count, offset, RosemaryType.FriendType.All.getCode());
	                	
	                	try {
	    					if (returnObj.containsKey("result") && returnObj.get("result").equals("100")) {
	    						ArrayList<User> userlist = (ArrayList<User>)returnObj.get("friends");
	    						JSONObject json = new JSONObject();
	    	    				json.put(RET_RESULT, RET_RESULT_SUCCESS);
	    	    				// With friends, friend_array is a JSON array. With none, it is the
	    	    				// empty string rather than an empty array, so Unity must handle
	    	    				// both types. JSONObject.put drops a key whose value is null, so
	    	    				// an entry may lack fields, unlike the "n/a" filling in
	    	    				// GetUserBasicProfiles.
	    	    				if (userlist.size() > 0) {
	    	    					JSONArray jarr = new JSONArray();
	    	    					for (int i = 0; i < userlist.size(); i++) {
	    	    						JSONObject jsonUser = new JSONObject();
										jsonUser.put(RET_USER_INFO_UID, userlist.get(i).uid);
										jsonUser.put(RET_USER_INFO_USER_NAME, userlist.get(i).nickname);
										jsonUser.put(RET_USER_INFO_AVATAR_URL, userlist.get(i).pubavatar);
										jsonUser.put(RET_USER_INFO_COMMENT, userlist.get(i).comment);
										jsonUser.put(RET_USER_INFO_COUNTRY_CODE, userlist.get(i).countryCode);
										jarr.put(jsonUser);
									}
	    	    					json.put(RET_FRIENDS, jarr);
								} else {
									json.put(RET_FRIENDS, "");
								}
	    	    				
	    	    				UnityPlayer.UnitySendMessage(unityGameObject, unityCallback, json.toString());
	    					} else {
	    						// The error text comes from the first source that applies: the
	    						// part after the first "|" in resultmsg (so "code|text" gives
	    						// "text"), the offline network string if resultmsg has no second
	    						// part, errormsg, and finally NO_DATA. The game data methods below
	    						// use the same chain.
	    						String msg = null;
        						if (returnObj.containsKey("resultmsg")) {
        							try {
        								msg = Util.stringToArrayListByToken((String)returnObj.get("resultmsg"), "|").get(1);
        							} catch(Exception e) {
        								msg = mainActivity.getResources().getString(Resource.R("R.string.HUB_ERRORMSG_NETWORK_OFFLINE"));
        							}
        						} else if (returnObj.containsKey("errormsg")) {
        							msg = (String)returnObj.get("errormsg");
        						}
        						if (msg == null) {
        							objErrorMessage.sendErrorMessage(unityGameObject, unityCallback, objErrorMessage.HUB_ERR_REASON_SERVER_ERROR, objErrorMessage.HUB_ERR_MSG_NO_DATA);
	    		        		} else {
	    		        			objErrorMessage.sendErrorMessage(unityGameObject, unityCallback, objErrorMessage.HUB_ERR_REASON_SERVER_ERROR, msg);
	        					}
	    					}
						} catch (JSONException e) {
							objErrorMessage.sendErrorMessage(unityGameObject, unityCallback, objErrorMessage.HUB_ERR_REASON_EVENT_ERROR, null);
						}
					}
				}).start();
			}
		}
    } else {
    	objErrorMessage.sendErrorMessage(unityGameObject, unityCallback, objErrorMessage.HUB_ERR_REASON_INTERNAL_STATE_ERROR, objErrorMessage.HUB_ERR_MSG_NOT_INITIALIZE);
    }
}

/**
 * Looks up basic profiles for a list of numeric uids, sent as decimal strings, so {12, 345}
 * becomes {"12", "345"}. The reply's profiles array gives uid, username, country code, avatar,
 * comment and gender for each user, with "n/a" for any null field. An empty uid array is passed to
 * the request unchanged.
 */
public void GetUserBasicProfiles(final String unityGameObject, final String unityCallback, final long[] uids) {
    if (bCheckInitialize == true) {
    	if (!CSHub.isUserLoggedIn()) {
    		objErrorMessage.sendErrorMessage(unityGameObject, unityCallback, objErrorMessage.HUB_ERR_REASON_INTERNAL_STATE_ERROR, objErrorMessage.HUB_ERR_MSG_NO_LOGIN_USER);
		} else {
			CurrentUser currentUser = CSHub.getCurrentUser();
			if (currentUser == null) {
				objErrorMessage.sendErrorMessage(unityGameObject, unityCallback, objErrorMessage.HUB_ERR_REASON_INTERNAL_STATE_ERROR, objErrorMessage.HUB_ERR_MSG_NOT_FOUND_PLAYER_INFO);
			} else {
				new Thread(new Runnable() {
	                public void run() {
	                	String[] keyword = new String[uids.length];
	                	for (int i = 0; i < uids.length; i++) {
							keyword[i] = String.valueOf(uids[i]);
						}
	                	
	                	AsyncAccountSearchUid asyncAccountSearchUid = new AsyncAccountSearchUid(mainActivity, new AsyncDelegateAccountSearchUid() {
	                		@Override
	                		public void onSuccess(CurrentUser user, ArrayList<User> friends) {
	                			JSONObject json = new JSONObject();
	                			try {
									json.put(RET_RESULT, RET_RESULT_SUCCESS);
								
									JSONArray jarr = new JSONArray();
									for (int i = 0; i < friends.size(); i++) {
										JSONObject jsonUser = new JSONObject();
										jsonUser.put(RET_USER_INFO_UID, (friends.get(i).uid == null ? RET_USER_INFO_TEMP_DEFAULT : friends.get(i).uid));
										jsonUser.put(RET_USER_INFO_USER_NAME, (friends.get(i).nickname == null ? RET_USER_INFO_TEMP_DEFAULT : friends.get(i).nickname));
										jsonUser.put(RET_USER_INFO_COUNTRY_CODE, (friends.get(i).countryCode == null ? RET_USER_INFO_TEMP_DEFAULT : friends.get(i).countryCode));
										jsonUser.put(RET_USER_INFO_AVATAR_URL, (friends.get(i).pubavatar == null ? RET_USER_INFO_TEMP_DEFAULT : friends.get(i).pubavatar));
										jsonUser.put(RET_USER_INFO_COMMENT, (friends.get(i).comment == null ? RET_USER_INFO_TEMP_DEFAULT : friends.get(i).comment));
										jsonUser.put(RET_USER_INFO_GENDER, (friends.get(i).gender == null ? RET_USER_INFO_TEMP_DEFAULT : friends.get(i).gender));
										jarr.put(jsonUser);
									}
									json.put(RET_PROFILES, jarr);
								} catch (JSONException e) {
									objErrorMessage.sendErrorMessage(unityGameObject, unityCallback, objErrorMessage.HUB_ERR_REASON_EVENT_ERROR, null);
									// Returning here means Unity gets only the error reply, not a
									// partial profile list as well.
									return;
								}
	                			
	                			UnityPlayer.UnitySendMessage(unityGameObject, unityCallback, json.toString());
	                		}
	                		
	                		@Override
	                		public void onFail(Object returnObj, String code, String message) {
	                			if (message == null) {
	                				objErrorMessage.sendErrorMessage(unityGameObject, unityCallback, objErrorMessage.HUB_ERR_REASON_SERVER_ERROR, objErrorMessage.HUB_ERR_MSG_NO_DATA);
			        			} else {
			        				objErrorMessage.sendErrorMessage(unityGameObject, unityCallback, objErrorMessage.HUB_ERR_REASON_SERVER_ERROR, message);
			        			}
	                		}
	                	});
	                	
						asyncAccountSearchUid.request(currentUser, keyword);
					}
				}).start();
			}
		}
    } else {
    	objErrorMessage.sendErrorMessage(unityGameObject, unityCallback, objErrorMessage.HUB_ERR_REASON_INTERNAL_STATE_ERROR, objErrorMessage.HUB_ERR_MSG_NOT_INITIALIZE);
    }
}

/**
 * Tells Unity whether the member's server storage holds GAME_DATA_ID; guests get NOT_SUPPORT. On
 * success the reply carries "exist" or "not exist". A success result without a "count" entry gives
 * NO_DATA.
 */
public void GameDataCheck(final String unityGameObject, final String unityCallback) {
    if (bCheckInitialize == true) {
    	if (!CSHub.isUserLoggedIn()) {
    		objErrorMessage.sendErrorMessage(unityGameObject, unityCallback, objErrorMessage.HUB_ERR_REASON_INTERNAL_STATE_ERROR, objErrorMessage.HUB_ERR_MSG_NO_LOGIN_USER);
		} else {
			CurrentUser currentUser = CSHub.getCurrentUser();
			if (currentUser == null) {
				objErrorMessage.sendErrorMessage(unityGameObject, unityCallback, objErrorMessage.HUB_ERR_REASON_INTERNAL_STATE_ERROR, objErrorMessage.HUB_ERR_MSG_NOT_FOUND_PLAYER_INFO);
			} else {
				if (currentUser.isTemp()) {
					objErrorMessage.sendErrorMessage(unityGameObject, unityCallback, objErrorMessage.HUB_ERR_REASON_INVALID_OPERATION, objErrorMessage.HUB_ERR_MSG_NOT_SUPPORT);
				} else {
					new Thread(new Runnable() {
		                public void run() {
		                	RosemaryWSGameData rosemaryWSGameData = new RosemaryWSGameData();
		                	
		                	HashMap<String, Object> returnData = rosemaryWSGameData.checkGameData(currentUser.uid);
		                	
		                	if (returnData.containsKey("result") && returnData.get("result").equals("100")) {
		                		if (returnData.containsKey("count")) {
			                		int size = Integer.parseInt((String)returnData.get("count"));
			                		
			                		try {
			                			JSONObject json = new JSONObject();
			                			
				                		boolean bFound = false;
				                		
				                		// Only the first count entries of idList are scanned. With
				                		// count "2" and idList holding another id followed by
				                		// GAME_DATA_ID, the second step matches and the reply says
				                		// "exist"; with count "0" the reply is always "not exist".
				                		for (int i = 0; i < size; i++) {
				                			String id = ((ArrayList<String>)returnData.get("idList")).get(i);
		                					if (id.equals(GAME_DATA_ID)) {
		                						bFound = true;
		                						break;
		                					}
		                				}
				                		
				                		if (bFound == false) {
				                			json.put(RET_RESULT, RET_RESULT_SUCCESS);
											json.put(RET_GAMEDATA_CHECK, RET_GAMEDATA_CHECK_NO_EXIST);
											UnityPlayer.UnitySendMessage(unityGameObject, unityCallback, json.toString());
				                		} else {
				                			json.put(RET_RESULT, RET_RESULT_SUCCESS);
				            				json.put(RET_GAMEDATA_CHECK, RET_GAMEDATA_CHECK_EXIST);
				            				UnityPlayer.UnitySendMessage(unityGameObject, unityCallback, json.toString());
				                		}
									} catch (JSONException e) {
										objErrorMessage.sendErrorMessage(unityGameObject, unityCallback, objErrorMessage.HUB_ERR_REASON_EVENT_ERROR, null);
									}
		                		} else {
		                			objErrorMessage.sendErrorMessage(unityGameObject, unityCallback, objErrorMessage.HUB_ERR_REASON_SERVER_ERROR, objErrorMessage.HUB_ERR_MSG_NO_DATA);
		                		}
		                	} else {
		                		String msg = null;
		                		if (returnData.containsKey("resultmsg")) {
		                			try {
		                				msg = Util.stringToArrayListByToken((String)returnData.get("resultmsg"), "|").get(1);
		                			} catch(Exception e) {
		                				msg = mainActivity.getResources().getString(Resource.R("R.string.HUB_ERRORMSG_NETWORK_OFFLINE"));
		                			}
		                		} else if (returnData.containsKey("errormsg")) {
		                			msg = (String)returnData.get("errormsg");
		                		}
		                		if (msg == null) {
		                			objErrorMessage.sendErrorMessage(unityGameObject, unityCallback, objErrorMessage.HUB_ERR_REASON_SERVER_ERROR, objErrorMessage.HUB_ERR_MSG_NO_DATA);
				        		} else {
				        			objErrorMessage.sendErrorMessage(unityGameObject, unityCallback, objErrorMessage.HUB_ERR_REASON_SERVER_ERROR, msg);
		        				}
		                	}
		                }
					}).start();
				}
			}
		}
    } else {
    	objErrorMessage.sendErrorMessage(unityGameObject, unityCallback, objErrorMessage.HUB_ERR_REASON_INTERNAL_STATE_ERROR, objErrorMessage.HUB_ERR_MSG_NOT_INITIALIZE);
    }
}

/**
 * Uploads bytes as the member's save under GAME_DATA_ID in two steps: uploadGameData sends the
 * base64 text and the lowercase MD5 of the raw bytes, and uploadGameDataComplete then finishes it.
 * Unity gets success only when both return "100"; otherwise it gets the error from whichever step
 * failed. overwrite is sent as "YES" or "NO". Guests get NOT_SUPPORT.
 */
public void GameDataUpload(final String unityGameObject, final String unityCallback, final boolean overwrite, final byte[] data) {
	if (bCheckInitialize == true) {
    	if (!CSHub.isUserLoggedIn()) {
    		objErrorMessage.sendErrorMessage(unityGameObject, unityCallback, objErrorMessage.HUB_ERR_REASON_INTERNAL_STATE_ERROR, objErrorMessage.HUB_ERR_MSG_NO_LOGIN_USER);
		} else {
			CurrentUser currentUser = CSHub.getCurrentUser();
			if (currentUser == null) {
				objErrorMessage.sendErrorMessage(unityGameObject, unityCallback, objErrorMessage.HUB_ERR_REASON_INTERNAL_STATE_ERROR, objErrorMessage.HUB_ERR_MSG_NOT_FOUND_PLAYER_INFO);
			} else {
				if (currentUser.isTemp()) {
					objErrorMessage.sendErrorMessage(unityGameObject, unityCallback, objErrorMessage.HUB_ERR_REASON_INVALID_OPERATION, objErrorMessage.HUB_ERR_MSG_NOT_SUPPORT);
				} else {
					new Thread(new Runnable() {
		                public void run() {
		                	RosemaryWSGameData rosemaryWSGameData = new RosemaryWSGameData();
		                	
		                	HashMap<String, String> returnData = rosemaryWSGameData.uploadGameData(currentUser.uid, overwrite == true ? "YES" : "NO", GAME_DATA_ID, new String(Util.encodeBase64(data)), Util.getMD5Hash(data).toLowerCase());
		                	
		                	if (returnData.containsKey("result") && returnData.get("result").equals("100")) {
		                		// The completion step runs only after the upload step succeeded; a
		                		// failed upload never reaches it.
		                		HashMap<String, String> returnData2 = rosemaryWSGameData.uploadGameDataComplete(currentUser.uid, GAME_DATA_ID);
		                		
		                		if (returnData2.containsKey("result") && returnData2.get("result").equals("100")) {
		                			try {
		                				JSONObject json = new JSONObject();
		                				json.put(RET_RESULT, RET_RESULT_SUCCESS);
		                				UnityPlayer.UnitySendMessage(unityGameObject, unityCallback, json.toString());
		                			} catch (JSONException e) {
	                					objErrorMessage.sendErrorMessage(unityGameObject, unityCallback, objErrorMessage.HUB_ERR_REASON_EVENT_ERROR, null);
		                			}
		            			} else {
		            				String msg2 = null;
		                			if (returnData2.containsKey("resultmsg")) {
		                				try {
		                					msg2 = Util.stringToArrayListByToken(returnData2.get("resultmsg"), "|").get(1);
		                				} catch(Exception e) {
		                					msg2 = mainActivity.getResources().getString(Resource.R("R.string.HUB_ERRORMSG_NETWORK_OFFLINE"));
		                				}
		                			} else if (returnData2.containsKey("errormsg")) {
		                				msg2 = returnData2.get("errormsg");
		                			}
		                			if (msg2 == null) {
		                				objErrorMessage.sendErrorMessage(unityGameObject, unityCallback, objErrorMessage.HUB_ERR_REASON_SERVER_ERROR, objErrorMessage.HUB_ERR_MSG_NO_DATA);
				        			} else {
				        				objErrorMessage.sendErrorMessage(unityGameObject, unityCallback, objErrorMessage.HUB_ERR_REASON_SERVER_ERROR, msg2);
		            				}
		            			}
		                	} else {
		                		String msg = null;
		                		if (returnData.containsKey("resultmsg")) {
		                			try {
		                				msg = Util.stringToArrayListByToken(returnData.get("resultmsg"), "|").get(1);
		                			} catch(Exception e) {
		                				msg = mainActivity.getResources().getString(Resource.R("R.string.HUB_ERRORMSG_NETWORK_OFFLINE"));
		                			}
		                		} else if (returnData.containsKey("errormsg")) {
		                			msg = returnData.get("errormsg");
		                		}
		                		if (msg == null) {
		                			objErrorMessage.sendErrorMessage(unityGameObject, unityCallback, objErrorMessage.HUB_ERR_REASON_SERVER_ERROR, objErrorMessage.HUB_ERR_MSG_NO_DATA);
				        		} else {
				        			objErrorMessage.sendErrorMessage(unityGameObject, unityCallback, objErrorMessage.HUB_ERR_REASON_SERVER_ERROR, msg);
		        				}
		                	}
		                }
					}).start();
				}
			}
		}
    } else {
    	objErrorMessage.sendErrorMessage(unityGameObject, unityCallback, objErrorMessage.HUB_ERR_REASON_INTERNAL_STATE_ERROR, objErrorMessage.HUB_ERR_MSG_NOT_INITIALIZE);
    }
}

/**
 * Downloads the member's save for GAME_DATA_ID, base64-decodes the "data" entry into
 * GameDataDownloaded and replies with only {"result":"success"}. A success without "data" gives
 * NO_DATA and leaves the previous bytes in place. GameDataDownloadComplete is a separate call made
 * afterwards.
 */
public void GameDataDownload(final String unityGameObject, final String unityCallback) {
	if (bCheckInitialize == true) {
    	if (!CSHub.isUserLoggedIn()) {
    		objErrorMessage.sendErrorMessage(unityGameObject, unityCallback, objErrorMessage.HUB_ERR_REASON_INTERNAL_STATE_ERROR, objErrorMessage.HUB_ERR_MSG_NO_LOGIN_USER);
		} else {
			CurrentUser currentUser = CSHub.getCurrentUser();
			if (currentUser == null) {
				objErrorMessage.sendErrorMessage(unityGameObject, unityCallback, objErrorMessage.HUB_ERR_REASON_INTERNAL_STATE_ERROR, objErrorMessage.HUB_ERR_MSG_NOT_FOUND_PLAYER_INFO);
			} else {
				if (currentUser.isTemp()) {
					objErrorMessage.sendErrorMessage(unityGameObject, unityCallback, objErrorMessage.HUB_ERR_REASON_INVALID_OPERATION, objErrorMessage.HUB_ERR_MSG_NOT_SUPPORT);
				} else {
					new Thread(new Runnable() {
		                public void run() {
		                	RosemaryWSGameData rosemaryWSGameData = new RosemaryWSGameData();
		                	
		                	HashMap<String, String> returnData = rosemaryWSGameData.downloadGameData(currentUser.uid, GAME_DATA_ID);
		                	
		                	if (returnData.containsKey("result") && returnData.get("result").equals("100")) {
		                		if (returnData.containsKey("data")) {
		                			try {
		                				
		                				String data = returnData.get("data");
		                				// Overwrites any bytes from an earlier download; the field
		                				// is not cleared when a later download fails.
		                				GameDataDownloaded = Util.decodeBase64(data.getBytes());
		            					JSONObject json = new JSONObject();
		            					json.put(RET_RESULT, RET_RESULT_SUCCESS);
		            					UnityPlayer.UnitySendMessage(unityGameObject, unityCallback, json.toString());
		            				} catch (JSONException e) {
		            					objErrorMessage.sendErrorMessage(unityGameObject, unityCallback, objErrorMessage.HUB_ERR_REASON_EVENT_ERROR, null);
		            				}
		                		} else {
		                			objErrorMessage.sendErrorMessage(unityGameObject, unityCallback, objErrorMessage.HUB_ERR_REASON_SERVER_ERROR, objErrorMessage.HUB_ERR_MSG_NO_DATA);
		                		}
		                	} else {
		                		String msg = null;
		                		if (returnData.containsKey("resultmsg")) {
		                			try {
		                				msg = Util.stringToArrayListByToken(returnData.get("resultmsg"), "|").get(1);
		                			} catch(Exception e) {
		                				msg = mainActivity.getResources().getString(Resource.R("R.string.HUB_ERRORMSG_NETWORK_OFFLINE"));
		                			}
		                		} else if (returnData.containsKey("errormsg")) {
		                			msg = returnData.get("errormsg");
		                		}
		                		if (msg == null) {
		                			objErrorMessage.sendErrorMessage(unityGameObject, unityCallback, objErrorMessage.HUB_ERR_REASON_SERVER_ERROR, objErrorMessage.HUB_ERR_MSG_NO_DATA);
				        		} else {
				        			objErrorMessage.sendErrorMessage(unityGameObject, unityCallback, objErrorMessage.HUB_ERR_REASON_SERVER_ERROR, msg);
		        				}
		                	}
		                }
					}).start();
				}
			}
		}
    } else {
    	objErrorMessage.sendErrorMessage(unityGameObject, unityCallback, objErrorMessage.HUB_ERR_REASON_INTERNAL_STATE_ERROR, objErrorMessage.HUB_ERR_MSG_NOT_INITIALIZE);
    }
}

/**
 * Sends the download-complete notice for GAME_DATA_ID and replies success or the server error; it
 * does not check that GameDataDownload ran first.
 */
public void GameDataDownloadComplete(final String unityGameObject, final String unityCallback) {
	if (bCheckInitialize == true) {
    	if (!CSHub.isUserLoggedIn()) {
    		objErrorMessage.sendErrorMessage(unityGameObject, unityCallback, objErrorMessage.HUB_ERR_REASON_INTERNAL_STATE_ERROR, objErrorMessage.HUB_ERR_MSG_NO_LOGIN_USER);
		} else {
			CurrentUser currentUser = CSHub.getCurrentUser();
			if (currentUser == null) {
				objErrorMessage.sendErrorMessage(unityGameObject, unityCallback, objErrorMessage.HUB_ERR_REASON_INTERNAL_STATE_ERROR, objErrorMessage.HUB_ERR_MSG_NOT_FOUND_PLAYER_INFO);
			} else {
				if (currentUser.isTemp()) {
					objErrorMessage.sendErrorMessage(unityGameObject, unityCallback, objErrorMessage.HUB_ERR_REASON_INVALID_OPERATION, objErrorMessage.HUB_ERR_MSG_NOT_SUPPORT);
				} else {
					new Thread(new Runnable() {
		                public void run() {
		                	RosemaryWSGameData rosemaryWSGameData = new RosemaryWSGameData();
		                	
		                	HashMap<String, String> returnData = rosemaryWSGameData.downloadGameDataComplete(currentUser.uid, GAME_DATA_ID);
		                	
		                	if (returnData.containsKey("result") && returnData.get("result").equals("100")) {
		                		try {
		                			JSONObject json = new JSONObject();
		                			json.put(RET_RESULT, RET_RESULT_SUCCESS);
		                			UnityPlayer.UnitySendMessage(unityGameObject, unityCallback, json.toString());
		                		} catch (JSONException e) {
	            					objErrorMessage.sendErrorMessage(unityGameObject, unityCallback, objErrorMessage.HUB_ERR_REASON_EVENT_ERROR, null);
		                		}
		                	} else {
		                		String msg = null;
		                		if (returnData.containsKey("resultmsg")) {
		                			try {
		                				msg = Util.stringToArrayListByToken(returnData.get("resultmsg"), "|").get(1);
		                			} catch(Exception e) {
		                				msg = mainActivity.getResources().getString(Resource.R("R.string.HUB_ERRORMSG_NETWORK_OFFLINE"));
		                			}
		                		} else if (returnData.containsKey("errormsg")) {
		                			msg = returnData.get("errormsg");
		                		}
		                		if (msg == null) {
		                			objErrorMessage.sendErrorMessage(unityGameObject, unityCallback, objErrorMessage.HUB_ERR_REASON_SERVER_ERROR, objErrorMessage.HUB_ERR_MSG_NO_DATA);
				        		} else {
				        			objErrorMessage.sendErrorMessage(unityGameObject, unityCallback, objErrorMessage.HUB_ERR_REASON_SERVER_ERROR, msg);
		        				}
		                	}
		                }
					}).start();
				}
			}
		}
    } else {
    	objErrorMessage.sendErrorMessage(unityGameObject, unityCallback, objErrorMessage.HUB_ERR_REASON_INTERNAL_STATE_ERROR, objErrorMessage.HUB_ERR_MSG_NOT_INITIALIZE);
    }
}

/**
 * Writes its answer to the public property field instead of replying through Unity. The field is
 * reset to null first, so an unknown key, a call before Initialize, or a key that needs a login
 * while nobody is logged in all leave it null. App id and password-reset URL need no login.
 */
public void GetProperty(String key) {
	property = null;
	if (bCheckInitialize) {
		if (key.equals(PROPERTY_UDID)) {
			if (CSHub.isUserLoggedIn()) {
				CurrentUser currentUser = CSHub.getCurrentUser();
				if (currentUser != null) {
					property = currentUser.did;
				}
			}
		} else if (key.equals(PROPERTY_SESSION_KEY)) {
			if (CSHub.isUserLoggedIn()) {
				CurrentUser currentUser = CSHub.getCurrentUser();
				if (currentUser != null) {
					property = currentUser.sessionkey;
				}
			}
		} else if (key.equals(PROPERTY_APPID)) {
			property = mainActivity.getPackageName();
		} else if (key.equals(PROPERTY_FIND_PASSWORD_URL)) {
			property = HubConstant.HubGetForgotURL();
		} else if (key.equals(PROPERTY_SESSION_INFO_JSON)) {
			if (CSHub.isUserLoggedIn()) {
				CurrentUser currentUser = CSHub.getCurrentUser();
				if (currentUser != null) {
					JSONObject json = new JSONObject();
					try {
						json.put(SESSION_INFO_UID, currentUser.uid);
						json.put(SESSION_INFO_DID, currentUser.did);
						json.put(SESSION_INFO_SESSIONKEY, currentUser.sessionkey);
						
						property = json.toString();
					} catch (JSONException e) {
					}
				}
			}
		}
	}
}

/**
 * Sends a direct message with the given text to the user with uidOpponent, from a logged-in
 * member; guests get NOT_SUPPORT. The request is made on a new thread with false as its last
 * argument. If building the success JSON fails, Unity gets an empty string instead of an error
 * reply.
 */
public void MessageWrite(final String unityGameObject, final String unityCallback, final String uidOpponent, final String strMessage) {
	if (bCheckInitialize == true) {
    	if (!CSHub.isUserLoggedIn()) {
    		objErrorMessage.sendErrorMessage(unityGameObject, unityCallback, objErrorMessage.HUB_ERR_REASON_INTERNAL_STATE_ERROR, objErrorMessage.HUB_ERR_MSG_NO_LOGIN_USER);
		} else {
			CurrentUser currentUser = CSHub.getCurrentUser();
			if (currentUser == null) {
				objErrorMessage.sendErrorMessage(unityGameObject, unityCallback, objErrorMessage.HUB_ERR_REASON_INTERNAL_STATE_ERROR, objErrorMessage.HUB_ERR_MSG_NOT_FOUND_PLAYER_INFO);
			} else {
				if (currentUser.isTemp()) {
					objErrorMessage.sendErrorMessage(unityGameObject, unityCallback, objErrorMessage.HUB_ERR_REASON_INVALID_OPERATION, objErrorMessage.HUB_ERR_MSG_NOT_SUPPORT);
				} else {
					new Thread(new Runnable() {
		                public void run() {
		                	DirectMessage dmm = new DirectMessage();
		                	dmm.setOpponentUserUid(uidOpponent);
		                	dmm.setMsgContext(strMessage);
		                	
		                	AsyncDMWrite dmw = new AsyncDMWrite(mainActivity, new AsyncDelegateDMWrite() {
		                		@Override
		                		public void onSuccess(Object returnObj) {
		                			try {
			                			JSONObject json = new JSONObject();
			                			json.put(RET_RESULT, RET_RESULT_SUCCESS);
			                			UnityPlayer.UnitySendMessage(unityGameObject, unityCallback, json.toString());
		                			} catch (JSONException e) {
		                				UnityPlayer.UnitySendMessage(unityGameObject, unityCallback, "");
		                			}
		                		}
		                		
		                		@Override
		                		public void onFail(Object returnObj, String code, String message) {
		                			if (message == null) {
		                				objErrorMessage.sendErrorMessage(unityGameObject, unityCallback, objErrorMessage.HUB_ERR_REASON_SERVER_ERROR, objErrorMessage.HUB_ERR_MSG_NO_DATA);
				        			} else {
				        				objErrorMessage.sendErrorMessage(unityGameObject, unityCallback, objErrorMessage.HUB_ERR_REASON_SERVER_ERROR, message);
		        					}
		                		}
		                	});
		                	
		                	dmw.request(currentUser, dmm, false);
		                }
					}).start();
				}
			}
		}
    } else {
    	objErrorMessage.sendErrorMessage(unityGameObject, unityCallback, objErrorMessage.HUB_ERR_REASON_INTERNAL_STATE_ERROR, objErrorMessage.HUB_ERR_MSG_NOT_INITIALIZE);
    }
}

/**
 * Sends a request to change the account's gender, passing null as the last argument. Unlike the
 * other entry points, it checks neither Initialize nor a logged-in user before the request. If
 * building the success JSON fails, Unity gets an empty string.
 */
public void ModifiyGender(final String unityGameObject, final String unityCallback, String gender) {
	AsyncAccountInfoModify asyncAccountInfoModify = new AsyncAccountInfoModify(mainActivity, new AsyncDelegateAccountInfoModify() {
		@Override
		public void onSuccess(CurrentUser user,	CSHubType.HubAccountInfoType type, String modifiedValue) {
			try {
				JSONObject json = new JSONObject();
				json.put(RET_RESULT, RET_RESULT_SUCCESS);
				UnityPlayer.UnitySendMessage(unityGameObject, unityCallback, json.toString());
			} catch (JSONException e) {
				UnityPlayer.UnitySendMessage(unityGameObject, unityCallback, "");
			}
		}
		
		@Override
		public void onFail(Object returnObj, String code, String message) {
			if (message == null) {
				objErrorMessage.sendErrorMessage(unityGameObject, unityCallback, objErrorMessage.HUB_ERR_REASON_SERVER_ERROR, objErrorMessage.HUB_ERR_MSG_NO_DATA);
			} else {
				objErrorMessage.sendErrorMessage(unityGameObject, unityCallback, objErrorMessage.HUB_ERR_REASON_SERVER_ERROR, message);
			}
		}
	});
	
	asyncAccountInfoModify.request(CSHubType.HubAccountInfoType.HubAccountInfoType_Gender, gender, null);
}

}
