// Stand-in for the one-line message helper of the maker's in-house library: shows a short toast.
package lib.core.message;

import android.content.Context;
import android.widget.Toast;

public class MessageHelper {
    private final Context context;

    private MessageHelper(Context context) {
        this.context = context;
    }

    public static MessageHelper with(Context context) {
        return new MessageHelper(context);
    }

    public void show(String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
