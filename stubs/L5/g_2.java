// Stand-in for an HTTP library's credentials under its shrunk name (outside code, not served): user name b and password c.
package L5;

public class g_2 {
    public final String b;
    public final String c;

    public g_2(String user, String password) {
        b = user;
        c = password;
    }
}
