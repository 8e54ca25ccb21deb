/*
 * Abstract view binding for a layout of playback ImageButtons, a button row, five TextViews and a
 * nested MiniControlsBinding for an included panel, each exposed as a public final field. A
 * subclass resolves every view and passes them in through the protected constructor, and it also
 * implements setPosition for the layout's position variable.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

@SuppressWarnings("unchecked")
public abstract class ControlsBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout frameLayout;

  @NonNull
  public final ImageButton previousButton;

  @NonNull
  public final ImageButton playButton;

  @NonNull
  public final ImageButton nextButton;

  @NonNull
  public final ImageButton shuffleButton;

  @NonNull
  public final ImageButton repeatButton;

  @NonNull
  public final LinearLayout buttonsLayout;

  @NonNull
  public final MiniControlsBinding controlsPanel;

  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final TextView myImageButtonAccound;

  @NonNull
  public final TextView myImageButtonGame;

  @NonNull
  public final TextView myImageButtonKaraoke;

  @NonNull
  public final TextView myImageButtonMusic;

  @NonNull
  public final TextView myImageButtonTrend;

  /**
   * Protected slot for the position variable, left for subclasses to read and write when they
   * implement setPosition; nothing here assigns it, so it stays null until a subclass does.
   */
  protected Integer mPosition;

  protected ControlsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout frameLayout, ImageButton previousButton, ImageButton playButton,
      ImageButton nextButton, ImageButton shuffleButton, ImageButton repeatButton,
      LinearLayout buttonsLayout, MiniControlsBinding controlsPanel, LinearLayout rootLayout,
      TextView myImageButtonAccound, TextView myImageButtonGame, TextView myImageButtonKaraoke,
      TextView myImageButtonMusic, TextView myImageButtonTrend) {
    super(_bindingComponent, _root, _localFieldCount);
    this.frameLayout = frameLayout;
    this.previousButton = previousButton;
    this.playButton = playButton;
    this.nextButton = nextButton;
    this.shuffleButton = shuffleButton;
    this.repeatButton = repeatButton;
    this.buttonsLayout = buttonsLayout;
    this.controlsPanel = controlsPanel;
    // Registering controlsPanel as a contained binding ties it to this binding, so rebind requests
    // from the included panel are routed through this parent instead of running on their own.
    setContainedBinding(this.controlsPanel);
    this.rootLayout = rootLayout;
    this.myImageButtonAccound = myImageButtonAccound;
    this.myImageButtonGame = myImageButtonGame;
    this.myImageButtonKaraoke = myImageButtonKaraoke;
    this.myImageButtonMusic = myImageButtonMusic;
    this.myImageButtonTrend = myImageButtonTrend;
  }

  /**
   * Takes a nullable Integer, so null is a legal value here; how the value reaches the views is up
   * to the subclass.
   */
  public abstract void setPosition(@Nullable Integer position);
}
