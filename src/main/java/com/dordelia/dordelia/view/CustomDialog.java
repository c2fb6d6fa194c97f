package com.dordelia.dordelia.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.dordelia.dordelia.R;

/**
 * Message dialog with a title, a message, a confirm button and a cancel button that closes it.
 * Its views exist as soon as the Builder has created it, so callers can change them before show().
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private Context context;
        private String title;
        private String message;
        private String positiveButtonText;
        private DialogInterface.OnClickListener positiveButtonClickListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveButton(String positiveButtonText, DialogInterface.OnClickListener listener) {
            this.positiveButtonText = positiveButtonText;
            this.positiveButtonClickListener = listener;
            return this;
        }

        /**
         * The confirm button hands the dialog to the listener, which decides whether to dismiss it.
         */
        public CustomDialog create() {
            final CustomDialog dialog = new CustomDialog(context);
            final DialogInterface.OnClickListener listener = positiveButtonClickListener;
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.custom_dialog);
            ((TextView) dialog.findViewById(R.id.title)).setText(title);
            ((TextView) dialog.findViewById(R.id.message)).setText(message);
            TextView confirm = (TextView) dialog.findViewById(R.id.confirm_btn);
            confirm.setText(positiveButtonText);
            confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                }
            });
            dialog.findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            return dialog;
        }
    }
}
