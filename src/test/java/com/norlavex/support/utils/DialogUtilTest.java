/*
 * Opens dialogs through the two-button and one-button forms of DialogUtil.showDialog and through
 * EglsDialog.Builder, then finds their parts by the ids title, message, positiveButton and
 * negativeButton. The record callback logs the button's which value into calls and dismisses the
 * dialog. Tests check the texts, whether the back key closes the dialog according to the
 * cancelable flag, and which callbacks ran.
 */
package com.norlavex.support.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.Spanned;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.norlavex.support.R;
import com.norlavex.support.components.EglsDialog;
import com.norlavex.support.interfaces.OnDialogCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DialogUtilTest {

    /**
     * JUnit makes a new test instance for each test, so this list starts empty in every test.
     */
    private final List<Integer> calls = new ArrayList<>();

    /**
     * The callback dismisses the dialog itself, so the closed-after-click check holds whether or
     * not the button also closes it.
     */
    private OnDialogCallback record() {
        return new OnDialogCallback() {
            @Override
            public void dialogCallBack(DialogInterface dialog, int which) {
                calls.add(which);
                dialog.dismiss();
            }
        };
    }

    @Test
    public void showsTitleMessageAndBothButtonsEachWithItsCallback() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Each pass shows a fresh dialog and clicks one button: the positive on the first pass,
        // the negative on the second, which fixes the order in calls.
        for (int button : new int[]{R.id.positiveButton, R.id.negativeButton}) {
            // The false argument makes the dialog non-cancelable, which the back press below
            // checks.
            DialogUtil.showDialog(activity, "Title", "Message", false, "Yes", record(), "No", record());
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            assertEquals("Title", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
            assertEquals("Message", ((TextView) dialog.findViewById(R.id.message)).getText().toString());
            assertEquals("Yes", ((Button) dialog.findViewById(R.id.positiveButton)).getText().toString());
            assertEquals("No", ((Button) dialog.findViewById(R.id.negativeButton)).getText().toString());
            dialog.onBackPressed();
            assertTrue("not cancelable", dialog.isShowing());
            dialog.findViewById(button).performClick();
            assertFalse(dialog.isShowing());
        }
        assertEquals(2, calls.size());
        assertEquals(DialogInterface.BUTTON_POSITIVE, (int) calls.get(0));
        assertEquals(DialogInterface.BUTTON_NEGATIVE, (int) calls.get(1));
    }

    @Test
    public void oneButtonFormWithoutTextKeepsTheLayoutWordAndCancelableFlagAllowsBack() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // One-button form, cancelable, with a null button text: the button takes the layout's
        // string egls_support_dialog_text_2 and the negative button is hidden.
        DialogUtil.showDialog(activity, "Title", "Message", true, null, record());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.egls_support_dialog_text_2),
                ((Button) dialog.findViewById(R.id.positiveButton)).getText().toString());
        assertEquals(View.GONE, dialog.findViewById(R.id.negativeButton).getVisibility());
        dialog.onBackPressed();
        // Back closes a cancelable dialog without calling the button callback, so calls stays
        // empty.
        assertFalse(dialog.isShowing());
        assertTrue(calls.isEmpty());
    }

    @Test
    public void aStyledStringResourceIsTakenAsText() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // a framework string with a bold part
        int styled = activity.getResources().getIdentifier("sms_short_code_details", "string", "android");
        assertTrue(activity.getText(styled) instanceof Spanned);
        Dialog dialog = new EglsDialog.Builder(activity).setTitle(styled).setMessage(styled)
                .setPositiveButton(styled, null).setNegativeButton(styled, null).create();
        // Compared with getString, since toString on the shown text drops the bold spans of the
        // Spanned resource.
        assertEquals(activity.getString(styled), ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        assertEquals(activity.getString(styled), ((TextView) dialog.findViewById(R.id.message)).getText().toString());
    }
}
