/*
 * Concrete loading binding whose layout includes a second layout, bound by its own
 * LostConnectionBinding. mapBindings fills a 5-slot array: slot 0 holds the RelativeLayout root,
 * slot 1 the included binding and slots 2 to 4 the views in the id table. invalidateAll,
 * executeBindings and hasPendingBindings each also act on the included binding, so the child is
 * invalidated, run and checked together with this one.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.gosu.karaoke.download.free.offline.music.R;

public class LoadingBindingImpl extends LoadingBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(5);
        // Declares that the view in slot 0 holds one include, which mapBindings turns into a child
        // binding stored in slot 1 using the given layout resource.
        sIncludes.setIncludes(0
            , new String[]{"layout_lost_connection"}
            , new int[]{1}
            , new int[]{R.layout.layout_lost_connection});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.myLoading, 2);
        sViewsWithIds.put(R.id.progress_view, 3);
        sViewsWithIds.put(R.id.mytextViewLoading, 4);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    @NonNull
    private final app.databinding.LostConnectionBinding includedLayout;

    public LoadingBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private LoadingBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Here rootLayout receives the myLoading LinearLayout from slot 2, not the real root; the
        // real root is the RelativeLayout kept in mboundView0.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.TextView) bindings[4]
            , (android.widget.ProgressBar) bindings[3]
            );
        // Must be assigned before the invalidateAll call at the end of the constructor, because
        // that call dereferences includedLayout; setContainedBinding then routes the child's
        // rebind requests through this binding.
        this.includedLayout = (app.databinding.LostConnectionBinding) bindings[1];
        setContainedBinding(this.includedLayout);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);

        setRootTag(root);
        invalidateAll();
    }

    /**
     * Invalidates any pending data-bound expressions, including those of the
     * included layout, and requests a rebind.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 1;
        }
        includedLayout.invalidateAll();
        requestRebind();
    }


    // dirty flag
    private  long mDirtyFlags = -1L;

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
        executeBindingsOn(includedLayout);
    }
    /**
     * Indicates whether data-bound expressions are pending here or in the included layout.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (includedLayout.hasPendingBindings()) {
            return true;
        }
        return false;
    }
}
