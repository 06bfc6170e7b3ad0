package camera

/**
 * The capture aspect ratios that the camera asks for (CameraX's AspectRatio values).
 */
enum class CameraRatio(val value: Int) {
    DEFAULT(0),
    RATIO_16_9(1)
}
