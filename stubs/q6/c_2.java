// Stand-in for javax.inject's Provider under its shrunk name (outside code, not served): gives a value.
package q6;

public interface c_2 {
    Object get();
}
