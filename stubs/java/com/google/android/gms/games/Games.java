// Stand-in for Google Play Games' Games entry points: the signed-in player is one test player;
// achievement unlocks and increments are kept per client and printed.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;

import java.util.HashMap;
import java.util.Map;

public final class Games {
    public static final String TEST_PLAYER_NAME = "Test Player";

    public static final Api API = new Api("Games.API");
    public static final Scope SCOPE_GAMES = new Scope("https://www.googleapis.com/auth/games");

    public static void signOut(GoogleApiClient client) {
        System.out.println("[Games] signed out");
    }

    public static final class Achievements {
        private static final Map<String, Integer> steps = new HashMap<String, Integer>();

        public static Intent getAchievementsIntent(GoogleApiClient client) {
            return new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS");
        }

        /**
         * An unconnected client is skipped silently here, whereas Play Games throws
         * IllegalStateException.
         */
        public static void unlock(GoogleApiClient client, String id) {
            if (client.isConnected()) {
                System.out.println("[Games] achievement unlocked " + id);
            }
        }

        /**
         * Steps add up without limit in this stub; Play Games stops at the achievement's total
         * steps.
         */
        public static void increment(GoogleApiClient client, String id, int numSteps) {
            if (client.isConnected()) {
                Integer n = steps.get(id);
                steps.put(id, (n == null ? 0 : n) + numSteps);
                System.out.println("[Games] achievement " + id + " at " + steps.get(id) + " steps");
            }
        }
    }

    public static final class Players {
        public static Player getCurrentPlayer(GoogleApiClient client) {
            return client.isConnected() ? new Player(TEST_PLAYER_NAME) : null;
        }
    }
}
