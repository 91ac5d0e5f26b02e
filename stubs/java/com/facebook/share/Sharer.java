// Stand-in for the Facebook Android SDK's Sharer (its share result type).
package com.facebook.share;

public interface Sharer {
    final class Result {
    }
}
