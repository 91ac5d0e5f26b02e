/*
 * Shows the agreement text from SdkConfig in a scrolling TextView on the egls_agp_agreement_layout
 * layout, closed by its cross button. initViews binds the views and initData reads whether the
 * root background should be hidden. changeUI then uses both, so it relies on those hooks having
 * run before it.
 */
package com.norlavex.platform.account;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.ConstraintSet;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlavex.platform.R;
import com.norlavex.platform.components.EglsBaseActivity;
import com.norlavex.platform.components.SdkConfig;

public class EglsAgreementActivity extends EglsBaseActivity implements View.OnClickListener {
    /**根布局**/
    private ConstraintLayout clAgreementRoot;
    /**边框布局**/
    private ImageView ivAgreementFrame;
    /**关闭按钮**/
    private ImageButton ibAgreementClose;
    /**协议内容**/
    private TextView tvAgreementContent;
    /**约束布局**/
    private ConstraintSet rootConstraintSet = new ConstraintSet();
    /**是否隐藏根布局背景**/
    private boolean isHideRootBg = false;

    @Override
    protected void changeUI(View view) {
        // With the flag false the layout's own background is left as it is; only a true extra
        // makes the root transparent.
        if (isHideRootBg){
            clAgreementRoot.setBackgroundColor(Color.TRANSPARENT);
        }
        // The text is read from SdkConfig.agreementText at this point, so later changes to it are
        // not shown.
        tvAgreementContent.setText(SdkConfig.agreementText);
        tvAgreementContent.setMovementMethod(ScrollingMovementMethod.getInstance());
    }

    @Override
    protected void handleResultFromPlatform(int state, int requestAction, int responseAction, String message) {

    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        // The key is "isHideRootBG" with a capital BG, unlike the field name; a missing extra or a
        // differently spelled key gives false.
        isHideRootBg = intent.getBooleanExtra("isHideRootBG",false);
    }

    @Override
    protected void initViews() {
        // setContentView must come before the findViewById calls, which find nothing until the
        // layout is inflated.
        setContentView(R.layout.egls_agp_agreement_layout);
        clAgreementRoot = findViewById(R.id.cl_agreement_root);
        ivAgreementFrame = findViewById(R.id.iv_agreement_frame);
        ibAgreementClose = findViewById(R.id.ib_agreement_close);
        ibAgreementClose.setOnClickListener(this);
        tvAgreementContent = findViewById(R.id.tv_agreement_content);
    }

    @Override
    public void onClick(View v) {
        // View does not override equals, so this is an identity check against the close button,
        // the only view this class registers the listener on.
        if (v.equals(ibAgreementClose)){
            // The isBack flag is ignored, since onPressCross() always just finishes.
            onPressCross(false);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onPressCross(boolean isBack) {
        finish();
    }
}
