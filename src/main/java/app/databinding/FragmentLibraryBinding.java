/*
 * Base binding for the library screen, holding the search field, the tab strip, the top layout,
 * the pager and the empty flag. Subclasses find the views, pass them to the constructor and
 * implement setEmpty, which stores the flag and updates the message.
 */
package app.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

/**
 * The karaoke library: the search box, the tab strip and its pages; a message shows when the
 * library is empty.
 */
@SuppressWarnings("unchecked")
public abstract class FragmentLibraryBinding extends ViewDataBinding {
  @NonNull
  public final TextView searchLayout;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final LinearLayout topLayout;

  @NonNull
  public final ViewPager viewPager;

  /**
   * Written by the subclass's setEmpty and read when the views are rebound; false until then.
   */
  protected boolean mEmpty;

  protected FragmentLibraryBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView searchLayout, TabLayout tabLayout, LinearLayout topLayout, ViewPager viewPager) {
    super(_bindingComponent, _root, _localFieldCount);
    this.searchLayout = searchLayout;
    this.tabLayout = tabLayout;
    this.topLayout = topLayout;
    this.viewPager = viewPager;
  }

  public abstract void setEmpty(boolean empty);
}
