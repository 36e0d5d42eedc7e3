/*
 * Outcome of one photo capture: bitmap and saved file path on success, otherwise the caught
 * exception.
 */
package core.domain.camera.result

import androidx.compose.ui.graphics.ImageBitmap

sealed class ImageCaptureResult {
    data class Success(val bitmap: ImageBitmap, val path: String) : ImageCaptureResult()
    data class Error(val exception: Exception) : ImageCaptureResult()
}
