/*
 * Base binding that exposes a list and a toolbar and keeps empty and loading flags for its
 * subclasses. Each subclass stores a flag in setEmpty or setLoading and reads it when it rebinds
 * its views.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A list screen with a toolbar; it shows a message when the list is empty and a spinner while it
 * loads.
 */
@SuppressWarnings("unchecked")
public abstract class EmptyStateView extends ViewDataBinding {
  @NonNull
  public final RecyclerView recyclerview;

  @NonNull
  public final Toolbar toolbar;

  protected boolean mEmpty;

  protected boolean mLoading;

  protected EmptyStateView(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView recyclerview, Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.recyclerview = recyclerview;
    this.toolbar = toolbar;
  }

  /**
   * FragmentDetailBinding stores the value and requests a rebind instead of setting visibility at
   * once.
   */
  public abstract void setEmpty(boolean empty);

  public abstract void setLoading(boolean loading);
}
