/*
 * Events from a recording flow, in start-then-stop order, with the stop event carrying the
 * finished video's result.
 */
package core.domain.camera.state

import core.domain.camera.video.VideoCaptureResult

sealed class CameraKEvent {
    object RecordingStarted : CameraKEvent()
    data class RecordingStopped(val result: VideoCaptureResult) : CameraKEvent()
}
