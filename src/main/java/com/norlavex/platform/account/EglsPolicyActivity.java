/*
 * Shows SdkConfig.policyText as scrollable read-only text on a screen whose only control is a
 * close button. The close button and the back key both reach onPressCross, which just finishes the
 * activity.
 */
package com.norlavex.platform.account;

import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.norlavex.platform.R;
import com.norlavex.platform.components.EglsBaseActivity;
import com.norlavex.platform.components.SdkConfig;

/**
 * Read-only screen showing SdkConfig.policyText, the same text the KR policy pane on the
 * agreement screen shows.
 */
public class EglsPolicyActivity extends EglsBaseActivity implements View.OnClickListener {

    private ImageButton ibPolicyClose;
    private TextView tvPolicyContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.egls_agp_policy_layout);

        ibPolicyClose = findViewById(R.id.ib_policy_close);
        // The close listener is set here in initViews, not in changeUI.
        ibPolicyClose.setOnClickListener(this);
        tvPolicyContent = findViewById(R.id.tv_policy_content);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void changeUI(View view) {
        // The text is read from SdkConfig each time changeUI runs, so it shows the policy text
        // held at that moment.
        tvPolicyContent.setText(SdkConfig.policyText);
        tvPolicyContent.setMovementMethod(ScrollingMovementMethod.getInstance());
    }

    @Override
    protected void handleResultFromPlatform(int state, int requestAction, int responseAction, String message) {

    }

    @Override
    protected void onPressCross(boolean isBack) {
        // isBack is ignored, so the back key and the close button both finish the screen.
        finish();
    }

    @Override
    public void onClick(View view) {
        if (view.equals(ibPolicyClose)) {
            onPressCross(false);
        }
    }
}
