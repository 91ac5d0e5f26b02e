// Stand-in for the Twitter posting SDK's OnTwitterPostListener.
package com.twitter;

public interface OnTwitterPostListener {
    void onPost(int state, String errStr);
}
