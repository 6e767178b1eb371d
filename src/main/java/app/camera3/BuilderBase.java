package app.camera3;

/** Base of the builders of a Value. */
public abstract class BuilderBase {
}
