/*
 * Draws one line per pixel of the frame gains from setSoundFile, coloured by selection. It maps
 * between frames and pixels in a virtual content width of getWidth() << zoomLevel. offset is how
 * far that content is scrolled. zoom and drag both go through scrollTo, which clamps offset,
 * redraws and runs the listener.
 */
package com.altevo.freeofflinekaraoke.ui.widget.mp3cutter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.altevo.freeofflinekaraoke.ui.widget.soundfile.SoundFile;
import com.gosu.karaoke.download.free.offline.music.R;

/**
 * The ringtone editor's waveform of the loaded sound: one line per pixel, as high as the loudest
 * frame under it, the selection in the accent colour, the play position as a white line. At zoom
 * level 0 the whole sound fits the width; each level in doubles the pixels per frame. A pinch
 * zooms, a drag scrolls; either tells the listener.
 */
public class WaveformView extends View {

  /**
   * At level 6 the content is 64 view widths wide.
   */
  private static final int MAX_ZOOM = 6;

  private final Paint linePaint = new Paint();
  private final Paint selectedPaint = new Paint();
  private final Paint playPaint = new Paint();
  private final ScaleGestureDetector scaleDetector;
  /**
   * One gain per frame; empty until setSoundFile, which leaves every frame at x 0.
   */
  private int[] gains = new int[0];
  private int zoomLevel;
  /**
   * Content pixels scrolled past, between 0 and content width minus view width.
   */
  private int offset;
  private int selectionStart;
  private int selectionEnd;
  private int playFrame = -1;
  private float lastX;
  private Runnable listener;

  public WaveformView(Context context, AttributeSet attrs) {
    super(context, attrs);
    setBackgroundColor(Color.BLACK);
    linePaint.setColor(Color.GRAY);
    selectedPaint.setColor(ContextCompat.getColor(context, R.color.colorAccent));
    playPaint.setColor(Color.WHITE);
    scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
      @Override
      public boolean onScale(ScaleGestureDetector detector) {
        // false lets the detector keep measuring from the last zoom until the pinch is wide enough.
        return detector.getScaleFactor() > 1.5f ? zoomIn() : detector.getScaleFactor() < 0.67f && zoomOut();
      }
    });
  }

  public void setSoundFile(SoundFile soundFile) {
    // Resets the view but does not run the listener.
    gains = soundFile.getFrameGains();
    zoomLevel = 0;
    offset = 0;
    invalidate();
  }

  /** Called after each zoom or scroll. */
  public void setListener(Runnable listener) {
    this.listener = listener;
  }

  /** The selected frames and the frame being played, -1 for none. */
  public void setSelection(int start, int end, int playFrame) {
    selectionStart = start;
    selectionEnd = end;
    this.playFrame = playFrame;
    invalidate();
  }

  public boolean zoomIn() {
    return zoom(zoomLevel + 1);
  }

  public boolean zoomOut() {
    return zoom(zoomLevel - 1);
  }

  /** Keeps the middle of the view where it is; false when there is no level further. */
  private boolean zoom(int level) {
    if (level < 0 || level > MAX_ZOOM) {
      return false;
    }
    // The middle in content pixels at the old level.
    int middle = offset + getWidth() / 2;
    // Doubling or halving the content width moves that point to match. Example: width 400 and
    // offset 200 give middle 400; zooming in gives 800 - 200, an offset of 600, and zooming back
    // out returns 200.
    offset = level > zoomLevel ? middle * 2 : middle / 2;
    offset -= getWidth() / 2;
    zoomLevel = level;
    // Clamps the new offset and notifies the listener.
    scrollTo(offset);
    return true;
  }

  private void scrollTo(int x) {
    // Example: width 400 at level 2 gives content 1600, so offset is capped at 1200; at level 0 it
    // is always 0.
    offset = Math.max(0, Math.min(x, (getWidth() << zoomLevel) - getWidth()));
    invalidate();
    if (listener != null) {
      listener.run();
    }
  }

  /** The x in this view where frame starts. */
  public int frameToPixel(int frame) {
    // The long product keeps frame times content width from overflowing int. Example: 1000 frames
    // and content 1000 put frame 300 at 300 - offset.
    return gains.length == 0 ? 0 : (int) ((long) frame * (getWidth() << zoomLevel) / gains.length) - offset;
  }

  /** The frame at x in this view. */
  public int pixelToFrame(float x) {
    // max(1) avoids division by zero before layout, when the width is 0.
    int width = Math.max(1, getWidth() << zoomLevel);
    // Clamped to 0 through gains.length, so callers may get one past the last frame.
    return (int) Math.max(0, Math.min(gains.length, (long) ((x + offset) * gains.length / width)));
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    // A new width changes the content width, so offset is clamped again.
    scrollTo(offset);
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    // The detector sees every event first. Drag scrolling is skipped while a pinch is in progress.
    scaleDetector.onTouchEvent(event);
    if (event.getActionMasked() == MotionEvent.ACTION_MOVE && !scaleDetector.isInProgress()) {
      // Moving the finger right lowers offset, so the content follows the finger.
      scrollTo(offset - (int) (event.getX() - lastX));
    }
    // Updated on every event, including the first down, so each move measures from the previous
    // event.
    lastX = event.getX();
    return true;
  }

  @Override
  protected void onDraw(Canvas canvas) {
    float middle = getHeight() / 2f;
    for (int x = 0; x < getWidth(); x++) {
      int from = pixelToFrame(x);
      int gain = 0;
      // Covers the frames up to the next pixel's frame, at least one, taking the loudest. When
      // zoomed in, neighbouring pixels repeat a frame.
      for (int frame = from; frame < Math.max(from + 1, pixelToFrame(x + 1)) && frame < gains.length; frame++) {
        gain = Math.max(gain, gains[frame]);
      }
      // Short.MAX_VALUE reaches top and bottom. Example: height 200 and gain 16383 give a half of
      // about 50.
      float half = middle * gain / Short.MAX_VALUE;
      // The selection end is exclusive.
      Paint paint = from >= selectionStart && from < selectionEnd ? selectedPaint : linePaint;
      // The +1 keeps a silent frame visible as a one-pixel line.
      canvas.drawLine(x, middle - half, x, middle + half + 1, paint);
    }
    if (playFrame >= 0) {
      // The x may fall outside the view when the frame is scrolled off, and the canvas clips the
      // line.
      int x = frameToPixel(playFrame);
      canvas.drawLine(x, 0, x, getHeight(), playPaint);
    }
  }
}
