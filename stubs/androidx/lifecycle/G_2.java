// Stand-in for an AndroidX lifecycle observer under its shrunk name (outside code): a LiveData observer.
package androidx.lifecycle;

public interface G_2 extends Observer<Object> {
}
