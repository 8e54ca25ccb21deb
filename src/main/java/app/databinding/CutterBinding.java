/*
 * Abstract binding for an audio-cutter screen that exposes the toolbar, the waveform with its
 * start and end marker views, the start and end text fields, the playback buttons and four layout
 * guidelines as public final fields. Instances come only from a subclass, which resolves every
 * view and passes them in through the protected constructor; this class has no bindable variables
 * and keeps nothing else.
 */
package app.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.altevo.freeofflinekaraoke.ui.widget.mp3cutter.MarkerView;
import com.altevo.freeofflinekaraoke.ui.widget.mp3cutter.WaveformView;
import com.altevo.freeofflinekaraoke.ui.widget.playpause.MaterialPlayPauseButton;

@SuppressWarnings("unchecked")
public abstract class CutterBinding extends ViewDataBinding {
  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final MarkerView endMarker;

  @NonNull
  public final EditText endText;

  @NonNull
  public final Guideline guideline1;

  @NonNull
  public final Guideline guideline2;

  @NonNull
  public final Guideline guideline3;

  @NonNull
  public final Guideline guideline4;

  @NonNull
  public final TextView info;

  @NonNull
  public final TextView markEnd;

  @NonNull
  public final TextView markStart;

  @NonNull
  public final ImageButton nextButton;

  @NonNull
  public final ImageButton prevButton;

  @NonNull
  public final ImageButton refreshButton;

  @NonNull
  public final ImageButton saveButton;

  /**
   * The play/pause control is a custom button type rather than an ImageButton, so it is not
   * interchangeable with the four other buttons.
   */
  @NonNull
  public final MaterialPlayPauseButton playPauseView;

  @NonNull
  public final MarkerView startMarker;

  @NonNull
  public final EditText startText;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final WaveformView waveform;

  /**
   * Arguments are taken by position and several share a type (two MarkerViews, two EditTexts, four
   * Guidelines, four ImageButtons, three TextViews). A subclass that swaps two of them still
   * compiles but wires the wrong view into each field, so the order here, not the layout order, is
   * the contract.
   */
  protected CutterBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppBarLayout appBar, MarkerView endMarker, EditText endText, Guideline guideline1,
      Guideline guideline2, Guideline guideline3, Guideline guideline4, TextView info,
      TextView markEnd, TextView markStart, ImageButton nextButton, ImageButton prevButton,
      ImageButton refreshButton, ImageButton saveButton, MaterialPlayPauseButton playPauseView,
      MarkerView startMarker, EditText startText, Toolbar toolbar, WaveformView waveform) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appBar = appBar;
    this.endMarker = endMarker;
    this.endText = endText;
    this.guideline1 = guideline1;
    this.guideline2 = guideline2;
    this.guideline3 = guideline3;
    this.guideline4 = guideline4;
    this.info = info;
    this.markEnd = markEnd;
    this.markStart = markStart;
    this.nextButton = nextButton;
    this.prevButton = prevButton;
    this.refreshButton = refreshButton;
    this.saveButton = saveButton;
    this.playPauseView = playPauseView;
    this.startMarker = startMarker;
    this.startText = startText;
    this.toolbar = toolbar;
    this.waveform = waveform;
  }
}
