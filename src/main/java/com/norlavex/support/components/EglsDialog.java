/*
 * Custom-themed dialog assembled by a nested builder. The builder's setters only record the title,
 * the message or content view, button labels with their listeners, and the cancel flags. create()
 * then turns that record into a dialog by inflating one layout and wiring it up. The dialog keeps
 * a handle on its message view so setMessage can change the text after creation. Button views are
 * held in static fields, so each create() replaces the references for every dialog of this class.
 */
package com.norlavex.support.components;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norlavex.support.R;

public class EglsDialog extends Dialog {

    /**
     * Assigned only by create() when the builder had a message; otherwise it stays null and both
     * setMessage overloads do nothing.
     */
    private TextView tvMessage = null;
    private static Button btnPositive = null;
    private static Button btnNegative = null;

    public EglsDialog(Context context) {
        super(context);
    }

    public EglsDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * The int is a string resource id handed to TextView.setText(int), so it is looked up as a
     * string resource when called.
     */
    public void setMessage(int id) {
        if (tvMessage != null) {
            tvMessage.setText(id);
        }
    }

    public void setMessage(String message) {
        if (tvMessage != null) {
            tvMessage.setText(message);
        }
    }

    public static class Builder {

        private Context context;
        private String title;
        private String message;
        private String positiveButtonText;
        private String negativeButtonText;
        private View contentView;
        private DialogInterface.OnClickListener positiveButtonClickListener;
        private DialogInterface.OnClickListener negativeButtonClickListener;
        /**
         * Both default to false, so a created dialog ignores the back key and outside touches
         * unless the caller turns them on.
         */
        private boolean isCancelable = false;
        private boolean isCanceledOnTouchOutside = false;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * Resource-id overloads resolve text through context.getString immediately, so an unknown
         * id throws Resources.NotFoundException here rather than in create().
         */
        public Builder setMessage(int message) {
            this.message = context.getString(message);
            return this;
        }

        public Builder setTitle(int title) {
            this.title = context.getString(title);
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setContentView(View v) {
            this.contentView = v;
            return this;
        }

        public Builder setPositiveButton(int positiveButtonText, DialogInterface.OnClickListener listener) {
            this.positiveButtonText = context.getString(positiveButtonText);
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setPositiveButton(String positiveButtonText, DialogInterface.OnClickListener listener) {
            this.positiveButtonText = positiveButtonText;
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(int negativeButtonText, DialogInterface.OnClickListener listener) {
            this.negativeButtonText = context.getString(negativeButtonText);
            this.negativeButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(String negativeButtonText, DialogInterface.OnClickListener listener) {
            this.negativeButtonText = negativeButtonText;
            this.negativeButtonClickListener = listener;
            return this;
        }

        /**
         * Unlike the other setters these return void and cannot be chained; they only take effect
         * if called before create().
         */
        public void setCancelable(boolean flag) {
            this.isCancelable = flag;
        }

        public void setCanceledOnTouchOutside(boolean flag) {
            this.isCanceledOnTouchOutside = flag;
        }

        /**
         * Inflation uses the builder's context with the EglsTheme_Dialog style. Views are found by
         * id, so the layout must provide the title and both button views, plus message or content
         * when those are used.
         */
        public EglsDialog create() {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final EglsDialog agpDialog = new EglsDialog(context, R.style.EglsTheme_Dialog);
            View layout = inflater.inflate(R.layout.egls_support_dialog_layout, null);
            agpDialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            ((TextView) layout.findViewById(R.id.title)).setText(title);

            // set the confirm button
            btnPositive = ((Button) layout.findViewById(R.id.positiveButton));
            // A null label leaves the text the layout already defines.
            if (positiveButtonText != null) {
                btnPositive.setText(positiveButtonText);
            }
            // A button without a listener is hidden even if a label was given. A click only calls
            // the listener with the dialog and BUTTON_POSITIVE and does not dismiss, so the
            // listener has to close the dialog itself.
            if (positiveButtonClickListener != null) {
                btnPositive.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        positiveButtonClickListener.onClick(agpDialog, DialogInterface.BUTTON_POSITIVE);
                    }
                });
            } else {
                btnPositive.setVisibility(View.GONE);
            }
            // set the cancel button
            btnNegative = ((Button) layout.findViewById(R.id.negativeButton));
            if (negativeButtonText != null) {
                btnNegative.setText(negativeButtonText);
            }
            // Same rule as the positive button: no listener hides it, and the listener gets
            // BUTTON_NEGATIVE without the dialog being dismissed.
            if (negativeButtonClickListener != null) {
                btnNegative.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        negativeButtonClickListener.onClick(agpDialog, DialogInterface.BUTTON_NEGATIVE);
                    }
                });
            } else {
                btnNegative.setVisibility(View.GONE);
            }
            // set the content message
            if (message != null) {
                // A message takes precedence: when both a message and a content view are set, the
                // content view is ignored. The message view scrolls when its text overflows.
                agpDialog.tvMessage = (TextView) layout.findViewById(R.id.message);
                agpDialog.tvMessage.setMovementMethod(ScrollingMovementMethod.getInstance());
                agpDialog.tvMessage.setText(message);
            } else if (contentView != null) {
                ((LinearLayout) layout.findViewById(R.id.content)).removeAllViews();
                ((LinearLayout) layout.findViewById(R.id.content)).addView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            // Flags are applied before the layout is set as content, and the returned dialog is
            // not yet shown.
            agpDialog.setCancelable(this.isCancelable);
            agpDialog.setCanceledOnTouchOutside(this.isCanceledOnTouchOutside);
            agpDialog.setContentView(layout);
            return agpDialog;
        }
    }
}
