/*
 * Shows the terms-acceptance screen and records the player's choice in the static
 * SdkConfig.agreementAccepted and SdkConfig.policyAccepted flags. changeUI picks one of two
 * layouts from EglsBase.isKRPublishment() and SdkConfig.crSignInEnabled, using the views that
 * initViews looked up. onPressCross, refreshAgreement and refreshOperationPolicy each re-read the
 * same condition instead of storing it. Acceptance ends in goIndex, which opens
 * EglsSignInActivity, reports true to the SDK action handler and finishes. Closing or disagreeing
 * goes through onPressCross, which reports false.
 */
package com.norlavex.platform.account;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.Group;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.norlavex.platform.R;
import com.norlavex.platform.components.EglsBaseActivity;
import com.norlavex.platform.components.SdkConfig;
import com.norlavex.support.components.EglsBase;
import com.norlavex.support.components.EglsTester;
import com.norlavex.support.components.EglsTracker;

/**
 * Agreement screen with two alternative layouts in one view. The global group has Agree and
 * Disagree buttons. The KR group has two toggle image buttons, one for the agreement and one for
 * the operation policy. The KR group is shown whenever KR publishing is on or
 * SdkConfig.crSignInEnabled is set.
 */
public class EglsCheckRulesActivity extends EglsBaseActivity implements View.OnClickListener {

    //全球版
    private ImageButton ibCheckRulesClose;
    private TextView tvCheckRulesAgreement;
    private Button btnCheckRulesDisagree;
    private Button btnCheckRulesAgree;
    /**
     * ConstraintLayout group for the global widgets, so one setVisibility call shows them
     * together.
     */
    private Group gCheckRules;

