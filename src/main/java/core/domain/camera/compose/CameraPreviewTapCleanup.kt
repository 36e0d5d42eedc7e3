/*
 * Clears the preview tap hooks on the camera controller when a Compose disposable effect is
 * disposed, so the controller stops calling them.
 */
package core.domain.camera.compose

import androidx.compose.runtime.DisposableEffectResult

import core.domain.camera.controller.CameraController

class CameraPreviewTapCleanup(
    private val controller: CameraController,
) : DisposableEffectResult {

    override fun dispose() {
        controller.shouldSuppressTapToFocus = null
        controller.onPreviewTapListener = null
        controller.onPreviewDoubleTapListener = null
    }
}
