// Stand-in for the bar visualizer of the audio-visualizer library (no registry serves it): bars
// drawn from the waveform that android.media.audiofx.Visualizer captures of an audio session.
package com.gauravk.audiovisualizer.visualizer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.audiofx.Visualizer;
import android.util.AttributeSet;
import android.view.View;

public class BarVisualizer extends View {
    private static final int BAR_COUNT = 32;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Visualizer visualizer;
    private byte[] waveform;

    public BarVisualizer(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This stub passes the attributes only to View and fixes the color and bar count, whereas
        // the library's view reads color, density and type from layout attributes.
        paint.setColor(Color.WHITE);
    }

    /** Starts capturing the session's output (0 is the device's whole output mix). */
    public void setAudioSessionId(int audioSessionId) {
        release();
        visualizer = new Visualizer(audioSessionId);
        visualizer.setEnabled(false);
        // The framework's largest capture size (what getCaptureSizeRange()[1] gives on a device).
        visualizer.setCaptureSize(1024);
        visualizer.setDataCaptureListener(new Visualizer.OnDataCaptureListener() {
            @Override
            public void onWaveFormDataCapture(Visualizer visualizer, byte[] bytes, int samplingRate) {
                waveform = bytes;
                postInvalidate();
            }

            @Override
            public void onFftDataCapture(Visualizer visualizer, byte[] bytes, int samplingRate) {
            }
        }, Visualizer.getMaxCaptureRate() / 2, true, false);
        visualizer.setEnabled(true);
    }

    public void release() {
        if (visualizer != null) {
            visualizer.release();
            visualizer = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (waveform == null || waveform.length == 0) {
            return;
        }
        float barWidth = getWidth() / (float) BAR_COUNT;
        for (int i = 0; i < BAR_COUNT; i++) {
            // Samples are unsigned 8-bit with 128 as silence; a bar is the sample's distance from it.
            int sample = waveform[i * waveform.length / BAR_COUNT] & 0xFF;
            float height = Math.abs(sample - 128) / 128f * getHeight();
            canvas.drawRect(i * barWidth + 1, getHeight() - height, (i + 1) * barWidth - 1, getHeight(), paint);
        }
    }
}
