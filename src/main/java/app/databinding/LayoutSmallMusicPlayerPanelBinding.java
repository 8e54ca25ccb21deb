/*
 * A concrete MiniControlsBinding. mapBindings fills eight slots from the id table, and the private
 * constructor passes seven of them to the base fields and keeps the root. executeBindings pushes
 * the buffering variable into the progress bar. In the dirty flags, bit 0 marks a changed
 * buffering value and bit 1 a full invalidation. Both are set and read under the instance lock.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.gosu.karaoke.download.free.offline.music.R;

public class LayoutSmallMusicPlayerPanelBinding extends MiniControlsBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Some base field names differ from their ids. myLayoutOffsetPanel in slot 2 becomes
        // offsetPanel, myImageButtonPlaying in slot 6 becomes playPauseButton, and
        // myImageButtonQueue in slot 7 becomes queueButton.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.progressBar, 1);
        sViewsWithIds.put(R.id.myLayoutOffsetPanel, 2);
        sViewsWithIds.put(R.id.albumImage, 3);
        sViewsWithIds.put(R.id.titleText, 4);
        sViewsWithIds.put(R.id.artistText, 5);
        sViewsWithIds.put(R.id.myImageButtonPlaying, 6);
        sViewsWithIds.put(R.id.myImageButtonQueue, 7);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public LayoutSmallMusicPlayerPanelBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private LayoutSmallMusicPlayerPanelBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[3]
            , (android.widget.TextView) bindings[5]
            , (android.widget.LinearLayout) bindings[2]
            , (com.altevo.freeofflinekaraoke.ui.widget.playpause.MaterialPlayPauseButton) bindings[6]
            , (android.widget.ProgressBar) bindings[1]
            , (android.widget.ImageButton) bindings[7]
            , (android.widget.TextView) bindings[4]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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

    public void setBuffering(boolean Buffering) {
        // The value is stored before the dirty bit is set, so the bind scheduled by the rebind
        // request reads the new value.
        this.mBuffering = Buffering;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        requestRebind();
    }

    // dirty flag
    private  long mDirtyFlags = -1L;
    /* flag mapping
        flag 0 (0x1L): buffering
        flag 1 (0x2L): null
    flag mapping end*/

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are copied and cleared in one locked step. A setBuffering call that
            // arrives during the bind therefore sets its bit again and gets its own rebind rather
            // than being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean buffering = mBuffering;
        // Mask 0x3 covers both bits. After invalidateAll the flags are 0x2, and after
        // setBuffering(true) they are 0x1. Either way setIndeterminate runs with the current
        // value, which is false until setBuffering is first called.
        if ((dirtyFlags & 0x3L) != 0) {
            this.progressBar.setIndeterminate(buffering);
        }
    }
}
