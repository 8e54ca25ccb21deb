/*
 * Paints a blue ShadowDrawable onto a 100×100 bitmap in native graphics mode and checks its two
 * drawing steps by reading pixel alpha. Both steps draw onto the same bitmap, so the corner pixels
 * are picked away from the edge band at y 0 to 40.
 */
package app.ui.shadow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShadowDrawableTest {

    @Test
    public void edgeFadesUpwardsAndCornerRingFadesOutwardsOutsideItsArc() {
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        ShadowDrawable shadow = new ShadowDrawable(Color.BLUE);

        // The edge grows upwards by the radius: 20..40 becomes 0..40, transparent at the top.
        RectF edge = new RectF(0, 20, 100, 40);
        // The identity matrix makes drawing coordinates equal bitmap coordinates. The rect is
        // changed in place, and the next line checks the new bounds.
        shadow.drawEdges(canvas, new Matrix(), edge, 20);
        assertEquals(new RectF(0, 0, 100, 40), edge);
        // At column 50, y 2, 20 and 38 lie ever closer to the original bottom, and the alpha rises
        // in that order.
        assertTrue(alpha(bitmap, 50, 2) < alpha(bitmap, 50, 20));
        assertTrue(alpha(bitmap, 50, 20) < alpha(bitmap, 50, 38));
        // y 45 is below the rect, so nothing is painted there.
        assertEquals(0, alpha(bitmap, 50, 45));
        // The painted colour stays blue with no red, so the colour given to the constructor is
        // used.
        assertTrue(Color.blue(bitmap.getPixel(50, 38)) > 200 && Color.red(bitmap.getPixel(50, 38)) == 0);

        // The top-left corner around (50, 70): nothing inside the arc, darkest just outside it.
        shadow.drawCorners(canvas, new Matrix(), new RectF(40, 60, 60, 80), 10, 180, 90);
        // (46, 66) is about 5.7 from the centre (50, 70), inside the radius of 10, so it stays
        // empty.
        assertEquals(0, alpha(bitmap, 46, 66));
        // (42, 62) is about 11.3 from the centre, just past the arc, and (37, 57) is about 18.4
        // away, so it is lighter.
        assertTrue(alpha(bitmap, 42, 62) > alpha(bitmap, 37, 57));
        assertTrue(alpha(bitmap, 37, 57) > 0);
        // (58, 78) lies below and right of the centre, away from the drawn corner, and below the
        // edge band, so it stays empty.
        assertEquals(0, alpha(bitmap, 58, 78));
    }

    private static int alpha(Bitmap bitmap, int x, int y) {
        return Color.alpha(bitmap.getPixel(x, y));
    }
}
