/*
 * Flips a view like a card: applyTransformation turns the animated view about its vertical centre
 * line and, on the first frame past the midpoint, hides one of front and back and shows the other.
 * A Camera builds each frame's 3D rotation into the transformation matrix, centred with the size
 * initialize() records; prepare() sets toFront, which reverses both the turn and the swap.
 */
package app.ringtone.animation

import android.graphics.Camera
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.Animation
import android.view.animation.Transformation

/**
 * Turns the view it runs on half a turn about its vertical axis. Halfway, when the view stands
 * edge-on, front is hidden and back shown; after prepare() the turn goes the other way and shows
 * front again.
 */
class AdFlipAnimation(private val front: View, private val back: View) : Animation() {
    private val camera = Camera()
    private var toFront = false
    private var swapped = false
    private var centerX = 0f
    private var centerY = 0f

    init {
        // AccelerateDecelerateInterpolator gives 0.5 exactly at 300 ms, so the swap falls midway.
        duration = 600
        interpolator = AccelerateDecelerateInterpolator()
    }

    fun prepare() {
        toFront = true
    }

    override fun initialize(width: Int, height: Int, parentWidth: Int, parentHeight: Int) {
        super.initialize(width, height, parentWidth, parentHeight)
        centerX = width / 2f
        centerY = height / 2f
    }

    override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
        var degrees = 180f * interpolatedTime
        if (interpolatedTime >= 0.5f) {
            // The second half runs from -90 to 0 rather than from 90 to 180, so the view shown
            // last ends flat and unmirrored: 0.75 gives 135 - 180 = -45.
            degrees -= 180f
            if (!swapped) {
                swapped = true
                front.visibility = if (toFront) View.VISIBLE else View.GONE
                back.visibility = if (toFront) View.GONE else View.VISIBLE
            }
        }
        if (toFront) degrees = -degrees
        val matrix = t.matrix
        camera.save()
        camera.rotateY(degrees)
        camera.getMatrix(matrix)
        camera.restore()
        // Moves the centre to the origin before the rotation and back after, so a 300-pixel-wide
        // view turns about x 150, not about its left edge.
        matrix.preTranslate(-centerX, -centerY)
        matrix.postTranslate(centerX, centerY)
    }
}
