/*
 * Result of a finished recording, holding only the saved video file's path.
 */
package core.domain.camera.video

data class VideoCaptureResult(val path: String)
