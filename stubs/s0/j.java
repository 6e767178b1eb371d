// Stand-in for AndroidX's CallbackToFutureAdapter.Resolver under its shrunk name (outside code, not served): attaches a completer.
package s0;

public interface j {
    Object r(i_2 completer);
}
