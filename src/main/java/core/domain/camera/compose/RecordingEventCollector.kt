/*
 * Sends camera events from a flow to the recording callbacks. A start event calls the start
 * callback. A stop event clears the last-capture thumbnail state and then passes on the video
 * result. All other events are dropped.
 */
package core.domain.camera.compose

import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.ImageBitmap

import core.domain.camera.state.CameraKEvent
import core.domain.camera.video.VideoCaptureResult

import kotlinx.coroutines.flow.FlowCollector

internal class RecordingEventCollector(
    private val onRecordingStarted: (() -> Unit)?,
    private val onRecordingStopped: ((VideoCaptureResult) -> Unit)?,
    private val lastCapturedBitmap: MutableState<ImageBitmap?>,
    private val lastCapturedWithFrontLens: MutableState<Boolean>,
) : FlowCollector<CameraKEvent> {

    override suspend fun emit(value: CameraKEvent) {
        when (val event = value) {
            is CameraKEvent.RecordingStarted -> onRecordingStarted?.invoke()
            is CameraKEvent.RecordingStopped -> {
                // The photo thumbnail is reset before the stop callback runs, so that callback
                // already sees the cleared state.
                lastCapturedBitmap.value = null
                lastCapturedWithFrontLens.value = false
                onRecordingStopped?.invoke(event.result)
            }
            else -> { /* ignore other events */ }
        }
    }
}
