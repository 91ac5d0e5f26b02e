/*
 * Connects to Google Play Games achievements. checkState reads the games app id from meta-data;
 * when it is present, it keeps the activity and builds the API client through initAchievement.
 * signInAchievement starts the connection. A failed connection goes to
 * BaseGameUtils.resolveConnectionFailure with request code 9001. onActivityResult watches for that
 * code and connects again on RESULT_OK. The unlock, increment, open, disconnect and sign-out calls
 * act only while the client is connected.
 */
package com.norlavex.support.google.games;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.norlavex.support.utils.AppUtil;
import com.norlavex.support.utils.FormatUtil;
import com.norlavex.support.utils.LogUtil;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.Player;

public class GoogleGamesHelper {

    /**
     * These codes appear only in the debug log lines of checkState.
     */
    private static final int RESULT_INIT_GOOOGLE_GAMES_SUCCESS = 0;
    private static final int RESULT_INIT_GOOOGLE_GAMES_WITHOUT_APPID = 1;
    private static final int RESULT_INIT_GOOOGLE_GAMES_WITHOUT_SECRET = 2;
    private static final int RESULT_INIT_GOOOGLE_GAMES_WITHOUT_APP = 3;

    private static GoogleGamesHelper instance = null;

    private String mGoogleGamesAppId = null;

    /**
     * Becomes true only once the client has been built, and every achievement call requires it.
     */
    private boolean isInitAchievementOK = false;

    private Activity mActivity;
    private GoogleApiClient mGoogleApiClient;

    private boolean checkState = false;

    private GoogleGamesHelper() {

    }

    public static synchronized GoogleGamesHelper getInstance() {

        if (instance == null)
            instance = new GoogleGamesHelper();

        return instance;
    }

    /**
     * 9001 is the request code passed to resolveConnectionFailure. A successful resolution returns
     * here and the connection is tried again; other request codes and result codes are ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (isReady() && isInitAchievementOK) {

            switch (requestCode) {

                case 9001:

                    if (resultCode == Activity.RESULT_OK)
                        mGoogleApiClient.connect();

                    break;
            }
        }
    }

    public void checkState(Activity activity) {

        mGoogleGamesAppId = AppUtil.getAppMeta(activity).getString("com.google.android.gms.games.APP_ID", null);

        // The value "0" is treated the same as a missing app id.
        if (FormatUtil.isEmpty(mGoogleGamesAppId) || mGoogleGamesAppId.equals("0")) {

            LogUtil.debug("GoogleGamesHelper -> checkState():resultCode = " + RESULT_INIT_GOOOGLE_GAMES_WITHOUT_APPID);
            checkState = false;

        } else {

            LogUtil.debug("GoogleGamesHelper -> checkState():resultCode = " + RESULT_INIT_GOOOGLE_GAMES_SUCCESS);

            // The activity has to be stored before initAchievement, because the client builder and
            // the achievements screen both use it.
            mActivity = activity;
            checkState = true;

            initAchievement();
        }
    }

    public boolean isReady() {

        return checkState;
    }

    /**
     * The result for request code 5001 does not reach the switch in onActivityResult, which
     * matches only 9001.
     */
    public void openAchievement() {

        if (isReady() && isInitAchievementOK && isSignInAchievement() && mActivity != null)
            mActivity.startActivityForResult(Games.Achievements.getAchievementsIntent(mGoogleApiClient), 5001);
    }

    public void unlockAchievement(String achievementId) {

        if (isReady() && isInitAchievementOK && isSignInAchievement())
            Games.Achievements.unlock(mGoogleApiClient, achievementId);
    }

    public void incrementAchievement(String achievementId, int step) {

        if (isReady() && isInitAchievementOK && isSignInAchievement())
            Games.Achievements.increment(mGoogleApiClient, achievementId, step);
    }

    /**
     * connect is asynchronous, so isSignInAchievement stays false until the connection completes
     * and onConnected is called.
     */
    public void signInAchievement() {

        if (isReady() && isInitAchievementOK && mGoogleApiClient != null && !mGoogleApiClient.isConnected())
            mGoogleApiClient.connect();
    }

    public void disconnectAchievement() {

        if (isReady() && isInitAchievementOK && isSignInAchievement())
            mGoogleApiClient.disconnect();
    }

    public void signOutAchievement() {

        if (isReady() && isInitAchievementOK && isSignInAchievement()) {

            // Games.signOut needs a connected client, which is why the disconnect comes after it.
            Games.signOut(mGoogleApiClient);
            mGoogleApiClient.disconnect();
        }
    }

    /**
     * The null check means the client is built at most once; later calls do nothing, and calls
     * made before a successful checkState do nothing too.
     */
    public void initAchievement() {

        if (isReady() && mGoogleApiClient == null) {

            mGoogleApiClient = new GoogleApiClient.Builder(mActivity)
                    .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {

                        @Override
                        public void onConnectionSuspended(int cause) {

                            LogUtil.debug("ConnectionCallbacks -> onConnectionSuspended()");
                            // A suspended connection is reconnected immediately, with no delay or
                            // limit on retries.
                            mGoogleApiClient.connect();
                        }

                        @Override
                        public void onConnected(Bundle connectionHint) {

                            Player player = Games.Players.getCurrentPlayer(mGoogleApiClient);
                            String displayName;

                            if (player == null)
                                displayName = "null";
                            else
                                displayName = player.getDisplayName();

                            LogUtil.debug("ConnectionCallbacks -> onConnected():displayName = " + displayName);
                        }
                    })
                    .addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {

                        @Override
                        public void onConnectionFailed(ConnectionResult connectionResult) {

                            LogUtil.debug("ConnectionCallbacks -> onConnectionFailed():errCode = " + connectionResult.getErrorCode());
                            LogUtil.debug("ConnectionCallbacks -> onConnectionFailed():errMessage = " + connectionResult.getErrorMessage());

                            if (!BaseGameUtils.resolveConnectionFailure(mActivity, mGoogleApiClient, connectionResult, 9001, 0)) {

                            }
                        }
                    })
                    .addApi(Games.API).addScope(Games.SCOPE_GAMES)
                    .build();

            isInitAchievementOK = true;
        }
    }

    public boolean isInitAchievement() {

        return isInitAchievementOK;
    }

    public boolean isSignInAchievement() {

        return mGoogleApiClient != null && mGoogleApiClient.isConnected();
    }
}
