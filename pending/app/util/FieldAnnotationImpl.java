/*
 * Runtime value of the FieldAnnotation interface that holds a number and a FieldType payload.
 * Equality, hashing and the text form are all built from those two members.
 */
package app.util;

import com.quaronia.eqnqt.np.NPStringFog;

public final class FieldAnnotationImpl implements FieldAnnotation {
	public final FieldType payload;
	public final int number;

	public FieldAnnotationImpl(int number, FieldType fieldType) {
		this.number = number;
		this.payload = fieldType;
	}

	@Override
	public final Class annotationType() {
		return FieldAnnotation.class;
	}

	@Override
	public final boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		// Two objects are equal only when they have the same number and equal payloads.
		return (obj instanceof FieldAnnotation) && this.number == ((FieldAnnotationImpl) ((FieldAnnotation) obj)).number && this.payload.equals(((FieldAnnotationImpl) ((FieldAnnotation) obj)).payload);
	}

	@Override
	public final int hashCode() {
		// Sums one term per member, each XORed with a fixed constant, so equal number and payload
		// give equal hashes.
		return (this.number ^ 14552422) + ((this.payload.hashCode() ^ 2041407134));
	}

	@Override
	public final String toString() {
		return new StringBuilder(NPStringFog.decode("")).append(this.number).append(NPStringFog.decode("")).append(this.payload).append(')').toString();
	}
}
