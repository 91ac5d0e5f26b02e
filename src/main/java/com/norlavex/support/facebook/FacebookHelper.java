/*
 * Wraps the Facebook SDK in one app-wide singleton. It gates every feature on a configured app id,
 * starts sign-in through a separate activity, shows photo and link share dialogs, sends game
 * invitations and fetches friend lists through Graph API requests. checkState must run first,
 * because isReady returns its flag and every public action is skipped while that flag is false.
 * initFacebook then creates the one CallbackManager that all dialogs register with, and the host
 * activity must forward onActivityResult to it for any dialog result to arrive. Invitations chain
 * Graph requests one recipient at a time, sharing the recipient list, a static index and the
 * growing result list, and report once the index passes the last recipient.
 */
package com.norlavex.support.facebook;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import com.norlavex.support.R;
import com.norlavex.support.base.Settings;
import com.norlavex.support.interfaces.OnResultActionCallback;
import com.norlavex.support.utils.FormatUtil;
import com.norlavex.support.utils.LogUtil;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.Profile;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.ShareDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressWarnings({"deprecation", "MalformedFormatString"})
public class FacebookHelper {
    // checkState writes these codes to its debug log; none of them is returned to callers.
    private static final int RESULT_INIT_FACEBOOK_SUCCESS = 0;
    private static final int RESULT_INIT_FACEBOOK_WITHOUT_APPID = 1;
    @SuppressWarnings("unused")
    private static final int RESULT_INIT_FACEBOOK_WITHOUT_SECRET = 2;
    private static final int RESULT_INIT_FACEBOOK_WITHOUT_APP = 3;

    // Progress of the invitation chain: the recipient count of the last game request and the
    // position being fetched next. Both are static, and each successful game request resets them
    // to zero.
    private static int invitedFriendNum = 0;
    private static int invitedFriendIndex = 0;

    // Created lazily by getInstance. All flows share this one object, so a later call replaces
    // callbacks stored by an earlier call that is still waiting.
    private static FacebookHelper instance = null;

    // Stored by requestLogin and handed out by getFacebookSignInCallback; this class never invokes
    // it.
    private FacebookSignInCallback mFacebookSignInCallback = null;
    // Read when a share result arrives, not when the listener is built, so results go to whichever
    // callback the latest share call stored.
    private FacebookShareCallback mFacebookShareCallback = null;
    // Created once by initFacebook and kept. Every dialog registers on it, and onActivityResult
    // feeds it.
    private CallbackManager mCallbackManager;
    private ShareDialog mShareDialog;
    // Permission flags set by callers; inside this class only their getters read them.
    private boolean isSetUserFriend = false;
    private boolean isSetEmail = false;
    // Set from outside through setAccessToken. While it is null, game invitations and friend lists
    // do nothing and getFacebookUser returns null.
    private AccessToken mAccessToken = null;
    private FacebookCallback<Sharer.Result> mSharerResultCallback;

    // Result of the last friends request; each response resets it to null before parsing.
    private List<FacebookUserFriend> fbUFList = null;
    // Invited recipients resolved so far. A successful game request replaces it with an empty
    // list, and each Graph response appends to it.
    private List<FacebookInvitedFriend> fbIFList = null;

    // Set by checkState and returned by isReady; it stays false until checkState finds an app id.
    private boolean checkState = false;

    // Caller's callback for the invitation chain. It also acts as the switch that lets
    // onRequestUserInfoCallback continue the chain.
    private OnResultActionCallback invitedUserInfoResponseCallback = null;
    // Recipient ids from the game request dialog, fetched one by one in list order.
    private List<String> toList = null;

    // Drives the invitation chain. After each recipient's Graph response it advances the index and
    // calls requestInvitedFriends, which either fetches the next recipient or reports the list.
    // With a null result callback the chain stops after the first recipient.
    private OnRequestUserInfoCallback onRequestUserInfoCallback = new OnRequestUserInfoCallback() {

        @Override
        public void onCompleted() {
            if (invitedUserInfoResponseCallback != null) {
                invitedFriendIndex++;
                requestInvitedFriends(invitedUserInfoResponseCallback);
            }
        }

    };

