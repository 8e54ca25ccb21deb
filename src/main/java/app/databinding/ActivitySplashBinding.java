/*
 * Binds the splash screen, exposes its progress views and retry button, and switches between them
 * from one isLoading flag. setIsLoading sets dirty bit 0x1 and requests a rebind, while
 * invalidateAll sets 0x2. executeBindings clears the bits under the lock and, if either bit was
 * set, shows exactly one of the loading layout and the retry button.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.gosu.karaoke.download.free.offline.music.R;

/**
 * Binding of activity_splash: the load progress and the retry button.
 */
public class ActivitySplashBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // The four ids fill slots 1 to 4, and slot 0 is the root layout, the only view whose tag
        // is cleared.
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.myLayoutLoding, 1);
        sViewsWithIds.put(R.id.myProgressBar, 2);
        sViewsWithIds.put(R.id.myTextViewProgress, 3);
        sViewsWithIds.put(R.id.myButtonRetry, 4);
    }
    @NonNull
    public final android.widget.Button myButtonRetry;
    @NonNull
    public final android.widget.LinearLayout myLayoutLoding;
    @NonNull
    public final android.widget.ProgressBar myProgressBar;
    @NonNull
    public final android.widget.TextView myTextViewProgress;
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    // variables
    private boolean mIsLoading;

    public ActivitySplashBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Five slots: the root plus the four views mapped by id.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private ActivitySplashBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.myButtonRetry = (android.widget.Button) bindings[4];
        this.myLayoutLoding = (android.widget.LinearLayout) bindings[1];
        this.myProgressBar = (android.widget.ProgressBar) bindings[2];
        this.myTextViewProgress = (android.widget.TextView) bindings[3];
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // The full-refresh bit makes the first pass apply the default isLoading of false,
                // so the retry button shows and the loading layout stays gone until
                // setIsLoading(true).
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public void setIsLoading(boolean IsLoading) {
        this.mIsLoading = IsLoading;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        requestRebind();
    }

    /**
     * Returns the last value passed to setIsLoading, even before a rebind has applied it to the
     * views.
     */
    public boolean getIsLoading() {
        return mIsLoading;
    }

    // dirty flag
    private  long mDirtyFlags = -1L;
    /* flag mapping
        flag 0 (0x1L): isLoading
        flag 1 (0x2L): null
    flag mapping end*/

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The field is read once, so both visibility calls below see the same value.
        boolean isLoading = mIsLoading;
        // Worked example: setIsLoading(true) followed by a pass with bit 0x1 makes the loading
        // layout VISIBLE and the retry button GONE; setIsLoading(false) swaps the two.
        if ((dirtyFlags & 0x3L) != 0) {
            // While loading the progress shows; otherwise the retry button does.
            this.myLayoutLoding.setVisibility(isLoading ? View.VISIBLE : View.GONE);
            this.myButtonRetry.setVisibility(isLoading ? View.GONE : View.VISIBLE);
        }
    }
}
