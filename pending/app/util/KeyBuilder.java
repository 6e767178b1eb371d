/*
 * Set size, then call build() to pair it with FieldType.DEFAULT in a new FieldAnnotationImpl.
 */
package app.util;

public final class KeyBuilder {
	public final FieldType defaultValue = FieldType.DEFAULT;
	public int size;

	public final FieldAnnotationImpl build() {
		return new FieldAnnotationImpl(this.size, this.defaultValue);
	}
}
