package util

import android.opengl.Matrix

/** GL matrix helpers of the surface transforms (texture coordinates turn about the centre). */
object MatrixUtils {
    /** Resets [matrix] to the identity. */
    @JvmStatic
    fun clearRotation(matrix: FloatArray) {
        Matrix.setIdentityM(matrix, 0)
    }

    /** Turns [matrix] by [degrees] about the texture's centre. */
    @JvmStatic
    fun rotate(matrix: FloatArray, degrees: Int) {
        Matrix.translateM(matrix, 0, 0.5f, 0.5f, 0f)
        Matrix.rotateM(matrix, 0, degrees.toFloat(), 0f, 0f, 1f)
        Matrix.translateM(matrix, 0, -0.5f, -0.5f, 0f)
    }
}
