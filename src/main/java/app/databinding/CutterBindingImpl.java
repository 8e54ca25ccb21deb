/*
 * Concrete binding for the cutter layout: the public constructor has ViewDataBinding.mapBindings
 * walk the inflated tree into a 20-slot array, and the private constructor casts each slot into
 * the superclass field at the matching argument position. With no binding expressions, the dirty
 * flag is its only state: invalidateAll sets it, executeBindings clears it and hasPendingBindings
 * reports it.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.gosu.karaoke.download.free.offline.music.R;

public class CutterBindingImpl extends CutterBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view id to its slot; slot 0 is reserved for the root, and an id not found in
        // the inflated tree leaves its slot null.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.appbar, 1);
        sViewsWithIds.put(R.id.toolbar, 2);
        sViewsWithIds.put(R.id.waveform, 3);
        sViewsWithIds.put(R.id.startmarker, 4);
        sViewsWithIds.put(R.id.endmarker, 5);
        // This id is read from a different R class than the others; slot 6 fills only when a view
        // in the layout carries that id.
        sViewsWithIds.put(com.mopub.mobileads.R.id.info, 6);
        sViewsWithIds.put(R.id.mark_start, 7);
        sViewsWithIds.put(R.id.starttext, 8);
        sViewsWithIds.put(R.id.mark_end, 9);
        sViewsWithIds.put(R.id.endtext, 10);
        sViewsWithIds.put(R.id.guideline1, 11);
        sViewsWithIds.put(R.id.guideline2, 12);
        sViewsWithIds.put(R.id.guideline3, 13);
        sViewsWithIds.put(R.id.guideline4, 14);
        sViewsWithIds.put(R.id.myButtonSave, 15);
        sViewsWithIds.put(R.id.myButtonPrev, 16);
        sViewsWithIds.put(R.id.myPlayPauseView, 17);
        sViewsWithIds.put(R.id.myButtonNext, 18);
        sViewsWithIds.put(R.id.myButtonRefresh, 19);
    }
    // views
    @NonNull
    private final LinearLayout rootLayout;

    public CutterBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 20 is the highest slot used, 19, plus one for the root at slot 0.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 20, sIncludes, sViewsWithIds));
    }
    private CutterBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passing 0 tracks no observable fields. The casts follow the superclass parameter order,
        // not slot order: R.id.endmarker maps to 5, so bindings[5] becomes endMarker, the second
        // view argument.
        super(bindingComponent, root, 0
            , (com.google.android.material.appbar.AppBarLayout) bindings[1]
            , (com.altevo.freeofflinekaraoke.ui.widget.mp3cutter.MarkerView) bindings[5]
            , (android.widget.EditText) bindings[10]
            , (androidx.constraintlayout.widget.Guideline) bindings[11]
            , (androidx.constraintlayout.widget.Guideline) bindings[12]
            , (androidx.constraintlayout.widget.Guideline) bindings[13]
            , (androidx.constraintlayout.widget.Guideline) bindings[14]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[7]
            , (android.widget.ImageButton) bindings[18]
            , (android.widget.ImageButton) bindings[16]
            , (android.widget.ImageButton) bindings[19]
            , (android.widget.ImageButton) bindings[15]
            , (com.altevo.freeofflinekaraoke.ui.widget.playpause.MaterialPlayPauseButton) bindings[17]
            , (com.altevo.freeofflinekaraoke.ui.widget.mp3cutter.MarkerView) bindings[4]
            , (android.widget.EditText) bindings[8]
            , (androidx.appcompat.widget.Toolbar) bindings[2]
            , (com.altevo.freeofflinekaraoke.ui.widget.mp3cutter.WaveformView) bindings[3]
            );
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        // Clears the tag mapBindings used to find the root, which frees the view's tag afterwards.
        this.rootLayout.setTag(null);

        // Makes this binding retrievable from the root view; invalidateAll then moves mDirtyFlags
        // from -1 to 1 and schedules the first pass.
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Invalidates any pending data-bound expressions and requests a rebind.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 1;
        }
        requestRebind();
    }


    // dirty flag
    private  long mDirtyFlags = -1L;

    @Override
    protected void executeBindings() {
        // Clearing the flag is all a pass does here, so hasPendingBindings stays false until the
        // next invalidateAll.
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
