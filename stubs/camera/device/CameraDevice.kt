// Stand-in for the camera device: it reads each frame from the scene image file.
package camera.device

import java.io.File
import java.io.IOException
import javax.imageio.ImageIO

class CameraDevice(private val scene: File) {
    fun captureFrame() = ImageIO.read(scene) ?: throw IOException("No image in $scene")
}
