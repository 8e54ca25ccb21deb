/*
 * Declares the views of a list screen as final fields that a concrete binding fills once through
 * the constructor: a FabButton, a possibly null LoadingLayout and a RecyclerView.
 * FragmentRecycleviewBindingImpl takes them from its mapped view slots.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.altevo.freeofflinekaraoke.ui.widget.fab.FabButton;
import com.altevo.freeofflinekaraoke.ui.widget.loading.LoadingLayout;

@SuppressWarnings("unchecked")
public abstract class FragmentRecycleviewBinding extends ViewDataBinding {
  @NonNull
  public final FabButton fab;

  @Nullable
  public final LoadingLayout loadingLayout;

  @NonNull
  public final RecyclerView recyclerview;

  protected FragmentRecycleviewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FabButton fab, LoadingLayout loadingLayout, RecyclerView recyclerview) {
    // The local field count goes straight to ViewDataBinding. The shown subclass passes 0 because
    // it observes no fields.
    super(_bindingComponent, _root, _localFieldCount);
    this.fab = fab;
    this.loadingLayout = loadingLayout;
    this.recyclerview = recyclerview;
  }
}
