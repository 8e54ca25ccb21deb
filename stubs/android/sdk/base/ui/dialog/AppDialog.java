// Stand-in for the dialog of the maker's in-house SDK: an AppCompat alert dialog with a title, a
// message and up to three buttons, in the given style.
package sdk.base.ui.dialog;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

public class AppDialog {
    private final AlertDialog dialog;

    private AppDialog(AlertDialog dialog) {
        this.dialog = dialog;
    }

    public void show() {
        dialog.show();
    }

    public static class Builder {
        private final Activity activity;
        private int style;
        private String title;
        private String message;
        private String negativeText;
        private String positiveText;
        private String neutralText;
        private DialogInterface.OnClickListener negativeListener;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener neutralListener;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            negativeText = text;
            negativeListener = listener;
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            positiveText = text;
            positiveListener = listener;
            return this;
        }

        public Builder setNeutralButton(String text, DialogInterface.OnClickListener listener) {
            neutralText = text;
            neutralListener = listener;
            return this;
        }

        public Builder setStyle(int style) {
            this.style = style;
            return this;
        }

        public AppDialog build() {
            return new AppDialog(new AlertDialog.Builder(activity, style)
                    .setTitle(title)
                    .setMessage(message)
                    .setNegativeButton(negativeText, negativeListener)
                    .setPositiveButton(positiveText, positiveListener)
                    .setNeutralButton(neutralText, neutralListener)
                    .create());
        }
    }
}