    // Private so that getInstance is the only way to obtain the object.
    private FacebookHelper() {

    }

    // Synchronized so that two threads calling at once cannot each create an instance.
    public static synchronized FacebookHelper getInstance() {
        if (instance == null) {
            instance = new FacebookHelper();
        }

        return instance;
    }

    // Must be called from the host activity's own onActivityResult, because share and game request
    // results reach their FacebookCallback only through mCallbackManager. Nothing is forwarded
    // before checkState succeeds or before initFacebook has created the manager.
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (isReady()) {
            LogUtil.debug("FacebookHelper -> onActivityResult():requestCode = "
                    + requestCode);
            LogUtil.debug("FacebookHelper -> onActivityResult():resultCode = "
                    + resultCode);
            if (mCallbackManager != null) {
                mCallbackManager.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    // Sets the readiness flag from the configured app id alone; the activity argument is not used.
    // An id that FormatUtil.isEmpty reports as empty leaves every public action disabled.
    @SuppressWarnings({"WeakerAccess", "unused"})
    public void checkState(Activity activity) {
        if (FormatUtil.isEmpty(Settings.facebookAppId)) {
            LogUtil.debug("FacebookHelper -> checkState():resultCode = "
                    + RESULT_INIT_FACEBOOK_WITHOUT_APPID);
            checkState = false;
        } else {
            LogUtil.debug("FacebookHelper -> checkState():resultCode = "
                    + RESULT_INIT_FACEBOOK_SUCCESS);
            checkState = true;
        }
    }

    @SuppressWarnings("WeakerAccess")
    public boolean isReady() {
        return checkState;
    }

    // Forwards app activation to AppEventsLogger only when ready; deactivateApp below mirrors it.
    @SuppressWarnings("unused")
    public void activateApp(Activity activity) {
        if (isReady()) {
            AppEventsLogger.activateApp(activity);
        }
    }

    @SuppressWarnings("unused")
    public void deactivateApp(Activity activity) {
        if (isReady()) {
            AppEventsLogger.deactivateApp(activity);
        }
    }

    // Stores the callback and opens FacebookSignInActivity, passing isNeedLogout as an intent
    // extra. The callback is stored even when activity is null, and in that case nothing is
    // started.
    @SuppressWarnings("WeakerAccess")
    public void requestLogin(Activity activity, boolean isNeedLogout,
                             FacebookSignInCallback callback) {
        LogUtil.debug("FacebookHelper -> requestLogin()");
        if (isReady()) {
            mFacebookSignInCallback = callback;

            if (activity != null) {
                Intent intent = new Intent(activity,
                        FacebookSignInActivity.class);
                intent.putExtra("isNeedLogout", isNeedLogout);
                activity.startActivity(intent);
            }
        }
    }

    // Shares an in-memory bitmap as a single photo. A null image returns without storing or
    // calling the callback.
    @SuppressWarnings("unused")
    public void shareImage(Activity activity, Bitmap image,
                           FacebookShareCallback callback) {
        LogUtil.debug("FacebookHelper -> shareImage()");
        if (isReady()) {
            if (image != null) {
                // initFacebook must run before the dialog is built, because registerCallback needs
                // both the CallbackManager and the share listener that initFacebook creates.
                initFacebook(activity);
                mFacebookShareCallback = callback;

                // When the Facebook app is not installed, the user sees a toast and the stored
                // callback receives onCancel instead of a share result.
                if (checkInstallation(activity)) {
                    SharePhoto photo = new SharePhoto.Builder().setBitmap(image)
                            .build();
                    SharePhotoContent sharePhotoContent = new SharePhotoContent.Builder()
                            .addPhoto(photo).build();

                    mShareDialog = new ShareDialog(activity);
                    mShareDialog.registerCallback(mCallbackManager,
                            mSharerResultCallback);

                    // When the SDK reports that photo content cannot be shown, no dialog appears
                    // and the callback is never called.
                    if (ShareDialog.canShow(SharePhotoContent.class)) {
                        mShareDialog.show(sharePhotoContent);
                    }
                } else {
                    LogUtil.toast(activity,
                            activity.getString(R.string.egls_share_fb_uninstalled));

                    if (mFacebookShareCallback != null) {
                        mFacebookShareCallback.onCancel();
                    }
                }
            }
        }
    }

    // Follows the bitmap overload but loads the photo from a path. An empty path, a missing file
    // or a directory returns silently, before any callback is stored.
    @SuppressWarnings("unused")
    public void shareImage(Activity activity, String imagePath,
                           FacebookShareCallback callback) {
        LogUtil.debug("FacebookHelper -> shareImage()");
        if (isReady()) {
            if (FormatUtil.isEmpty(imagePath)) {
                return;
            }

            File file = new File(imagePath);
            if (!file.exists() || !file.isFile()) {
                return;
            }

            initFacebook(activity);
            mFacebookShareCallback = callback;

            if (checkInstallation(activity)) {
                Bitmap image = BitmapFactory.decodeFile(imagePath);
                SharePhoto photo = new SharePhoto.Builder().setBitmap(image)
                        .build();
                SharePhotoContent sharePhotoContent = new SharePhotoContent.Builder()
                        .addPhoto(photo).build();

                mShareDialog = new ShareDialog(activity);
                mShareDialog.registerCallback(mCallbackManager,
                        mSharerResultCallback);

                if (ShareDialog.canShow(SharePhotoContent.class)) {
                    mShareDialog.show(sharePhotoContent);
                }
            } else {
                LogUtil.toast(activity,
                        activity.getString(R.string.egls_share_fb_uninstalled));

                if (mFacebookShareCallback != null) {
                    mFacebookShareCallback.onCancel();
                }
            }
        }
    }

    // Shares a link through the share dialog. An empty link returns before any callback is stored.
    @SuppressWarnings("unused")
    public void shareLink(Activity activity, String link,
                          FacebookShareCallback callback) {
        LogUtil.debug("FacebookHelper -> shareLink()");
        if (isReady()) {
            if (FormatUtil.isEmpty(link)) {
                return;
            }

            initFacebook(activity);
            mFacebookShareCallback = callback;

            if (checkInstallation(activity)) {
                ShareLinkContent shareLinkContent = new ShareLinkContent.Builder()
                        .setContentUrl(Uri.parse(link)).build();
                mShareDialog = new ShareDialog(activity);
                mShareDialog.registerCallback(mCallbackManager,
                        mSharerResultCallback);

                ShareDialog.canShow(ShareLinkContent.class);
                mShareDialog.show(shareLinkContent);
            } else {
                LogUtil.toast(activity,
                        activity.getString(R.string.egls_share_fb_uninstalled));

                if (mFacebookShareCallback != null) {
                    mFacebookShareCallback.onCancel();
                }
            }
        }
    }

    // Asks LoginManager for one extra read permission, wrapped in a single-element list.
    @SuppressWarnings("unused")
    public void requestPermission(Activity activity, String permission) {
        if (isReady()) {
            LoginManager.getInstance().logInWithReadPermissions(activity,
                    Arrays.asList(permission));
        }
    }

    // Checks only the permissions granted by this login result, not earlier grants. Returns false
    // when not ready.
    @SuppressWarnings("unused")
    public boolean isGrantedPermission(Activity activity,
                                       LoginResult loginResult, String permission) {
        boolean isGranted = false;

        if (isReady()) {
            Set<String> permissionSet = loginResult.getRecentlyGrantedPermissions();
            isGranted = permissionSet.contains(permission);
        }

        return isGranted;
    }

    // Opens the game request dialog limited to friends who do not use the app. It then resolves
    // each chosen recipient's id, name and picture before reporting the list. Without an access
    // token the call does nothing.
    @SuppressWarnings("unused")
    public void requestGameInvitation(Activity activity, String title,
                                      String message, OnResultActionCallback resultCallback) {
        LogUtil.debug("FacebookHelper -> requestGameInvitation()");
        if (isReady()) {
            if (mAccessToken != null) {
                invitedUserInfoResponseCallback = resultCallback;

                // Creates the CallbackManager if it is missing; registerCallback below depends on
                // it.
                initFacebook(activity);
                GameRequestDialog requestDialog = new GameRequestDialog(activity);
                requestDialog.registerCallback(mCallbackManager,
                        new FacebookCallback<GameRequestDialog.Result>() {

                            public void onSuccess(final GameRequestDialog.Result result) {
                                // Each successful request starts a fresh chain: a new result list,
                                // the index and count reset to zero, and recipients taken from the
                                // dialog result.
                                fbIFList = new ArrayList<>();
                                invitedFriendIndex = 0;
                                invitedFriendNum = 0;
                                toList = result.getRequestRecipients();

                                LogUtil.debug("GameRequestDialog.Result -> onSuccess()");

                                // A null recipient list ends the flow here without calling the
                                // result callback. Errors and cancellation are only logged.
                                if (toList != null) {
                                    requestInvitedFriends(invitedUserInfoResponseCallback);
                                }
                            }

                            public void onError(final FacebookException e) {
                                LogUtil.debug("GameRequestDialog.Result -> onError():message = "
                                        + e.getMessage());
                            }

                            public void onCancel() {
                                LogUtil.debug("GameRequestDialog.Result -> onCancel()");
                            }
                        });
                // Title and message are set only when they are non-empty and are left unset
                // otherwise.
                GameRequestContent.Builder builder = new GameRequestContent.Builder();

                if (!FormatUtil.isEmpty(title)) {
                    builder.setTitle(title);
                }
                if (!FormatUtil.isEmpty(message)) {
                    builder.setMessage(message);
                }

                builder.setFilters(GameRequestContent.Filters.APP_NON_USERS);
                GameRequestContent content = builder.build();
                requestDialog.show(content);
            }
        }
    }

    // Fetches the user's friend list asynchronously, and the callback receives a list of
    // FacebookUserFriend or null. Without an access token, or before checkState, nothing happens
    // and the callback is not called.
    @SuppressWarnings("unused")
    public void getUserFriends(Activity activity,
                               OnResultActionCallback callback) {
        LogUtil.debug("FacebookHelper -> getUserFriends()");
        if (isReady()) {
            try {
                if (mAccessToken != null) {
                    requestUserFriends(activity, callback);
                }
            } catch (final Exception e) {
                e.printStackTrace();
            }
        }
    }

    // Builds a user snapshot from the stored token and the SDK's current profile. Returns null
    // when not ready or without a token, and leaves the nickname unset when no profile is loaded.
    @SuppressWarnings("unused")
    public FacebookUser getFacebookUser() {
        LogUtil.debug("FacebookHelper -> getFacebookUser()");

        FacebookUser user = null;

        if (isReady()) {
            if (mAccessToken != null) {
                user = new FacebookUser();
                user.setUid(mAccessToken.getUserId());
                if (Profile.getCurrentProfile() != null) {
                    user.setNickName(Profile.getCurrentProfile().getName());
                }
                // The picture URL is formatted from the user id; no request is made.
                user.setPicUrl(requestUserPicture(mAccessToken.getUserId()));
            }
        }

        return user;
    }

    @SuppressWarnings("unused")
    public AccessToken getAccessToken() {
        return mAccessToken;
    }

    // Must be set before invitations, friend lists or getFacebookUser can do anything.
    public void setAccessToken(AccessToken accessToken) {
        mAccessToken = accessToken;
    }

    @SuppressWarnings("unused")
    public CallbackManager getCallbackManager() {
        return mCallbackManager;
    }

    @SuppressWarnings("unused")
    public boolean isSetUserFriendPermission() {
        return isSetUserFriend;
    }

    public void setUserFriendPermission(boolean isSetUserFriend) {
        this.isSetUserFriend = isSetUserFriend;
    }

    @SuppressWarnings("unused")
    public boolean isSetEmailPermission() {
        return this.isSetEmail;
    }

    public void setEmailPermission(boolean isSetEmail) {
        this.isSetEmail = isSetEmail;
    }

    // Initializes the SDK and creates the CallbackManager on the first call only, but rebuilds the
    // share listener on every call. Rebuilding does not lose results, because the listener reads
    // mFacebookShareCallback only when a result arrives. Does nothing before checkState.
    @SuppressWarnings("WeakerAccess")
    public void initFacebook(Activity activity) {
        if (isReady()) {
            if (mCallbackManager == null) {
                FacebookSdk.sdkInitialize(activity.getApplicationContext());
                mCallbackManager = CallbackManager.Factory.create();
            }

            mSharerResultCallback = new FacebookCallback<Sharer.Result>() {

                public void onSuccess(Sharer.Result result) {
                    LogUtil.debug("FacebookCallback<Sharer.Result> -> onSuccess()");
                    if (mFacebookShareCallback != null) {
                        mFacebookShareCallback.onSuccess();
                    }
                }

                public void onCancel() {
                    LogUtil.debug("FacebookCallback<Sharer.Result> -> onCancel()");
                    if (mFacebookShareCallback != null) {
                        mFacebookShareCallback.onCancel();
                    }
                }

                public void onError(FacebookException error) {
                    LogUtil.debug("FacebookCallback<Sharer.Result> -> onError():error = "
                            + error.getMessage());
                    if (mFacebookShareCallback != null) {
                        // Errors are passed on with the fixed code 2 and the SDK's message.
                        mFacebookShareCallback.onError(
                                2, error.getMessage());
                    }
                }
            };
        }
    }

    @SuppressWarnings("unused")
    public FacebookSignInCallback getFacebookSignInCallback() {
        return mFacebookSignInCallback;
    }

    // Formats a Graph picture address for the id at large size; no network call is made here.
    private String requestUserPicture(String userId) {
        return "http://graph.facebook.com/" + userId + "/picture?type=large";
    }

    // Sends an asynchronous GET for the token owner's friends edge and turns its data array into
    // FacebookUserFriend entries. Callers must check mAccessToken first, because it is
    // dereferenced at once.
    private void requestUserFriends(Activity activity,
                                    final OnResultActionCallback resultCallback) {
        LogUtil.debug("FacebookHelper -> requestUserFriends():userId = "
                + mAccessToken.getUserId());
        GraphRequest request = new GraphRequest(
                mAccessToken,
                "/" + mAccessToken.getUserId() + "/friends",
                null,
                HttpMethod.GET,
                new GraphRequest.Callback() {

                    public void onCompleted(GraphResponse response) {
                        // A failed request reports null, not the list of an earlier one.
                        fbUFList = null;
                        try {
                            JSONObject jsonObject = response.getJSONObject();

                            if (jsonObject != null) {
                                // getJSONArray throws when data is absent, and the catch below
                                // handles that.
                                JSONArray jsonArray = jsonObject
                                        .getJSONArray("data");

                                // An empty data array yields null rather than an empty list, so
                                // callers get null both on failure and when there are no friends.
                                if (jsonArray != null && jsonArray.length() != 0) {
                                    FacebookUserFriend fbuf;
                                    fbUFList = new ArrayList<>();

                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        fbuf = new FacebookUserFriend();
                                        fbuf.setUid(jsonArray.getJSONObject(i)
                                                .optString("id"));
                                        fbuf.setNickName(jsonArray
                                                .getJSONObject(i).optString(
                                                        "name"));
                                        // Each picture URL is formatted from the friend's id
                                        // rather than read from the response. For example, a data
                                        // array of two objects yields a two-element list in
                                        // response order.
                                        fbuf.setPicUrl(requestUserPicture(fbuf
                                                .getUid()));
                                        LogUtil.debug("FacebookHelper -> requestUserFriends():fbuf.getUid = "
                                                + fbuf.getUid());
                                        LogUtil.debug("FacebookHelper -> requestUserFriends():fbuf.getNickName() = "
                                                + fbuf.getNickName());
                                        LogUtil.debug("FacebookHelper -> requestUserFriends():fbuf.getPicUrl() = "
                                                + fbuf.getPicUrl());

                                        fbUFList.add(fbuf);
                                    }
                                } else {
                                    fbUFList = null;
                                }
                            }
                        } catch (final Exception e) {
                            e.printStackTrace();
                        } finally {
                            // The callback runs in finally, so the caller always gets a result,
                            // even after a parse error. The value is whatever fbUFList holds at
                            // that point: null unless this response built a list.
                            if (resultCallback != null) {
                                resultCallback.onResult(fbUFList);
                            }
                        }
                    }
                });
        request.executeAsync();
    }

    // One step of the invitation chain. The count is refreshed from toList on each call, and once
    // the index reaches it the collected list is reported. Example: with three recipients, indices
    // 0, 1 and 2 are fetched, and after the third response the index is 3, so onResult receives
    // the list. An empty or null toList reports nothing.
    private void requestInvitedFriends(
            final OnResultActionCallback resultCallback) {
        if (toList != null && toList.size() > 0) {
            invitedFriendNum = toList.size();
            if (invitedFriendIndex >= invitedFriendNum) {
                if (resultCallback != null) {
                    resultCallback.onResult(fbIFList);
                }
            } else {
                requestInvitedFriendInfo(toList.get(invitedFriendIndex),
                        onRequestUserInfoCallback);
            }
        }
    }

    // Fetches id, name and picture for one user, appends a FacebookInvitedFriend to fbIFList, and
    // then calls the callback whether or not parsing worked. A failed recipient therefore does not
    // stall the chain.
    private void requestInvitedFriendInfo(final String userId,
                                          final OnRequestUserInfoCallback callback) {
        Bundle params = new Bundle();
        params.putString("fields", "id,name,picture");

        GraphRequest request = new GraphRequest(
                mAccessToken,
                "/" + userId,
                params,
                HttpMethod.GET,
                new GraphRequest.Callback() {

                    public void onCompleted(GraphResponse response) {
                        try {
                            JSONObject responseJson = response.getJSONObject();

                            if (responseJson != null) {
                                String uid = responseJson
                                        .optString("id", "");
                                String nickName = responseJson.optString(
                                        "name", "");
                                // The picture field is an object whose data object holds the url.
                                // Each level is read as text and parsed again.
                                String picture = responseJson.optString(
                                        "picture", "");
                                String picUrl = "";

                                if (picture != null) {
                                    JSONObject pictureJson = new JSONObject(picture);
                                    String pictureData = pictureJson
                                            .optString("data", "");
                                    pictureJson = new JSONObject(pictureData);
                                    picUrl = pictureJson.optString("url", "");
                                }

                                FacebookInvitedFriend ifri = new FacebookInvitedFriend();
                                ifri.setUid(uid);
                                ifri.setNickName(nickName);
                                ifri.setPicUrl(picUrl);
                                // fbIFList must already exist; the game request's onSuccess
                                // creates it before the first fetch.
                                fbIFList.add(ifri);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (callback != null) {
                            callback.onCompleted();
                        }
                    }
                });
        request.executeAsync();
    }

    // Checks by package name that the Facebook app is installed. A missing package throws
    // NameNotFoundException, which is caught so the method returns false.
    private boolean checkInstallation(Activity activity) {
        boolean result = false;
        try {
            PackageInfo info = activity.getPackageManager()
                    .getPackageInfo("com.facebook.katana", 0);
            if (info != null) {
                result = true;
            }
        } catch (final PackageManager.NameNotFoundException e) {
        }

        return result;
    }

    // Receives share outcomes; onError gets a code and the SDK's message.
    @SuppressWarnings("unused")
    public interface FacebookShareCallback {

        void onSuccess();

        void onCancel();

        void onError(int requestCode, String errorMessage);
    }

    // Implemented by callers of requestLogin; this class only stores it.
    public interface FacebookSignInCallback {

        void onSuccess(String accessToken, String userId, String userName);

        void onCancel();

        void onError();
    }

    // Signals that one invited recipient's lookup has finished, whether or not it succeeded.
    public interface OnRequestUserInfoCallback {

        void onCompleted();
    }

}
