package com.norlavex.support.interfaces;

/**
 * Video player status: -2 skip, -1 release, 0 prepare, 1 start, 2 pause, 3 resume, 4 stop,
 * 5 completed.
 */
public interface OnVideoPlayListener {

    void onStatus(int status);

}
