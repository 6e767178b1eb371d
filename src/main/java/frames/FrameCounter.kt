package frames

/** Counts the frames asked for and not yet drawn. */
class FrameCounter {
    @Volatile
    var pendingFrames = 0
}
