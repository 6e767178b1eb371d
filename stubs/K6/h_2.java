// Stand-in for a kotlinx.coroutines internal under its shrunk name (outside code, not served): a type.
package K6;

public class h_2 {
}
