// Stand-in for AndroidX's CallbackToFutureAdapter.Completer under its shrunk name (outside code, not served): a type.
package s0;

public class i_2 {
}
