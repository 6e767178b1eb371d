// Stand-in for a CameraX camera2 pipe internal under its shrunk name (outside code, not served): a coroutine body, holding what it works on.
package u;

public class a_2 {
    public final Object[] parts;

    public a_2(s0.i_2 completer, Object state, app.cache2.l1_2 control, int tag, b_2 request) {
        parts = new Object[] {completer, state, control, tag, request};
    }
}
