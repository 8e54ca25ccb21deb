// Stand-in for the permission callback of the maker's in-house SDK: told whether the permissions
// asked for are held.
package sdk.core.permission.callback;

public interface PermissionResultCallback {
    void onResult(boolean granted);
}
