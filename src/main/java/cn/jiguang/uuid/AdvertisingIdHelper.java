package cn.jiguang.uuid;

import java.util.List;

/** A crash's stack: its frames, and whether it is the main thread's trace of an ANR. */
public class AdvertisingIdHelper {
    private final List<StackFrameInfo> frames;
    private Boolean anr;

    public AdvertisingIdHelper(List<StackFrameInfo> frames) {
        this.frames = frames;
    }

    public List<StackFrameInfo> getFrames() {
        return frames;
    }

    public Boolean getAnr() {
        return anr;
    }

    public void setAnr(Boolean anr) {
        this.anr = anr;
    }
}
