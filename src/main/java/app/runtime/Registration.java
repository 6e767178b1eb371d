package app.runtime;

/** A detector flavour registered with the component runtime. */
public interface Registration {
}
