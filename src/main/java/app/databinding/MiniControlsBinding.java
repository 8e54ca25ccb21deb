/*
 * Declares the mini player's seven views as final fields, filled once by the subclass constructor,
 * along with the buffering variable. setBuffering is abstract so that the concrete binding stores
 * mBuffering, marks it dirty and requests a rebind that applies it to progressBar.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.altevo.freeofflinekaraoke.ui.widget.playpause.MaterialPlayPauseButton;

/**
 * The mini player panel: song, play/pause, queue and progress. While buffering the progress
 * bar runs without a position.
 */
@SuppressWarnings("unchecked")
public abstract class MiniControlsBinding extends ViewDataBinding {
  @NonNull
  public final ImageView albumImage;

  @NonNull
  public final TextView artistText;

  @NonNull
  public final LinearLayout offsetPanel;

  @NonNull
  public final MaterialPlayPauseButton playPauseButton;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final ImageButton queueButton;

  @NonNull
  public final TextView titleText;

  /**
   * Protected so the subclass's executeBindings can read it. It stays false until setBuffering is
   * first called.
   */
  protected boolean mBuffering;

  protected MiniControlsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView albumImage, TextView artistText, LinearLayout offsetPanel,
      MaterialPlayPauseButton playPauseButton, ProgressBar progressBar, ImageButton queueButton,
      TextView titleText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.albumImage = albumImage;
    this.artistText = artistText;
    this.offsetPanel = offsetPanel;
    this.playPauseButton = playPauseButton;
    this.progressBar = progressBar;
    this.queueButton = queueButton;
    this.titleText = titleText;
  }

  /**
   * In LayoutSmallMusicPlayerPanelBinding the new value reaches the progress bar on the next
   * executeBindings, not during this call.
   */
  public abstract void setBuffering(boolean buffering);
}
