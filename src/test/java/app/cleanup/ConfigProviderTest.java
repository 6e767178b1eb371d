package app.cleanup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import app.camera3.CameraSizeHelper;
import app.camera3.SdkInitializer;
import app.config.ConfigHandle;

import mlkit.common.BackgroundHandler;
import mlkit.common.ComponentContainer;
import mlkit.common.TaskExecutor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The ML common components: the container's config component sets up the common logger (kind 1 of the logger cache). */
@RunWith(RobolectricTestRunner.class)
public class ConfigProviderTest {
    /** The logger's version load stops at its hidden (blank) name and ends the background thread (as other tests'
     * loads do): each test here starts, and leaves, with a new one. */
    @Before
    @After
    public void freshBackgroundThread() {
        synchronized (BackgroundHandler.lock) {
            BackgroundHandler.instance = null;
        }
    }

    @Test
    public void configComponentMakesTheCommonLogger() {
        Context context = RuntimeEnvironment.getApplication();
        ComponentContainer.instance = null;
        CameraSizeHelper.helper = null;
        ComponentContainer container = ComponentContainer.initialize(context, TaskExecutor.INSTANCE);

        ConfigHandle handle = (ConfigHandle) container.get(ConfigHandle.class);

        assertEquals(0, handle.kind);
        assertEquals(1, CameraSizeHelper.helper.values.size());
        // The logger's name is hidden (blank).
        assertTrue(CameraSizeHelper.helper.values.values().iterator().next() instanceof SdkInitializer);
    }
}
