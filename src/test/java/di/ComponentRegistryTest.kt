/*
 * Checks that ComponentRegistry, given a Bundle whose keys are class names, creates the listed
 * components after the ones they depend on and rejects a component that depends on itself. The
 * nested readers append their names to the shared created list, and bundleOf builds the Bundle
 * that each test passes to initFromBundle.
 */
package di

import android.content.Context
import android.os.Bundle
import org.robolectric.RuntimeEnvironment
import descriptor.InitializationException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The startup registry creates the components named in meta-data, dependencies first, and refuses cycles. */
@RunWith(RobolectricTestRunner::class)
class ComponentRegistryTest {
    class Base : ResponseReader {
        override fun create(context: Context): Any = "base".also { created += it }
        override fun getDependencies(): List<Class<*>> = emptyList()
    }

    class Top : ResponseReader {
        override fun create(context: Context): Any = "top".also { created += it }
        override fun getDependencies(): List<Class<*>> = listOf(Base::class.java)
    }

    class Loop : ResponseReader {
        override fun create(context: Context): Any = "loop"
        override fun getDependencies(): List<Class<*>> = listOf(Loop::class.java)
    }

    companion object {
        /**
         * Kept in the companion so every Base and Top instance appends to the one list that the
         * assertions read; only startsDependenciesFirst clears it.
         */
        val created = mutableListOf<String>()
    }

    private val context: Context = RuntimeEnvironment.getApplication()

    private fun bundleOf(vararg classes: Class<*>) = Bundle().apply {
        classes.forEach { putString(it.name, context.getString(0x7f0f001b)) }
        // An extra entry with a different value; the assertions expect it to add nothing to
        // created.
        putString("other.Component", "other")
    }

    @Test
    fun startsDependenciesFirst() {
        created.clear()
        val registry = ComponentRegistry(context)
        registry.initFromBundle(bundleOf(Top::class.java))
        // Base comes first although only Top is listed: Top's getDependencies brings Base in, and
        // Base is created before Top.
        assertEquals(listOf("base", "top"), created)
        assertEquals("top", registry.serviceInstances[Top::class.java])
    }

    @Test
    fun cycleIsRefused() {
        val error = runCatching { ComponentRegistry(context).initFromBundle(bundleOf(Loop::class.java)) }.exceptionOrNull()
        assertTrue(error is InitializationException)
    }
}
