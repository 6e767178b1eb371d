/*
 * Names stream sizes by width and height in pixels. The two MAXIMUM entries set the width to
 * Int.MAX_VALUE and derive the height from it by ratio.
 */
package app.dispatch2

/** The stream sizes that camera profiles name. */
enum class Resolution(val width: Int, val height: Int) {
    X_VGA(1024, 768),
    S720P_16_9(1280, 720),
    S1080P_16_9(1920, 1080),
    S1080P_4_3(1440, 1080),
    S1440P_16_9(2560, 1440),
    UHD(3840, 2160),
    /**
     * Division runs first: 2147483647 / 16 is 134217727, and times 9 that gives 1207959543.
     */
    MAXIMUM_16_9(Int.MAX_VALUE, Int.MAX_VALUE / 16 * 9),
    MAXIMUM_4_3(Int.MAX_VALUE, Int.MAX_VALUE / 4 * 3),
}
