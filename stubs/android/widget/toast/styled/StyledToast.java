// Stand-in for the styled toast library the app used (no registry serves it): a toast whose text
// is marked with the colour of its kind (error red, info blue, success green, warning orange).
package widget.toast.styled;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.widget.Toast;

public class StyledToast {
    private static final int ERROR = 0xFFD32F2F;
    private static final int INFO = 0xFF1976D2;
    private static final int SUCCESS = 0xFF388E3C;
    private static final int WARNING = 0xFFF57C00;

    public static Toast makeText(Context context, int message, int duration) {
        return Toast.makeText(context, message, duration);
    }

    public static Toast error(Context context, int message, int duration) {
        return styled(context, context.getString(message), duration, ERROR);
    }

    public static Toast info(Context context, int message, int duration) {
        return styled(context, context.getString(message), duration, INFO);
    }

    public static Toast success(Context context, int message, int duration) {
        return styled(context, context.getString(message), duration, SUCCESS);
    }

    public static Toast success(Context context, CharSequence message, int duration) {
        return styled(context, message, duration, SUCCESS);
    }

    public static Toast warning(Context context, int message, int duration) {
        return styled(context, context.getString(message), duration, WARNING);
    }

    private static Toast styled(Context context, CharSequence message, int duration, int color) {
        SpannableString text = new SpannableString(message);
        text.setSpan(new BackgroundColorSpan(color), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.setSpan(new ForegroundColorSpan(Color.WHITE), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return Toast.makeText(context, text, duration);
    }
}
