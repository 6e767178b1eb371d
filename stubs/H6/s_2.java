// Stand-in for a kotlinx.coroutines class under its shrunk name (outside code, not served): CallController keeps one
// as its loader's config; no member of it is called.
package H6;

public class s_2 {
}
