/*
 * Captures one frame from the camera device, saves it as a PNG temporary file in the given
 * directory, and returns the bitmap with the file path, or wraps any thrown exception in an error
 * result. The four nullable properties are only held here for other code to set and read.
 */
package core.domain.camera.controller

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.toComposeImageBitmap

import camera.device.CameraDevice
import core.domain.camera.enums.FlashMode
import core.domain.camera.result.ImageCaptureResult

import java.io.File
import javax.imageio.ImageIO

class CameraController(
    private val camera: CameraDevice,
    private val directory: File,
) {
    var flashMode: FlashMode? = null
    var shouldSuppressTapToFocus: (() -> Boolean)? = null
    var onPreviewTapListener: ((Offset) -> Unit)? = null
    var onPreviewDoubleTapListener: ((Offset) -> Unit)? = null

    suspend fun takePictureToFile(): ImageCaptureResult = try {
        val frame = camera.captureFrame()
        // The temporary-file name adds a generated part between prefix and suffix, so repeated
        // captures in one directory keep separate files.
        val file = File.createTempFile("IMG_", ".png", directory)
        ImageIO.write(frame, "png", file)
        ImageCaptureResult.Success(frame.toComposeImageBitmap(), file.path)
    } catch (e: Exception) {
        ImageCaptureResult.Error(e)
    }
}
