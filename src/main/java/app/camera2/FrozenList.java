package app.camera2;

import java.util.AbstractList;

/** A list that doesn't change once made. */
public abstract class FrozenList extends AbstractList<Object> {
}
