/*
 * Maps the root LinearLayout, a TextView and a SeekBar into three slots. The last two are exposed
 * as public fields that callers set and read themselves. There are no layout variables, so a bind
 * only clears the dirty flag. The invalidateAll call in the constructor leaves one bind pending
 * until then.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.gosu.karaoke.download.free.offline.music.R;

/**
 * Binding of layout_volume: the music volume bar and its value.
 */
public class LayoutVolumeBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // myTextViewVolume takes slot 1 and mySeekBarMusic takes slot 2. Slot 0 is the root, which
        // is why mapBindings is asked for 3 slots.
        sViewsWithIds.put(R.id.myTextViewVolume, 1);
        sViewsWithIds.put(R.id.mySeekBarMusic, 2);
    }
    @NonNull
    public final android.widget.SeekBar mySeekBarMusic;
    @NonNull
    public final android.widget.TextView myTextViewVolume;
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public LayoutVolumeBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private LayoutVolumeBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        // Each cast must match the view class in the layout, or building the binding throws
        // ClassCastException.
        this.mySeekBarMusic = (android.widget.SeekBar) bindings[2];
        this.myTextViewVolume = (android.widget.TextView) bindings[1];
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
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

    // dirty flag
    private  long mDirtyFlags = -1L;

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
