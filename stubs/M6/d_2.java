// Stand-in for a kotlinx.coroutines scope under its shrunk name (outside code, not served): a type.
package M6;

public class d_2 implements H6.F_2 {
}
