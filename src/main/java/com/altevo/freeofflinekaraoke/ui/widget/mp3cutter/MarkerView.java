package com.altevo.freeofflinekaraoke.ui.widget.mp3cutter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A start or end marker of the ringtone editor; dragging comes with the editor.
 */
public class MarkerView extends View {

  public MarkerView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }
}
