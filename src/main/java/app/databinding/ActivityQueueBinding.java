/*
 * Binds the queue screen: mapBindings fills five slots, the toolbar and the list are exposed, and
 * two booleans drive the empty message and the buffering spinner. Each setter sets its own dirty
 * bit and requests a rebind. executeBindings takes and clears the bits under the lock, then
 * updates only the views whose bits are set.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.gosu.karaoke.download.free.offline.music.R;

/**
 * Binding of activity_queue: the queue list, its empty message and the buffering spinner.
 */
public class ActivityQueueBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // There are no included layouts, and slots 0, 3 and 4 are found by their tags, not by id.
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(R.id.recyclerview, 2);
    }
    @NonNull
    public final androidx.recyclerview.widget.RecyclerView recyclerview;
    @NonNull
    public final androidx.appcompat.widget.Toolbar toolbar;
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final android.widget.TextView mboundView3;
    @NonNull
    private final android.widget.ProgressBar mboundView4;
    // variables
    private boolean mIsEmpty;
    private boolean mIsBuffering;

    public ActivityQueueBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private ActivityQueueBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.recyclerview = (androidx.recyclerview.widget.RecyclerView) bindings[2];
        this.toolbar = (androidx.appcompat.widget.Toolbar) bindings[1];
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // mapBindings found these views by their tags, and clearing the tags frees them for other
        // use.
        this.mboundView0.setTag(null);
        this.mboundView3 = (android.widget.TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (android.widget.ProgressBar) bindings[4];
        this.mboundView4.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 is the full-refresh bit, and both masks in executeBindings include it. The
                // first pass therefore applies the default false to both flags and hides both the
                // message and the spinner.
                mDirtyFlags = 0x4L;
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

    public void setIsEmpty(boolean IsEmpty) {
        this.mIsEmpty = IsEmpty;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        requestRebind();
    }

    public void setIsBuffering(boolean IsBuffering) {
        this.mIsBuffering = IsBuffering;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        requestRebind();
    }

    // dirty flag
    private  long mDirtyFlags = -1L;
    /* flag mapping
        flag 0 (0x1L): isEmpty
        flag 1 (0x2L): isBuffering
        flag 2 (0x4L): null
    flag mapping end*/

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // 0x5 is the isEmpty bit plus the full-refresh bit. After only setIsBuffering(true) the
        // bits are 0x2, so this test fails and the message keeps its current visibility.
        if ((dirtyFlags & 0x5L) != 0) {
            this.mboundView3.setVisibility(mIsEmpty ? View.VISIBLE : View.GONE);
        }
        // 0x6 pairs isBuffering with the full-refresh bit in the same way, and GONE, unlike
        // INVISIBLE, gives the spinner's space back to the layout.
        if ((dirtyFlags & 0x6L) != 0) {
            this.mboundView4.setVisibility(mIsBuffering ? View.VISIBLE : View.GONE);
        }
    }
}
