package components;

import app.camera.tasks.RequestCallback2;

/** Makes a component's instance from what the container holds. */
public interface Factory {
    Object create(RequestCallback2 container);
}
