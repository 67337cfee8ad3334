package app.rtc

/**
 * Output formats the camera capture is adapted to, portrait width and height in pixels.
 */
enum class VideoResolution(private val width: Int, private val height: Int, private val fps: Int) {
    X_LOW(180, 320, 15),
    LOW(270, 480, 20),
    MEDIUM(360, 640, 24),
    HIGH(540, 960, 30),
    X_HIGH(720, 1280, 30);

    fun width() = width

    fun height() = height

    fun fps() = fps
}
