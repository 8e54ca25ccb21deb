/*
 * Draws a 4-pixel bar with a circle at its top, in the lyric highlight colour. It is positioned by
 * translation, so its layout left stays fixed. A drag does not move it; the listener gets the
 * would-be middle, decides, and calls setMiddle.
 */
package com.altevo.freeofflinekaraoke.ui.widget.mp3cutter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.gosu.karaoke.download.free.offline.music.R;

/**
 * A start or end marker of the ringtone editor: a bar with a round handle at the top, placed by
 * the editor over the waveform. Dragging it tells the listener where its middle would go.
 */
public class MarkerView extends View {

  public interface MarkerListener {
    /** x is the marker's middle in its parent after the drag. */
    void markerMoved(MarkerView marker, float x);
  }

  private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private MarkerListener listener;
  private float downRawX;
  private float downMiddle;

  public MarkerView(Context context, AttributeSet attrs) {
    super(context, attrs);
    paint.setColor(ContextCompat.getColor(context, R.color.hightlight_lyric));
  }

  public void setListener(MarkerListener listener) {
    this.listener = listener;
  }

  /** Places the marker's middle at x in its parent. */
  public void setMiddle(float x) {
    // Example: left 100, width 20 and x 250 give translation 140, so getX is 240 and the middle is
    // 250.
    setTranslationX(x - getLeft() - getWidth() / 2f);
  }

  public float getMiddle() {
    // getX includes the translation, so this returns what setMiddle set.
    return getX() + getWidth() / 2f;
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
      // Raw screen x is used because the view itself may move during the drag, which would shift
      // event-local x.
      downRawX = event.getRawX();
      downMiddle = getMiddle();
    } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && listener != null) {
      // Example: down at raw 300 with middle 250, then a move to raw 340 reports 290. Moves with
      // no listener are dropped.
      listener.markerMoved(this, downMiddle + event.getRawX() - downRawX);
    }
    // Consuming every event keeps the rest of the gesture coming here.
    return true;
  }

  @Override
  protected void onDraw(Canvas canvas) {
    float middle = getWidth() / 2f;
    canvas.drawRect(middle - 2, 0, middle + 2, getHeight(), paint);
    // Radius is half the width, centred one radius down, so the circle touches the top and both
    // sides.
    canvas.drawCircle(middle, middle, middle, paint);
  }
}
