/*
 * Shows one lyric line, inflating a header layout that holds a native ad slot for index 0 and a
 * plain lyric layout for every other index. The ad slot starts hidden and becomes visible only
 * when the load reports success; a failure hides it again. setSelection switches the text between
 * the highlighted and normal colour, size and font.
 */
package com.altevo.freeofflinekaraoke.ui.widget.lyrics;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.gosu.karaoke.download.free.offline.music.R;

import sdk.core.ads.AdLoadListener;

import smarttools.bananaone.ui.widget.medium.NativeAdsLayout;

public class LyricLineView extends LinearLayout implements AdLoadListener {
  /**
   * Index 0 marks the header line; every ad method checks it because only the header layout
   * contains the ad view.
   */
  private int index;
  private TextView lyricText;
  private Context context;

  public LyricLineView(Context context, String text, int index) {
    super(context);
    this.context = context;
    this.index = index;
    inflateViews();
    if (text != null) {
      lyricText.setText(text);
    }
  }

  private void inflateViews() {
    if (index == 0) {
      LayoutInflater.from(context).inflate(R.layout.layout_lyric_header, this, true);
      // Runs after the header is inflated, since the ad view is looked up inside it.
      loadNativeAd();
    } else {
      LayoutInflater.from(context).inflate(R.layout.layout_lyric, this, true);
    }
    // Both layouts must contain myTextViewLyric, which the constructor and setSelection use.
    lyricText = findViewById(R.id.myTextViewLyric);
  }

  /**
   * Public so LyricView can reload the ad; the slot is hidden before loading so an empty slot does
   * not show until onSuccess.
   */
  public void loadNativeAd() {
    if (index == 0) {
      NativeAdsLayout myNativeAdsLayout = findViewById(R.id.myNativeAdsLayout);
      myNativeAdsLayout.setVisibility(View.GONE);
      myNativeAdsLayout.setOnLoadedResponse(this);
      myNativeAdsLayout.loadAd();
    }
  }

  @Override
  public void onFailed() {
    if (index == 0) {
      NativeAdsLayout myNativeAdsLayout = findViewById(R.id.myNativeAdsLayout);
      myNativeAdsLayout.setVisibility(View.GONE);
    }
  }

  @Override
  public void onSuccess() {
    if (index == 0) {
      NativeAdsLayout myNativeAdsLayout = findViewById(R.id.myNativeAdsLayout);
      myNativeAdsLayout.setVisibility(View.VISIBLE);
    }
  }

  public void setSelection(boolean isSelected) {
    if (isSelected) {
      lyricText.setTextColor(context.getResources().getColor(R.color.hightlight_lyric));
      // getDimension returns pixels and dividing by density gives dp, which setTextSize(float)
      // reads as sp; 40 px at density 2 becomes 20.
      lyricText.setTextSize(context.getResources().getDimension(R.dimen._20sdp) / context
          .getResources().getDisplayMetrics().density);
      Typeface typeface = ResourcesCompat.getFont(context, R.font.helveticaneuebold);
      lyricText.setTypeface(typeface);
    } else {
      lyricText.setTextColor(context.getResources().getColor(R.color.normal_lyric));
      lyricText.setTextSize(context.getResources().getDimension(R.dimen._16sdp) / context
          .getResources().getDisplayMetrics().density);
      Typeface typeface = ResourcesCompat.getFont(context, R.font.helveticaneue);
      lyricText.setTypeface(typeface);
    }
  }
}
