// Stand-in for AndroidX lifecycle's Observer (outside code, not on Maven Central): told of a LiveData's values.
package androidx.lifecycle;

public interface Observer<T> {
    void onChanged(T value);
}
