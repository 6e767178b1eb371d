// Stand-in for a POI file-system class under its shrunk name (outside code): c() gives the size of its blocks.
package org.apache.poi.poifs.filesystem;

public class a_2 {
    private final long blockSize;

    public a_2(long blockSize) {
        this.blockSize = blockSize;
    }

    public long c() {
        return blockSize;
    }
}
