package app.codec2;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Marks a field with its protobuf tag; ProtoField is its runtime instance. */
@Retention(RetentionPolicy.RUNTIME)
public @interface TagAnnotation {
}
