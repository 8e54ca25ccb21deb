/*
 * Abstract binding for a screen with an app bar, a toolbar and a native ad container, each a
 * public final field set once by a subclass through the protected constructor.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.appbar.AppBarLayout;

import smarttools.bananaone.ui.widget.medium.NativeAdsLayout;

@SuppressWarnings("unchecked")
public abstract class NativeAdsBinding extends ViewDataBinding {
  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final NativeAdsLayout nativeAds;

  @NonNull
  public final Toolbar toolbar;

  protected NativeAdsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppBarLayout appBar, NativeAdsLayout nativeAds, Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appBar = appBar;
    this.nativeAds = nativeAds;
    this.toolbar = toolbar;
  }
}
