/*
 * Draws everything in onDraw: an accent circle filling the shorter side, with a white triangle for
 * PLAY or two white bars for PAUSE. It has no click handling of its own; callers set the state,
 * and setState redraws.
 */
package com.altevo.freeofflinekaraoke.ui.widget.playpause;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.gosu.karaoke.download.free.offline.music.R;

/**
 * Round play/pause button. PLAY shows the play sign (nothing is playing, a tap starts playback),
 * PAUSE shows the pause bars.
 */
public class MaterialPlayPauseButton extends View {

  public enum State { PLAY, PAUSE }

  private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private final Paint signPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private final Path signPath = new Path();
  /**
   * A new button shows the play sign.
   */
  private State state = State.PLAY;

  public MaterialPlayPauseButton(Context context, AttributeSet attrs) {
    super(context, attrs);
    circlePaint.setColor(ContextCompat.getColor(context, R.color.colorAccent));
    signPaint.setColor(Color.WHITE);
  }

  public State getState() {
    return state;
  }

  public void setState(State state) {
    this.state = state;
    invalidate();
  }

  @Override
  protected void onDraw(Canvas canvas) {
    // The shorter side keeps the circle inside non-square views.
    float size = Math.min(getWidth(), getHeight());
    float cx = getWidth() / 2f;
    float cy = getHeight() / 2f;
    canvas.drawCircle(cx, cy, size / 2f, circlePaint);
    // Both signs span 2s, half the diameter; a size of 100 gives s 25, from cy - 25 to cy + 25.
    float s = size / 4f;
    if (state == State.PLAY) {
      // rewind clears the reused path, so no path is allocated per frame.
      signPath.rewind();
      // The point sits at cx + s, the flat side at cx - 0.7s.
      signPath.moveTo(cx - s * 0.7f, cy - s);
      signPath.lineTo(cx + s, cy);
      signPath.lineTo(cx - s * 0.7f, cy + s);
      signPath.close();
      canvas.drawPath(signPath, signPaint);
    } else {
      // Each bar is 0.55s wide with a 0.5s gap; s 25 gives bars 13.75 wide, 12.5 apart.
      canvas.drawRect(cx - s * 0.8f, cy - s, cx - s * 0.25f, cy + s, signPaint);
      canvas.drawRect(cx + s * 0.25f, cy - s, cx + s * 0.8f, cy + s, signPaint);
    }
  }
}
