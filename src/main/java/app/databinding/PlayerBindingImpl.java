/*
 * Concrete binding for the player layout: mapBindings walks the inflated tree into a 24-slot
 * array, with slot 0 holding the root LinearLayout and slots 1 to 23 the views named in the id
 * table. The private constructor casts each slot into the superclass field at the same argument
 * position. The layout has no expressions, so executeBindings only clears the dirty flag that
 * invalidateAll sets and hasPendingBindings reads.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.gosu.karaoke.download.free.offline.music.R;

public class PlayerBindingImpl extends PlayerBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Each id gets a fixed slot, and several ids differ from the field they end up in:
        // myImageViewThumb (3) becomes thumbView and myImageButtonDefaultAlarm (8) becomes
        // alarmButton.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.myViewFlipper, 1);
        sViewsWithIds.put(R.id.myLayoutFront, 2);
        sViewsWithIds.put(R.id.myImageViewThumb, 3);
        sViewsWithIds.put(R.id.myNativeAdsLayout, 4);
        sViewsWithIds.put(R.id.myTextViewMediaTitle, 5);
        sViewsWithIds.put(R.id.myTextViewMediaDes, 6);
        sViewsWithIds.put(R.id.myImageButtonRingtone, 7);
        sViewsWithIds.put(R.id.myImageButtonDefaultAlarm, 8);
        sViewsWithIds.put(R.id.myImageButtonDefaultNotification, 9);
        sViewsWithIds.put(R.id.myImageButtonMore, 10);
        sViewsWithIds.put(R.id.curTimeTv, 11);
        sViewsWithIds.put(R.id.mBigSeekbar, 12);
        sViewsWithIds.put(R.id.durationTv, 13);
        sViewsWithIds.put(R.id.guideline1, 14);
        sViewsWithIds.put(R.id.guideline2, 15);
        sViewsWithIds.put(R.id.guideline3, 16);
        sViewsWithIds.put(R.id.guideline4, 17);
        sViewsWithIds.put(R.id.myButtonShuffle, 18);
        sViewsWithIds.put(R.id.myButtonPrev, 19);
        sViewsWithIds.put(R.id.myPlayPauseView, 20);
        sViewsWithIds.put(R.id.myProgressBarLoading, 21);
        sViewsWithIds.put(R.id.myButtonNext, 22);
        sViewsWithIds.put(R.id.myButtonRepeat, 23);
    }
    // views
    @NonNull
    private final LinearLayout rootLayout;

    public PlayerBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 24 is one root slot plus the 23 mapped ids.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 24, sIncludes, sViewsWithIds));
    }
    private PlayerBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments must match the superclass parameter order. Among the buttons, bindings[22]
        // (myButtonNext) comes first as nextButton, then bindings[19] as prevButton, and
        // reordering these casts would still compile but swap views. The last argument,
        // bindings[1] from myViewFlipper, is cast to RelativeLayout and becomes backLayout.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[13]
            , (androidx.constraintlayout.widget.Guideline) bindings[14]
            , (androidx.constraintlayout.widget.Guideline) bindings[15]
            , (androidx.constraintlayout.widget.Guideline) bindings[16]
            , (androidx.constraintlayout.widget.Guideline) bindings[17]
            , (android.widget.SeekBar) bindings[12]
            , (android.widget.ImageButton) bindings[22]
            , (android.widget.ImageButton) bindings[19]
            , (android.widget.ImageButton) bindings[23]
            , (android.widget.ImageButton) bindings[18]
            , (android.widget.ImageButton) bindings[8]
            , (android.widget.ImageButton) bindings[9]
            , (android.widget.ImageButton) bindings[10]
            , (android.widget.ImageButton) bindings[7]
            , (com.makeramen.roundedimageview.RoundedImageView) bindings[3]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[2]
            , (smarttools.bananaone.ui.widget.medium.AdaptiveNativeAdsLayout) bindings[4]
            , (com.altevo.freeofflinekaraoke.ui.widget.playpause.MaterialPlayPauseButton) bindings[20]
            , (android.widget.ProgressBar) bindings[21]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[5]
            , (android.widget.RelativeLayout) bindings[1]
            );
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        // Clears the tag mapBindings relied on to find the root, so the view's tag is free
        // afterwards.
        this.rootLayout.setTag(null);

        // setRootTag makes this binding retrievable from the root view; invalidateAll then
        // schedules the first pass, after which hasPendingBindings goes from true to false as
        // mDirtyFlags drops from 1 to 0.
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
