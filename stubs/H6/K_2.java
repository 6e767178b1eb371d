// Stand-in for kotlinx.coroutines' launch under its shrunk name (outside code, not served): the camera pipe's coroutines are not rebuilt: a block that is a Runnable runs at once.
package H6;

public final class K_2 {
    public static Object k(F_2 scope, Object context, Object start, Object block, int mask) {
        if (block instanceof Runnable) {
            ((Runnable) block).run();
        }
        return block;
    }
}
