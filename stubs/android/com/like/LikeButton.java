// Stand-in for the LikeButton library's view (no registry serves it): a heart, red when liked and
// grey when not, that a tap toggles and reports to its OnLikeListener.
package com.like;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class LikeButton extends View implements View.OnClickListener {
    private static final int LIKED_COLOR = 0xFFE53935;
    private static final int UNLIKED_COLOR = 0xFF9E9E9E;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path heart = new Path();
    private boolean liked;
    private OnLikeListener likeListener;

    public LikeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    public void setOnLikeListener(OnLikeListener likeListener) {
        this.likeListener = likeListener;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
        invalidate();
    }

    public boolean isLiked() {
        return liked;
    }

    @Override
    public void onClick(View view) {
        if (!isEnabled()) {
            return;
        }
        // In this stub a tap only changes the color, whereas the library's button swaps its like
        // and unlike drawables and plays a circle-and-dots burst when liked.
        setLiked(!liked);
        if (likeListener != null) {
            if (liked) {
                likeListener.liked(this);
            } else {
                likeListener.unLiked(this);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight()) * 0.8f;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        heart.rewind();
        heart.moveTo(cx, cy + size * 0.4f);
        heart.cubicTo(cx - size * 0.7f, cy - size * 0.05f, cx - size * 0.3f, cy - size * 0.6f, cx, cy - size * 0.2f);
        heart.cubicTo(cx + size * 0.3f, cy - size * 0.6f, cx + size * 0.7f, cy - size * 0.05f, cx, cy + size * 0.4f);
        paint.setColor(liked ? LIKED_COLOR : UNLIKED_COLOR);
        canvas.drawPath(heart, paint);
    }
}
