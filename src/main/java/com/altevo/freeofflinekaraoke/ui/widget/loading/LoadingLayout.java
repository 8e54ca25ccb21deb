/*
 * FrameLayout with a centred spinner and a centred message built in code. showLoading shows the
 * spinner, while showEmpty and showError show a string resource instead. hideLoading hides the
 * whole layout. Each show call makes the layout visible again, so the calls may come in any order.
 */
package com.altevo.freeofflinekaraoke.ui.widget.loading;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.gosu.karaoke.download.free.offline.music.R;

/**
 * Status shown over a list: a spinner while it loads, a message when it is empty or failed, and
 * nothing once it has rows.
 */
public class LoadingLayout extends FrameLayout {

  private final ProgressBar progressBar;
  private final TextView messageText;

  public LoadingLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    progressBar = new ProgressBar(context);
    messageText = new TextView(context);
    messageText.setGravity(Gravity.CENTER);
    // Both children overlap at the centre; every show method keeps just one of them visible.
    addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    addView(messageText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
  }

  public void showLoading() {
    setVisibility(View.VISIBLE);
    progressBar.setVisibility(View.VISIBLE);
    messageText.setVisibility(View.GONE);
  }

  public void hideLoading() {
    // The children keep their state; the next show call resets them.
    setVisibility(View.GONE);
  }

  public void showEmpty() {
    showMessage(R.string.empty_list);
  }

  public void showError() {
    showMessage(R.string.failed);
  }

  /**
   * message is a string resource id, which setText(int) resolves.
   */
  private void showMessage(int message) {
    setVisibility(View.VISIBLE);
    progressBar.setVisibility(View.GONE);
    messageText.setText(message);
    messageText.setVisibility(View.VISIBLE);
  }
}
