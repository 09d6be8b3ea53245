/*
 * Wraps the Facebook SDK for a game: login and logout, Graph requests for the profile and the
 * friend list, and building picture URLs. A lazily created singleton keeps the last fetched user
 * and friend list. The Graph callbacks fill these and also pass the JSON, wrapped under a "data"
 * key, to native code through NativeUtil. Each call reads the login state from the SDK's current
 * access token, so the profile and picture methods return or send nothing until a login has
 * produced a token.
 */
package com.ixvotec.social;

import android.app.Activity;

import com.ixvotec.util.LogUtil;
import com.ixvotec.util.NativeUtil;
import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FacebookManager {
    /**
     * Created on the first getInstance call.
     */
    private static FacebookManager instance = null;

    /**
     * Stays null until a profile response with both id and name is parsed.
     */
    UserInfo currentUser = null;
    /**
     * Cleared at the start of each friends response, so it holds only entries from the latest
     * response.
     */
    List<UserInfo> friends = new ArrayList<>();

    private FacebookManager() {

    }

    public static FacebookManager getInstance() {
        // The null check runs both outside and inside the lock. Only callers that find no instance
        // pay for synchronization, and the inner check stops a second construction.
        if (instance == null) {
            synchronized (FacebookManager.class) {
                if (instance == null) {
                    instance = new FacebookManager();
                }
            }
        }

        return instance;
    }

    /**
     * 用户登录
     */
    public void login(Activity activity) {
        // No login flow is started while a current token exists. The login asks for the profile
        // and friend-list read permissions.
        if (!isLoggedIn()) {
            LogUtil.log("facebook_game", "loginIn   logInWithReadPermissions");
            LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile", "user_friends"));
        }
    }

    /**
     * 注销
     */
    public void logout() {
        // Does nothing when no token is present.
        if (isLoggedIn()) {
            LogUtil.log("facebook_game", "loginOut   logOut");
            LoginManager.getInstance().logOut();
        }
    }

    /**
     * 是否登录
     *
     * @return boolean
     */
    public boolean isLoggedIn() {
        // Only the presence of a current token counts; its expiry is not examined here.
        return (AccessToken.getCurrentAccessToken() != null);
    }

    /**
     * 获取accessToken
     *
     * @return String
     */
    public String getAccessToken() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if (accessToken != null) {
            return accessToken.getToken();
        }

        // Returns null when logged out.
        return null;
    }

    /**
     * 请求用户的基本信息
     */
    public void requestProfile() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        // Without a token, no request is built.
        if (accessToken != null) {
            GraphRequest request = GraphRequest.newMeRequest(accessToken, new GraphRequest.GraphJSONObjectCallback() {
                @Override
                public void onCompleted(JSONObject object, GraphResponse response) {
                    if (object != null) {
                        try {
                            JSONObject retJs = new JSONObject();
                            // Wraps the profile, e.g. {"data":{"id":...,"name":...}}, before it is
                            // passed to native code.
                            retJs.put("data", object);
                            NativeUtil.reqMeInfoCallbackOnGLThread(retJs.toString());
                            // This runs after the native callback. If id or name is missing,
                            // getString throws, and currentUser keeps its earlier value even
                            // though native code already got the data.
                            currentUser = new UserInfo(object.getString("id"),
                                    object.getString("name"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });

            GraphRequest.b(request);
        }
    }

    public void requestFriends() {
        // Unlike requestProfile, this uses the current token without checking it, so the token may
        // be null.
        GraphRequest request = new GraphRequest(AccessToken.getCurrentAccessToken(),
                "/me/friends", null, HttpMethod.GET, new GraphRequest.Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                try {
                    friends.clear();
                    JSONObject object = response.getJSONObject();
                    if (object != null) {
                        // If "data" is absent or null, the list stays empty and native code
                        // receives nothing.
                        if (!object.isNull("data")) {
                            JSONArray array = object.getJSONArray("data");
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject js = array.getJSONObject(i);
                                // An entry without id or name throws here. That ends the loop
                                // before the native callback, and friends keeps only the entries
                                // parsed so far.
                                UserInfo user = new UserInfo(js.getString("id"),
                                        js.getString("name"));
                                friends.add(user);
                            }

                            JSONObject retJs = new JSONObject();
                            // Sends the raw array from the response, not the parsed UserInfo
                            // objects.
                            retJs.put("data", array);
                            NativeUtil.reqMeFriendsCallbackOnGLThread(retJs.toString());
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        request.h();
    }

    public String getPictureUrl(String userId) {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        // Returns null when logged out.
        if (accessToken != null) {
            StringBuilder builder = new StringBuilder();
            builder.append("https://graph.facebook.com/");
            builder.append(userId);
            builder.append("/picture");
            builder.append("?");
            builder.append("access_token");
            builder.append("=");
            builder.append(accessToken.getToken());
            builder.append("&");
            builder.append("type");
            builder.append("=");
            builder.append("large");

            return builder.toString();
        }

        return null;
    }
}
