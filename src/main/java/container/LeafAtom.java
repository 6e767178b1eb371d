package container;

import mediautil.ApkFileUtils;

/** A leaf box of an MP4 file: its type and its data. */
public final class LeafAtom {
    public final int type;
    public final ApkFileUtils data;

    public LeafAtom(int type, ApkFileUtils data) {
        this.type = type;
        this.data = data;
    }
}
