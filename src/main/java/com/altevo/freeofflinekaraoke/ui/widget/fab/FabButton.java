/*
 * Floating action button whose setOnclick both installs a click action and makes the button
 * visible.
 */
package com.altevo.freeofflinekaraoke.ui.widget.fab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * Floating button of a list screen. It stays hidden until a screen gives it an action.
 */
public class FabButton extends FloatingActionButton {

  public FabButton(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  /**
   * Each call replaces the previous listener. A null action throws on the first click, not here.
   */
  public void setOnclick(final Runnable action) {
    setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View view) {
        action.run();
      }
    });
    setVisibility(View.VISIBLE);
  }
}
