// Stand-in for the Weibo app's share screen that WbShareHandler opens: it posts the message and
// answers errCode 0 (done). Needs a manifest entry.
package com.sina.weibo.sdk.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class WbShareActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        System.out.println("[Weibo] shared " + getIntent().getStringExtra("message"));
        setResult(RESULT_OK, new Intent().putExtra("errCode", 0));
        finish();
    }
}