    //韩区版
    private ImageButton ibCheckRulesAgreementKR;
    private TextView tvCheckRulesAgreementKR;
    private ImageButton ibCheckRulesPolicyKR;
    private TextView tvCheckRulesPolicyKR;
    private TextView tvCheckRulesFooterKR;
    /**
     * ConstraintLayout group for the KR widgets, shown as a unit the same way.
     */
    private Group gCheckRulesKR;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initViews() {
        // One layout holds both groups, and changeUI later makes one of them VISIBLE.
        setContentView(R.layout.egls_agp_checkrules_layout);
        ibCheckRulesClose = findViewById(R.id.ib_checkrules_close);
        gCheckRules = findViewById(R.id.g_checkrules);
        tvCheckRulesAgreement = findViewById(R.id.tv_checkrules_agreement);
        btnCheckRulesDisagree = findViewById(R.id.btn_checkrules_disagree);
        btnCheckRulesAgree = findViewById(R.id.btn_checkrules_agree);

        gCheckRulesKR = findViewById(R.id.g_checkrules_kr);
        ibCheckRulesAgreementKR = findViewById(R.id.ib_checkrules_agreement_kr);
        tvCheckRulesAgreementKR = findViewById(R.id.tv_checkrules_agreement_kr);
        ibCheckRulesPolicyKR = findViewById(R.id.ib_checkrules_policy_kr);
        tvCheckRulesPolicyKR = findViewById(R.id.tv_checkrules_policy_kr);
        tvCheckRulesFooterKR = findViewById(R.id.tv_checkrules_footer_kr);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void changeUI(View view) {
        // The close button is wired in both layouts, so it works whichever group is shown.
        ibCheckRulesClose.setOnClickListener(this);
        boolean isKRPublish = EglsBase.isKRPublishment();

        // Global layout only when both flags are off. For example, KR publishing false with
        // crSignInEnabled true still takes the else branch and shows the KR group.
        if (!isKRPublish && !SdkConfig.crSignInEnabled) {
            gCheckRules.setVisibility(View.VISIBLE);
            tvCheckRulesAgreement.setText(SdkConfig.agreementText);
            // ScrollingMovementMethod lets the TextView scroll long agreement text by itself,
            // without an enclosing ScrollView.
            tvCheckRulesAgreement.setMovementMethod(ScrollingMovementMethod.getInstance());
            btnCheckRulesDisagree.setOnClickListener(this);
            btnCheckRulesAgree.setOnClickListener(this);
        } else {
            gCheckRulesKR.setVisibility(View.VISIBLE);
            ibCheckRulesAgreementKR.setOnClickListener(this);
            tvCheckRulesAgreementKR.setText(SdkConfig.agreementText);
            tvCheckRulesAgreementKR.setMovementMethod(ScrollingMovementMethod.getInstance());
            ibCheckRulesPolicyKR.setOnClickListener(this);
            tvCheckRulesPolicyKR.setText(SdkConfig.policyText);
            tvCheckRulesPolicyKR.setMovementMethod(ScrollingMovementMethod.getInstance());

            // The footer appears only when the KR group was reached through KR publishing alone,
            // with crSignInEnabled false.
            if (SdkConfig.crSignInEnabled) {
                tvCheckRulesFooterKR.setVisibility(View.GONE);
            } else {
                tvCheckRulesFooterKR.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void handleResultFromPlatform(int state, int requestAction, int responseAction, String message) {

    }

    @Override
    protected void onPressCross(boolean isBack) {
        boolean isKRPublish = EglsBase.isKRPublishment();

        // On the KR layout a half-completed choice is not kept. For example, agreement true with
        // policy false resets both to false. The global layout's flag is left as it is.
        if ((isKRPublish || SdkConfig.crSignInEnabled)
                && (!SdkConfig.agreementAccepted || !SdkConfig.policyAccepted)
            ) {
            SdkConfig.agreementAccepted = false;
            SdkConfig.policyAccepted = false;
        }

        // The back key only resets the flags. The agreement handler is not called and the
        // activity stays open.
        if (!isBack) {
            // The SDK action handler is optional, so it is only called after checking that one
            // exists.
            if (EglsBase.isHaveSDKActionHandler()) {
                EglsBase.getSDKActionHandler().onHandleAgreement(false);
            }
            finish();
        }
    }

    /**
     * Re-applies SdkConfig.agreementText to whichever layout's text view is in use. The null check
     * skips the update when the views have not been looked up yet.
     */
    public void refreshAgreement() {
        boolean isKRPublish = EglsBase.isKRPublishment();

        if (!isKRPublish && !SdkConfig.crSignInEnabled) {
            if (tvCheckRulesAgreement != null) {
                EglsTester.printDebug("EglsCheckRulesActivity -> refreshAgreement()");
                tvCheckRulesAgreement.setText(SdkConfig.agreementText);
            }
        } else {
            if (tvCheckRulesAgreementKR != null) {
                EglsTester.printDebug("EglsCheckRulesActivity -> refreshAgreement()");
                tvCheckRulesAgreementKR.setText(SdkConfig.agreementText);
            }
        }
    }

    /**
     * Only the KR layout has a policy pane, so on the global layout this does nothing.
     */
    public void refreshOperationPolicy() {
        boolean isKRPublish = EglsBase.isKRPublishment();

        if (isKRPublish || SdkConfig.crSignInEnabled) {
            if (tvCheckRulesPolicyKR != null) {
                EglsTester.printDebug("EglsCheckRulesActivity -> refreshOperationPolicy()");
                tvCheckRulesPolicyKR.setText(SdkConfig.policyText);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Dispatches on view identity. Only the widgets that changeUI registered for the current
        // layout can reach this method.
        if (view.equals(ibCheckRulesClose)) {
            onPressCross(false);
        } else if (view.equals(btnCheckRulesAgree)) {
            // On the global layout, Agree sets SdkConfig.agreementAccepted to true and Disagree sets it to
            // false.
            SdkConfig.agreementAccepted = true;
            goIndex();
        } else if (view.equals(btnCheckRulesDisagree)) {
            SdkConfig.agreementAccepted = false;
            onPressCross(false);
        } else if (view.equals(ibCheckRulesAgreementKR)) {
            // Each tap toggles the flag and swaps the button image to match it.
            if (SdkConfig.agreementAccepted) {
                SdkConfig.agreementAccepted = false;
                ibCheckRulesAgreementKR.setImageResource(R.drawable.kr_74);
            } else {
                SdkConfig.agreementAccepted = true;
                ibCheckRulesAgreementKR.setImageResource(R.drawable.kr_40);
            }

            // Completion is checked after every toggle. For example, with agreement already true,
            // tapping policy from false to true calls goIndex straight away.
            if (SdkConfig.agreementAccepted && SdkConfig.policyAccepted) {
                goIndex();
            }
        } else if (view.equals(ibCheckRulesPolicyKR)) {
            if (SdkConfig.policyAccepted) {
                SdkConfig.policyAccepted = false;
                ibCheckRulesPolicyKR.setImageResource(R.drawable.kr_74);
            } else {
                SdkConfig.policyAccepted = true;
                ibCheckRulesPolicyKR.setImageResource(R.drawable.kr_40);
            }

            // Same completion check as the agreement toggle, so either button can be the one that
            // finishes acceptance.
            if (SdkConfig.agreementAccepted && SdkConfig.policyAccepted) {
                goIndex();
            }
        }
    }

    /**
     * Moves on to the sign-in screen after acceptance.
     */
    private void goIndex() {
        Intent intent = new Intent(EglsCheckRulesActivity.this, EglsSignInActivity.class);
        // The caller's accountType extra is forwarded only while SdkConfig.isBusy() is true, and
        // otherwise the sign-in screen gets none.
        if (SdkConfig.isBusy()) {
            String accountType = getIntent().getStringExtra("accountType");
            intent.putExtra("accountType", accountType);
        }
        startActivity(intent);

        // Logs the agreement as a custom tracker event with no extra parameters.
        EglsTracker.getInstance().trackEventCustom("event_terms_agree", null);

        if (EglsBase.isHaveSDKActionHandler()) {
            EglsBase.getSDKActionHandler().onHandleAgreement(true);
        }
        // The sign-in activity is started before this screen finishes, so the next screen is
        // already queued when the agreement screen goes away.
        finish();
    }
}
