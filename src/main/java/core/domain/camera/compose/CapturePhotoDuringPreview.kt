/*
 * Takes one photo while the preview is running and updates the Compose state for the shutter
 * effect and the last-capture thumbnail. With no real flash, the shutter effect plays before the
 * capture. With flash on and a lens other than the front one, it plays after the result is
 * reported. Cancellation is rethrown, and any other failure goes to the failure callback. The
 * thumbnail-unlock flag is cleared in every case.
 */
package core.domain.camera.compose

import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.ImageBitmap

import core.domain.camera.controller.CameraController
import core.domain.camera.enums.CameraLens
import core.domain.camera.enums.FlashMode
import core.domain.camera.result.ImageCaptureResult

import kotlinx.coroutines.CancellationException

internal suspend fun capturePhotoDuringPreview(
    controller: CameraController,
    onPhotoCaptureEngaged: () -> Unit,
    onImageCaptured: (ImageCaptureResult) -> Unit,
    onPhotoCaptureFailed: () -> Unit,
    currentCameraLens: MutableState<CameraLens>,
    showShutterFlash: MutableState<Boolean>,
    shutterEffectTrigger: MutableState<Int>,
    lastCapturedBitmap: MutableState<ImageBitmap?>,
    lastCapturedWithFrontLens: MutableState<Boolean>,
    awaitingThumbnailUnlockAfterCapture: MutableState<Boolean>,
) {
    try {
        // A null flash mode counts as OFF, so the shutter effect then plays before the capture.
        val flashMode = controller.flashMode ?: FlashMode.OFF
        val shouldShowFlashForCapture =
            currentCameraLens.value != CameraLens.FRONT && flashMode != FlashMode.OFF

        // Without a real flash the shutter effect is shown right away; with one it follows the capture.
        if (!shouldShowFlashForCapture) {
            showShutterFlash.value = true
            // Incrementing gives a new value on each capture (3 becomes 4), so the trigger still
            // changes when the flash flag is already true.
            shutterEffectTrigger.value = shutterEffectTrigger.value + 1
        }

        // The engaged callback fires only after this returns. If it throws, that callback is
        // skipped and the failure callback runs instead, unless cancelled.
        val result = controller.takePictureToFile()
        onPhotoCaptureEngaged()

        if (result is ImageCaptureResult.Success) {
            lastCapturedBitmap.value = result.bitmap
            lastCapturedWithFrontLens.value = currentCameraLens.value == CameraLens.FRONT
        } else {
            // A result that is not a success clears the thumbnail instead of keeping the previous
            // capture.
            lastCapturedBitmap.value = null
            lastCapturedWithFrontLens.value = false
        }

        onImageCaptured(result)

        if (shouldShowFlashForCapture) {
            showShutterFlash.value = true
            shutterEffectTrigger.value = shutterEffectTrigger.value + 1
        }
    } catch (e: Throwable) {
        if (e is CancellationException) throw e
        e.printStackTrace()
        onPhotoCaptureFailed()
    } finally {
        awaitingThumbnailUnlockAfterCapture.value = false
    }
}
