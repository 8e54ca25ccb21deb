/*
 * Paints soft shadow gradients for rounded corners and straight edges onto a canvas, with colors
 * taken from one base color at three alpha levels. setBaseColor fills the three color fields and
 * the center paint. drawCorners and drawEdges copy those colors into static arrays, build a new
 * gradient shader and draw through the given matrix. Both draw methods change the RectF they
 * receive.
 */
package app.ui.shadow;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;

import androidx.core.graphics.ColorUtils;

public class ShadowDrawable {

  /**
   * Static and shared by every instance. Each draw call overwrites them just before building its
   * gradient.
   */
  private static final int[] radialColors = new int[4];

  private static final int[] linearColors = new int[3];
  private static final float[] radialPositions = new float[]{0f, 0f, .5f, 1f};

  private static final float[] linearPositions = new float[]{0f, .5f, 1f};

  private final Paint cornerPaint;
  private final Paint edgePaint;
  private final Paint centerPaint;

  private final Path arcPath = new Path();

  public ShadowDrawable() {
    this(Color.BLACK);
  }

  public ShadowDrawable(int baseColor) {
    cornerPaint = new Paint(Paint.DITHER_FLAG);
    cornerPaint.setStyle(Paint.Style.FILL);

    centerPaint = new Paint();
    // This must run after centerPaint is set up, because setBaseColor gives it shadowColorMid.
    setBaseColor(baseColor);

    edgePaint = new Paint(cornerPaint);
  }

  private int shadowColorEdge;
  private int shadowColorMid;
  private int shadowColorTransparent;

  // Derives the gradient colors from the base color at decreasing alpha levels.
  public void setBaseColor(int baseColor) {

    shadowColorMid = ColorUtils.setAlphaComponent(baseColor, 68);
    centerPaint.setColor(shadowColorMid);

    shadowColorEdge = ColorUtils.setAlphaComponent(baseColor, 20);

    shadowColorTransparent = ColorUtils.setAlphaComponent(baseColor, 0);
  }

  public void drawCorners(Canvas canvas, Matrix matrix, RectF bounds, int shadowRadius,
      float startAngle, float angle) {
    // A negative sweep selects the inner shadow: colors run from transparent at the center to the
    // mid color at the rim, and the arc is neither clipped nor enlarged.
    final boolean drawInsideBounds = angle < 0;
    final Path arcPath = this.arcPath;
    if (drawInsideBounds) {
      radialColors[0] = Color.TRANSPARENT;
      radialColors[1] = shadowColorTransparent;
      radialColors[2] = shadowColorEdge;
      radialColors[3] = shadowColorMid;
    } else {
      arcPath.rewind();
      arcPath.moveTo(bounds.centerX(), bounds.centerY());
      arcPath.arcTo(bounds, startAngle, angle);
      arcPath.close();

      // In the outer case, the wedge just built is cut away by the clip below, and the bounds grow
      // by shadowRadius on every side.
      bounds.inset(-shadowRadius, -shadowRadius);

      radialColors[0] = Color.TRANSPARENT;
      radialColors[1] = shadowColorMid;
      radialColors[2] = shadowColorEdge;
      radialColors[3] = shadowColorTransparent;
    }

    // The fraction of the radius where the shadow color starts. Example: a corner 20 wide with
    // shadowRadius 10 grows to 40 wide, so startRatio is 1 - 10/20 = 0.5 and radialPositions[2] is
    // 0.75.
    float startRatio = 1.0f - (float) shadowRadius / (bounds.width() / 2);

    radialPositions[1] = startRatio;

    radialPositions[2] = startRatio + ((1.0f - startRatio) / 2);

    cornerPaint.setShader(new RadialGradient(bounds.centerX(), bounds.centerY(), bounds.width() / 2,
        radialColors, radialPositions, Shader.TileMode.CLAMP));
    canvas.save();
    canvas.concat(matrix);
    if (!drawInsideBounds) {
      canvas.clipPath(arcPath, Region.Op.DIFFERENCE);
    }
    canvas.drawArc(bounds, startAngle, angle, true, cornerPaint);
    canvas.restore();
  }

  public void drawEdges(Canvas canvas, Matrix matrix, RectF bounds, int shadowRadius) {
    // Together with the offset below, this moves only the top edge up by shadowRadius. Example:
    // top 0, bottom 50 and radius 8 become top -8, bottom 50, and the gradient runs from
    // transparent at the top to the mid color at the bottom.
    bounds.bottom += shadowRadius;
    bounds.offset(0, -shadowRadius);

    linearColors[0] = shadowColorTransparent;

    linearColors[1] = shadowColorEdge;

    linearColors[2] = shadowColorMid;

    edgePaint.setShader(new LinearGradient(bounds.left, bounds.top, bounds.left, bounds.bottom,
        linearColors, linearPositions, Shader.TileMode.CLAMP));
    canvas.save();
    canvas.concat(matrix);
    canvas.drawRect(bounds, edgePaint);
    canvas.restore();
  }

  /**
   * The same paint object is returned each time, so a later setBaseColor call also changes its
   * color.
   */
  public Paint getCenterPaint() {
    return centerPaint;
  }
}
