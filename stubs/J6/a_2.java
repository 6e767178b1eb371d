// Stand-in for a kotlinx.coroutines internal under its shrunk name (outside code, not served): a type.
package J6;

public class a_2 {
}
