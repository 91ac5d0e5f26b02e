// Stand-in for Google Play services' GoogleApiClient: connecting succeeds (the test player is
// signed in) when an api was added, and fails otherwise. Answers arrive on the main looper.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {
    private final List<ConnectionCallbacks> callbacks;
    private final List<OnConnectionFailedListener> failedListeners;
    private final List<Api> apis;
    private boolean connected = false;

    private GoogleApiClient(Builder b) {
        callbacks = b.callbacks;
        failedListeners = b.failedListeners;
        apis = b.apis;
    }

    public void connect() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (apis.isEmpty()) {
                    for (OnConnectionFailedListener l : failedListeners) {
                        l.onConnectionFailed(new ConnectionResult(17, "API_UNAVAILABLE"));
                    }
                    return;
                }
                connected = true;
                System.out.println("[GoogleApiClient] connected to " + apis);
                for (ConnectionCallbacks c : callbacks) {
                    c.onConnected(null);
                }
            }
        });
    }

    public void disconnect() {
        connected = false;
    }

    public boolean isConnected() {
        return connected;
    }

    public interface ConnectionCallbacks {
        void onConnected(android.os.Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static final class Builder {
        private final List<ConnectionCallbacks> callbacks = new ArrayList<ConnectionCallbacks>();
        private final List<OnConnectionFailedListener> failedListeners = new ArrayList<OnConnectionFailedListener>();
        private final List<Api> apis = new ArrayList<Api>();

        public Builder(Context context) {
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks c) {
            callbacks.add(c);
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener l) {
            failedListeners.add(l);
            return this;
        }

        public Builder addApi(Api api) {
            apis.add(api);
            return this;
        }

        /**
         * The scope is dropped here, unlike Play services, where each added scope is asked for at
         * sign-in.
         */
        public Builder addScope(Scope scope) {
            return this;
        }

        /**
         * A builder with no api is built here, unlike Play services, whose build() rejects it;
         * this stub reports the failure later, from connect.
         */
        public GoogleApiClient build() {
            return new GoogleApiClient(this);
        }
    }
}
