// Stand-in for the Facebook Android SDK's ProfileTracker: tells started trackers of profile changes.
package com.facebook;

import java.util.ArrayList;
import java.util.List;

/**
 * Trackers start only on startTracking here; the SDK's constructor already starts tracking.
 */
public abstract class ProfileTracker {
    private static final List<ProfileTracker> tracking = new ArrayList<ProfileTracker>();

    protected abstract void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile);

    public void startTracking() {
        synchronized (tracking) {
            if (!tracking.contains(this)) {
                tracking.add(this);
            }
        }
    }

    public void stopTracking() {
        synchronized (tracking) {
            tracking.remove(this);
        }
    }

    static void notifyChanged(Profile oldProfile, Profile newProfile) {
        List<ProfileTracker> copy;
        synchronized (tracking) {
            copy = new ArrayList<ProfileTracker>(tracking);
        }
        for (ProfileTracker t : copy) {
            t.onCurrentProfileChanged(oldProfile, newProfile);
        }
    }
}
