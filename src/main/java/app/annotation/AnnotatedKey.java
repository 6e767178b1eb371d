/*
 * Describes a field by its name plus a map from annotation type to annotation, which encoders
 * query through getAnnotation. Builder gathers the annotations and freezes a copy of them.
 */
package app.annotation;

import java.lang.annotation.Annotation;
import java.util.HashMap;
import java.util.Map;

/** A field of an encoded message: its name, and its annotations by annotation type. */
public final class AnnotatedKey {
    public final String name;
    public final Map properties;

    public AnnotatedKey(String name, Map properties) {
        this.name = name;
        this.properties = properties;
    }

    /**
     * Returns null when no annotation of that type was added.
     */
    public Annotation getAnnotation(Class type) {
        return (Annotation) properties.get(type);
    }

    public static Builder newBuilder(String name) {
        return new Builder(name);
    }

    /** Collects a field's annotations. */
    public static final class Builder {
        private final String name;
        private final Map<Class<?>, Annotation> properties = new HashMap<>();

        Builder(String name) {
            this.name = name;
        }

        public Builder withProperty(Annotation annotation) {
            // The map is keyed by annotationType, so adding a second annotation of the same type
            // replaces the first.
            properties.put(annotation.annotationType(), annotation);
            return this;
        }

        public AnnotatedKey build() {
            // Copying before wrapping means later withProperty calls on the builder don't change
            // keys that were already built.
            return new AnnotatedKey(name, java.util.Collections.unmodifiableMap(new HashMap<>(properties)));
        }
    }
}
