/*
 * Concrete binding for the native-ads screen: mapBindings fills a 4-slot array, with slot 0
 * holding the root LinearLayout and slots 1 to 3 the app bar, toolbar and ad layout from the id
 * table, and the private constructor casts those slots into the superclass fields. There are no
 * expressions to evaluate, so the dirty flag alone tracks whether a binding pass is pending.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.gosu.karaoke.download.free.offline.music.R;

public class NativeAdsBindingImpl extends NativeAdsBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.appbar, 1);
        sViewsWithIds.put(R.id.toolbar, 2);
        sViewsWithIds.put(R.id.myNativeAdsLayout, 3);
    }
    // views
    @NonNull
    private final LinearLayout rootLayout;

    public NativeAdsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private NativeAdsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Casts follow the superclass parameter order, not slot order: slot 3 (the ad layout)
        // comes before slot 2 (the toolbar).
        super(bindingComponent, root, 0
            , (com.google.android.material.appbar.AppBarLayout) bindings[1]
            , (smarttools.bananaone.ui.widget.medium.NativeAdsLayout) bindings[3]
            , (androidx.appcompat.widget.Toolbar) bindings[2]
            );
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);

        setRootTag(root);
        invalidateAll();
    }

    /**
     * Invalidates any pending data-bound expressions and requests a rebind.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This sets 2 where the other bindings set 1; hasPendingBindings only tests for
                // non-zero, so the effect is the same.
                mDirtyFlags = 2;
        }
        requestRebind();
    }


    // dirty flag
    private  long mDirtyFlags = -1L;

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    /**
     * Indicates whether data-bound expressions are pending.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
}
