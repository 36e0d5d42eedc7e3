/*
 * Runs photo capture, preview-tap cleanup and recording-event collection against a controller
 * whose device reads an image file from a JUnit temporary directory. Mutable state fields are
 * handed to the code under test and asserted afterwards, so each check reads what that code wrote
 * into them. The main function runs the same three steps from command-line arguments and prints
 * the resulting states.
 */
package core.domain.camera.compose

import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.graphics.ImageBitmap
import camera.device.CameraDevice
import core.domain.camera.controller.CameraController
import core.domain.camera.enums.*
import core.domain.camera.enums.CameraLens.*
import core.domain.camera.enums.FlashMode.*
import core.domain.camera.result.ImageCaptureResult
import core.domain.camera.state.CameraKEvent
import core.domain.camera.video.VideoCaptureResult
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

class CameraComposeTest {
    @TempDir lateinit var dir: File
    /**
     * Starts as a non-null 1 by 1 image, so a test can tell it was replaced by the 4 by 3 capture
     * or cleared to null.
     */
    private val bitmap = mutableStateOf<ImageBitmap?>(ImageBitmap(1, 1))
    /**
     * Starts true, so the test can see it set false for a BACK capture.
     */
    private val front = mutableStateOf(true)
    private val flash = mutableStateOf(false)
    /**
     * Counts shutter effects and is never reset, so four captures in one test leave it at 4.
     */
    private val trigger = mutableStateOf(0)
    private val lock = mutableStateOf(true)
    /**
     * Set by the engage callback to the flash state at that moment, showing whether the shutter
     * effect came before engaging.
     */
    private var flashWhenEngaged = false
    private var result: ImageCaptureResult? = null

    private fun capture(lens: CameraLens, flashMode: FlashMode?, scene: String = "scene.png") = runBlocking {
        // scene.png is always written as a 4 by 3 image, so naming a different scene such as
        // "none" points the device at a missing file and makes the capture fail.
        ImageIO.write(BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB), "png", File(dir, "scene.png"))
        val controller = CameraController(CameraDevice(File(dir, scene)), dir)
        controller.flashMode = flashMode
        // A failing capture calls fail(), so only the success path may run here; the lens is
        // wrapped in fresh state on every call.
        capturePhotoDuringPreview(
            controller, { flashWhenEngaged = flash.value }, { result = it }, { fail() },
            mutableStateOf(lens), flash, trigger, bitmap, front, lock,
        )
    }

    @Test
    fun takesPhotoWithShutterEffectBeforeOrAfterCapture() {
        // The third value is the flash state expected when engage runs: only BACK with ON expects
        // false, while FRONT with ON, OFF and null expect true.
        for ((lens, flashMode, before) in
            listOf(Triple(BACK, ON, false), Triple(FRONT, ON, true), Triple(BACK, OFF, true), Triple(BACK, null, true))) {
            // Each capture leaves the flash state true, so it is reset before the next case.
            flash.value = false
            capture(lens, flashMode)
            val picture = ImageIO.read(File((result as ImageCaptureResult.Success).path))
            // In every case the flash ends true, the thumbnail and saved file are 4 by 3, the
            // front state matches the lens and the lock is released.
            assertEquals(listOf(before, true, 4, 3, 4, lens == FRONT, false), listOf(flashWhenEngaged, flash.value,
                bitmap.value?.width, bitmap.value?.height, picture.width, front.value, lock.value))
        }
        assertEquals(4, trigger.value)
    }

    @Test
    fun sceneWithoutImageClearsThumbnailAndReleasesLock() {
        // Even with the FRONT lens, a failed capture is expected to clear the thumbnail, set front
        // to false and release the lock.
        capture(FRONT, OFF, "none")
        assertEquals(listOf(true, null, false, false), listOf(result is ImageCaptureResult.Error, bitmap.value, front.value, lock.value))
    }

    @Test
    fun tapCleanupDetachesListeners() = with(CameraController(CameraDevice(dir), dir)) {
        shouldSuppressTapToFocus = { true }
        onPreviewTapListener = {}
        onPreviewDoubleTapListener = {}
        CameraPreviewTapCleanup(this).dispose()
        assertEquals(listOf(null, null, null), listOf(shouldSuppressTapToFocus, onPreviewTapListener, onPreviewDoubleTapListener))
    }

    @Test
    fun recordingEventsReachCallbacks() = runBlocking {
        val calls = mutableListOf<Any?>()
        flowOf(CameraKEvent.RecordingStarted, CameraKEvent.RecordingStopped(VideoCaptureResult("clip.mp4"))).collect(
            RecordingEventCollector({ calls.add("started") }, { calls.add(listOf(it.path, bitmap.value, front.value)) }, bitmap, front),
        )
        // By the time the stop callback runs, the thumbnail is expected to be cleared to null and
        // the front state set false.
        assertEquals(listOf("started", listOf("clip.mp4", null, false)), calls)
    }
}

// The README's example.
fun main(args: Array<String>) = runBlocking {
    // Arguments are the scene image, output directory, lens name and flash mode name; an unknown
    // name makes valueOf throw and fewer than four arguments throws an index error.
    val controller = CameraController(CameraDevice(File(args[0])), File(args[1]))
    controller.flashMode = FlashMode.valueOf(args[3])
    val flash = mutableStateOf(false)
    val trigger = mutableStateOf(0)
    val bitmap = mutableStateOf<ImageBitmap?>(null)
    val front = mutableStateOf(false)
    val lock = mutableStateOf(true)
    capturePhotoDuringPreview(
        controller, { println("engaged, shutter effect: ${flash.value}") }, { println("captured: $it") },
        { println("capture failed") }, mutableStateOf(CameraLens.valueOf(args[2])), flash, trigger, bitmap, front, lock,
    )
    // A null thumbnail prints as "null" through the safe call.
    println("thumbnail ${bitmap.value?.run { "${width}x$height" }}, front lens ${front.value}, shutter effects ${trigger.value}, locked ${lock.value}")
    with(controller) {
        shouldSuppressTapToFocus = { false }
        onPreviewTapListener = {}
        onPreviewDoubleTapListener = {}
        CameraPreviewTapCleanup(this).dispose()
        println("tap cleanup: $shouldSuppressTapToFocus $onPreviewTapListener $onPreviewDoubleTapListener")
    }
    flowOf(CameraKEvent.RecordingStarted, CameraKEvent.RecordingStopped(VideoCaptureResult("clip.mp4"))).collect(
        RecordingEventCollector({ println("recording started") },
            { println("recording stopped: $it, thumbnail ${bitmap.value}, front lens ${front.value}") }, bitmap, front))
}
