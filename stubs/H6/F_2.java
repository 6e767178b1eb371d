// Stand-in for kotlinx.coroutines' CoroutineScope under its shrunk name (outside code, not served): a scope coroutines are launched in.
package H6;

public interface F_2 {
}
