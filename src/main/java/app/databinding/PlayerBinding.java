/*
 * Abstract binding for the player screen that exposes the playback controls, seek bar, time
 * labels, media title and description, thumbnail, ad layout, a loading indicator and the front and
 * back containers as public final fields. A subclass resolves every view and hands them all over
 * in one call to the protected constructor; this class holds no bindable variables.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;

import com.altevo.freeofflinekaraoke.ui.widget.playpause.MaterialPlayPauseButton;
import com.makeramen.roundedimageview.RoundedImageView;

import smarttools.bananaone.ui.widget.medium.AdaptiveNativeAdsLayout;

@SuppressWarnings("unchecked")
public abstract class PlayerBinding extends ViewDataBinding {
  @NonNull
  public final TextView curTimeTv;

  @NonNull
  public final TextView durationTv;

  @NonNull
  public final Guideline guideline1;

  @NonNull
  public final Guideline guideline2;

  @NonNull
  public final Guideline guideline3;

  @NonNull
  public final Guideline guideline4;

  @NonNull
  public final SeekBar mBigSeekbar;

  @NonNull
  public final ImageButton nextButton;

  @NonNull
  public final ImageButton prevButton;

  @NonNull
  public final ImageButton repeatButton;

  @NonNull
  public final ImageButton shuffleButton;

  @NonNull
  public final ImageButton alarmButton;

  @NonNull
  public final ImageButton notificationButton;

  @NonNull
  public final ImageButton moreButton;

  @NonNull
  public final ImageButton ringtoneButton;

  @NonNull
  public final RoundedImageView thumbView;

  @NonNull
  public final ConstraintLayout myLayoutFront;

  @NonNull
  public final AdaptiveNativeAdsLayout myNativeAdsLayout;

  /**
   * The play/pause control is a custom button type rather than an ImageButton, and the loading
   * ProgressBar is a separate field beside it.
   */
  @NonNull
  public final MaterialPlayPauseButton myPlayPauseView;

  @NonNull
  public final ProgressBar myProgressBarLoading;

  @NonNull
  public final TextView myTextViewMediaDes;

  @NonNull
  public final TextView myTextViewMediaTitle;

  @NonNull
  public final RelativeLayout backLayout;

  /**
   * Parameter names differ from the fields they fill: currentTime goes to curTimeTv, bigSeekBar to
   * mBigSeekbar, frontLayout to myLayoutFront and loadingProgress to myProgressBarLoading. Search
   * by field name to find where a view ends up.
   */
  protected PlayerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView currentTime, TextView duration, Guideline guideline1, Guideline guideline2,
      Guideline guideline3, Guideline guideline4, SeekBar bigSeekBar, ImageButton nextButton,
      ImageButton prevButton, ImageButton repeatButton, ImageButton shuffleButton,
      ImageButton alarmButton, ImageButton notificationButton, ImageButton moreButton,
      ImageButton ringtoneButton, RoundedImageView thumbView, ConstraintLayout frontLayout,
      AdaptiveNativeAdsLayout nativeAdsLayout, MaterialPlayPauseButton playPauseView,
      ProgressBar loadingProgress, TextView mediaDescription, TextView mediaTitle,
      RelativeLayout backLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.curTimeTv = currentTime;
    this.durationTv = duration;
    this.guideline1 = guideline1;
    this.guideline2 = guideline2;
    this.guideline3 = guideline3;
    this.guideline4 = guideline4;
    this.mBigSeekbar = bigSeekBar;
    // The eight ImageButton arguments, from nextButton through ringtoneButton, are told apart only
    // by position, so passing them in another order compiles but swaps the buttons.
    this.nextButton = nextButton;
    this.prevButton = prevButton;
    this.repeatButton = repeatButton;
    this.shuffleButton = shuffleButton;
    this.alarmButton = alarmButton;
    this.notificationButton = notificationButton;
    this.moreButton = moreButton;
    this.ringtoneButton = ringtoneButton;
    this.thumbView = thumbView;
    this.myLayoutFront = frontLayout;
    this.myNativeAdsLayout = nativeAdsLayout;
    this.myPlayPauseView = playPauseView;
    this.myProgressBarLoading = loadingProgress;
    this.myTextViewMediaDes = mediaDescription;
    this.myTextViewMediaTitle = mediaTitle;
    this.backLayout = backLayout;
  }
}
