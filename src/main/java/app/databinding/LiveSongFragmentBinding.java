/*
 * Holds a list screen's loading layout, RecyclerView and Toolbar as final fields, set once by a
 * concrete subclass's constructor. loadingLayout is the only one marked Nullable, so callers check
 * it before use. The local field count passes unchanged to ViewDataBinding.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.altevo.freeofflinekaraoke.ui.widget.loading.LoadingLayout;

@SuppressWarnings("unchecked")
public abstract class LiveSongFragmentBinding extends ViewDataBinding {
  @Nullable
  public final LoadingLayout loadingLayout;

  @NonNull
  public final RecyclerView recyclerview;

  @NonNull
  public final Toolbar toolbar;

  protected LiveSongFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LoadingLayout loadingLayout, RecyclerView recyclerview, Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.loadingLayout = loadingLayout;
    this.recyclerview = recyclerview;
    this.toolbar = toolbar;
  }
}
