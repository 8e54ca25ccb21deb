/*
 * Keeps the highlighted lyric line near the vertical centre of the scroll view as playback time
 * advances. setLyrics rebuilds both lists and the child views, putting in a single failure message
 * line when the input is null or empty. seekToTime maps a time to a line index, and highlightLine
 * scrolls to that line and restyles every line. Heights come from the last measure pass, so
 * scrolling is only right once the views have been laid out.
 */
package com.altevo.freeofflinekaraoke.ui.widget.lyrics;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.gosu.karaoke.download.free.offline.music.R;
import com.altevo.freeofflinekaraoke.ui.widget.lyrics.model.LyricLine;

import java.util.ArrayList;
import java.util.List;

/**
 * Scrolling list of lyric lines, with one LyricLineView per line in a vertical container.
 * lyricLines holds the timed lines, and lineViews holds the matching views in the same
 * order.
 */
public class LyricView extends ScrollView {

  private Context context;
  private LinearLayout container;

  private List<LyricLineView> lineViews;
  private List<LyricLine> lyricLines;

  /**
   * Recomputed by highlightLine and read later by the posted scroll runnable.
   */
  int scrollOffset;

  /**
   * -1 means no line is highlighted; highlightLine ignores a repeat call for the same index.
   */
  private int currentIndex = -1;

  public LyricView(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.context = context;
    init();
  }

  private void init() {
    lyricLines = new ArrayList<>();

    container = new LinearLayout(context);
    container.setOrientation(LinearLayout.VERTICAL);
    this.addView(container);
    lineViews = new ArrayList<>();
  }

  public void loadAds() {
    if (lineViews != null && !lineViews.isEmpty()) {
      lineViews.get(0).loadNativeAd();
    }
  }

  public void highlightLine(final int index) {
    if (index >= lyricLines.size() || currentIndex == index) {
      return;
    }
    currentIndex = index;
    scrollOffset = 0;
    // Heights above the line give its top edge, and subtracting centerOffset centres it: five 100
    // px lines above give 500, a 1000 px view with a 100 px line gives centerOffset 450, so the
    // scroll goes to 50.
    for (int i = 0; i < index; i++) {
      scrollOffset += lineViews.get(i).getMeasuredHeight();
    }
    int centerOffset = getMeasuredHeight() / 2 - lineViews.get(index).getMeasuredHeight() / 2;
    if (scrollOffset > centerOffset) {
      scrollOffset = scrollOffset - centerOffset;
      LyricView.this.post(new Runnable() {
        @Override
        public void run() {
          LyricView.this.smoothScrollTo(0, scrollOffset);
        }
      });
    } else {
      // When the line's top lies within the centre offset, it is already on screen near the
      // middle, so the view scrolls to the very top.
      LyricView.this.post(new Runnable() {
        @Override
        public void run() {
          LyricView.this.smoothScrollTo(0, 0);
        }
      });
    }

    // Every line is restyled, so only the chosen one keeps the highlight.
    for (int i = 0; i < lineViews.size(); i++) {
      if (i == index) {
        lineViews.get(i).setSelection(true);
      } else {
        lineViews.get(i).setSelection(false);
      }
    }
  }

  public void seekToTime(int time) {
    if (lyricLines == null || lyricLines.size() <= 1) {
      return;
    }
    if (time >= lyricLines.get(1).getTime() / 5) {
      for (int i = 0; i < lyricLines.size(); i++) {
        if (lyricLines.get(i).getTime() > 0
            && time == lyricLines.get(i).getTime() / 5) {
          highlightLine(i);
          break;
        }
      }
    } else {
      highlightLine(0);
    }
  }

  public void setLyrics(List<LyricLine> lyricSet) {
    // No line of the new lyrics is highlighted yet.
    currentIndex = -1;
    lyricLines.clear();
    // The failure line goes only into the views; lyricLines stays empty, so seekToTime returns
    // early and highlightLine ignores every index.
    lineViews.clear();
    container.removeAllViews();
    if (lyricSet != null && lyricSet.size() > 0) {
      lyricLines.addAll(lyricSet);
    } else {
      LyricLine failureLine = new LyricLine();
      failureLine.setText(getContext().getString(R.string.failed_to_load_lyric));
      if (lyricSet == null) {
        lyricSet = new ArrayList<>();
      }
      lyricSet.add(failureLine);
    }

    if (lyricSet != null && lyricSet.size() > 0) {
      for (int i = 0; i < lyricSet.size(); i++) {
        // Passing i as the index makes the first view the header that loads the ad.
        LyricLineView textLyric = new LyricLineView(context, lyricSet.get(i).getText(), i);
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT);
        container.addView(textLyric, linearParams);

        lineViews.add(textLyric);
      }
    }
  }
}
