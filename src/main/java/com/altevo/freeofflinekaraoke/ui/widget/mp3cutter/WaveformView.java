package com.altevo.freeofflinekaraoke.ui.widget.mp3cutter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The ringtone editor's waveform of the loaded sound; drawing and zooming come with the editor.
 */
public class WaveformView extends View {

  public WaveformView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }
}
