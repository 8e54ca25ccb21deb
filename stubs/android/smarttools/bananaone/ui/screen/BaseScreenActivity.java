// Stand-in for the base screen of the maker's in-house SDK (smarttools "bananaone"): an
// AppCompatActivity that keeps itself as `context`, asks for the storage permissions and reports
// the outcome, and would show an interstitial ad before navigating (no ad SDK here: it goes on at
// once).
package smarttools.bananaone.ui.screen;

import android.Manifest;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import sdk.base.action.callback.ActionCallback;
import sdk.base.util.NetworkUtils;
import sdk.core.permission.callback.PermissionResultCallback;

public class BaseScreenActivity extends AppCompatActivity {
    private static final int STORAGE_PERMISSIONS_REQUEST = 4001;
    private static final String[] STORAGE_PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    protected Context context;
    private PermissionResultCallback permissionCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        context = this;
        super.onCreate(savedInstanceState);
    }

    /**
     * Calls back at once when the storage permissions are held; otherwise asks for them and calls
     * back with the user's answer.
     */
    public void requestStoragePermissions(PermissionResultCallback callback) {
        if (NetworkUtils.hasPermissions(this, STORAGE_PERMISSIONS)) {
            callback.onResult(true);
        } else {
            permissionCallback = callback;
            ActivityCompat.requestPermissions(this, STORAGE_PERMISSIONS, STORAGE_PERMISSIONS_REQUEST);
        }
    }

    public void checkPermission(PermissionResultCallback callback) {
        requestStoragePermissions(callback);
    }

    public void checkPermissions(PermissionResultCallback callback) {
        requestStoragePermissions(callback);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
            @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == STORAGE_PERMISSIONS_REQUEST && permissionCallback != null) {
            PermissionResultCallback callback = permissionCallback;
            permissionCallback = null;
            callback.onResult(NetworkUtils.hasPermissions(this, STORAGE_PERMISSIONS));
        }
    }

    /** No interstitial ad is shown, so the navigation goes on at once. */
    public void beforeNavigate(ActionCallback callback) {
        callback.onDone(true);
    }
}
