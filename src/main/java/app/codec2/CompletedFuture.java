/*
 * Acts as a future that is already finished and holds one Float: isDone is always true, cancel
 * never succeeds, and both get overloads return the stored value at once without blocking.
 */
package app.codec2;

import com.quaronia.eqnqt.np.NPStringFog;

import java.util.concurrent.TimeUnit;

public final class CompletedFuture implements FutureLike {

  static {
	    // Creates a ClassHolder for this class once, when the class is first initialized and
	    // before any instance exists.
	    new ClassHolder(CompletedFuture.class);
  }
  
  public final Float value;

  public CompletedFuture(Float value) {
    this.value = value;
  }

  /** Always returns {@code false}. */
  @Override
  public final boolean cancel(boolean mayInterruptIfRunning) {
    return false;
  }

  @Override
  public final Object get() {
	  return value;
  }

  @Override
  public final Object get(long timeout, TimeUnit unit) {
    // The timeout value is ignored, and only a null unit is rejected.
    if (unit == null) {
        throw new NullPointerException();
      }
      return value;
  }

  /** Always returns {@code false}. */
  @Override
  public final boolean isCancelled() {
    return false;
  }

  @Override
  public final boolean isDone() {
    return true;
  }

  @Override
  public final String toString() {
        return (super.toString()) + (NPStringFog.decode("")) + (value.toString()) + (NPStringFog.decode(""));
      }
}
