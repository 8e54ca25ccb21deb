// Stand-in for the file sharer of the maker's in-house toolkit: sends a file to the app the user
// picks, through the app's FileProvider ("<package>.fileprovider", paths in res/xml/file_paths).
package toolkit.base.share.core.sharer;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

import toolkit.base.share.core.type.ShareContentType;

public class FileSharer {
    private final Context context;

    private FileSharer(Context context) {
        this.context = context;
    }

    public static FileSharer with(Context context) {
        return new FileSharer(context);
    }

    public void share(ShareContentType type, String path) {
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(path));
        Intent send = new Intent(Intent.ACTION_SEND)
                .setType(type.mimeType)
                .putExtra(Intent.EXTRA_STREAM, uri)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(send, null).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
