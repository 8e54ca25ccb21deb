/*
 * Binds the home screen's views and drives which bottom tab looks selected from one position
 * value. The constructor maps the inflated tree into a 14-slot array, passes the views to the
 * ControlsBinding parent and then invalidates everything. setPosition and invalidateAll set dirty
 * bits and request a rebind, and executeBindings reads and clears those bits under the lock before
 * it touches any view. The included mini player panel has its own binding, which this class
 * invalidates, polls and executes together with itself.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.gosu.karaoke.download.free.offline.music.R;

/**
 * Binding of activity_home: the tab container, the mini player (buttonsLayout with the included
 * panel) and the five tab buttons.
 */
public class ActivityHomeBinding extends ControlsBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slot 1 (buttonsLayout) holds an include of layout_small_music_player_panel, and that
        // include's binding lands in slot 2.
        sIncludes = new ViewDataBinding.IncludedLayouts(14);
        sIncludes.setIncludes(1
            , new String[]{"layout_small_music_player_panel"}
            , new int[]{2}
            , new int[]{R.layout.layout_small_music_player_panel});
        // Views found by id fill slots 3 to 13; the root, buttonsLayout and the include fill slots
        // 0 to 2.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.content_main, 3);
        sViewsWithIds.put(R.id.previousButton, 4);
        sViewsWithIds.put(R.id.playButton, 5);
        sViewsWithIds.put(R.id.nextButton, 6);
        sViewsWithIds.put(R.id.shuffleButton, 7);
        sViewsWithIds.put(R.id.repeatButton, 8);
        sViewsWithIds.put(R.id.myImageButtonMusic, 9);
        sViewsWithIds.put(R.id.myImageButtonTrend, 10);
        sViewsWithIds.put(R.id.myImageButtonKaraoke, 11);
        sViewsWithIds.put(R.id.myImageButtonGame, 12);
        sViewsWithIds.put(R.id.myImageButtonAccound, 13);
    }

    public ActivityHomeBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    private ActivityHomeBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts follow the parent's parameter order, not the slot order. The five tab views
        // share one type, so swapping two of them would still compile and would bind the wrong
        // button.
        super(bindingComponent, root, 0
            , (android.widget.FrameLayout) bindings[3]
            , (android.widget.ImageButton) bindings[4]
            , (android.widget.ImageButton) bindings[5]
            , (android.widget.ImageButton) bindings[6]
            , (android.widget.ImageButton) bindings[7]
            , (android.widget.ImageButton) bindings[8]
            , (android.widget.LinearLayout) bindings[1]
            , (app.databinding.MiniControlsBinding) bindings[2]
            , (android.widget.LinearLayout) bindings[0]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[10]
            );
        this.buttonsLayout.setTag(null);
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is the full-refresh bit, which the 0x3 mask in executeBindings also accepts,
                // so the first pass sets the tabs even if setPosition was never called.
                mDirtyFlags = 0x2L;
        }
        controlsPanel.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // This binding counts as pending while the included panel still has work to do.
        if (controlsPanel.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    public void setPosition(@Nullable Integer Position) {
        this.mPosition = Position;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        requestRebind();
    }

    // dirty flag
    private  long mDirtyFlags = -1L;
    /* flag mapping
        flag 0 (0x1L): position
        flag 1 (0x2L): null
    flag mapping end*/

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        Integer position = mPosition;
        // Worked example: setPosition(2) sets bit 0x1, and the next pass selects only
        // myImageButtonKaraoke; a null position or an out-of-range one such as 5 leaves all five
        // unselected.
        if ((dirtyFlags & 0x3L) != 0) {
            // The tab at the position is shown selected; music 0, trend 1, karaoke 2, game 3, account 4.
            int selected = position == null ? -1 : position;
            this.myImageButtonMusic.setSelected(selected == 0);
            this.myImageButtonTrend.setSelected(selected == 1);
            this.myImageButtonKaraoke.setSelected(selected == 2);
            this.myImageButtonGame.setSelected(selected == 3);
            this.myImageButtonAccound.setSelected(selected == 4);
        }
        // Runs the panel's own pending bindings in the same pass, whatever this binding's dirty
        // bits are.
        executeBindingsOn(controlsPanel);
    }
}
