/*
 * Abstract binding for a loading layout that exposes a LinearLayout container, the loading message
 * TextView and a ProgressBar as public final fields, each set once by a subclass through the
 * protected constructor.
 */
package app.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

@SuppressWarnings("unchecked")
public abstract class LoadingBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final TextView loadingText;

  @NonNull
  public final ProgressBar progressView;

  protected LoadingBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout rootLayout, TextView loadingText, ProgressBar progressView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rootLayout = rootLayout;
    this.loadingText = loadingText;
    this.progressView = progressView;
  }
}
