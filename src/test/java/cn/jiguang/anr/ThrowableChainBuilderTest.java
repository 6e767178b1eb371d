/*
 * Tests how ThrowableChainBuilder turns a throwable into a list of entries, one per throwable in
 * the cause chain. The first test builds a two-link cause cycle and checks that the list ends,
 * puts the root first, and carries the thread id, frames and anr flag. The second test passes a
 * ThrowableWrapper and checks that its thread info, thread and flag reach the single entry.
 */
package cn.jiguang.anr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.jiguang.uuid.AdIdInfo;
import cn.jiguang.uuid.CipherConstants;

import java.util.List;

import org.junit.Test;

public class ThrowableChainBuilderTest {
    private final ThrowableChainBuilder builder = new ThrowableChainBuilder(new StackTraceConverter());

    @Test
    public void causeChainIsListedRootFirstAndCyclesEnd() {
        IllegalStateException root = new IllegalStateException("root");
        RuntimeException top = new RuntimeException("top", root);
        // This makes top and root each other's cause, so building the list only ends if the walk
        // stops at an exception it has already seen.
        root.initCause(top);
        List<CipherConstants> entries = builder.buildEntries(top);
        assertEquals(2, entries.size());
        // Entries run root first, so the outermost throwable comes last.
        assertEquals("root", entries.get(0).getMessage());
        assertEquals("top", entries.get(1).getMessage());
        // For a plain throwable, the entry takes the id of the thread that called buildEntries.
        assertEquals(Long.valueOf(Thread.currentThread().getId()), entries.get(1).getThreadId());
        // frames are listed outermost first: the last frame is where the throwable was made
        List<?> frames = entries.get(1).getStack().getFrames();
        // There is one frame for each stack trace element of the throwable.
        assertEquals(top.getStackTrace().length, frames.size());
        // A plain throwable leaves the anr flag null rather than false.
        assertNull(entries.get(1).getStack().getAnr());
    }

    @Test
    public void anrWrapperGivesItsThreadInfoAndFlag() throws Exception {
        AdIdInfo info = new AdIdInfo();
        Thread main = new Thread("main");
        Throwable trace = new Throwable("blocked");
        // The wrapper yields a single entry, and its thread id comes from the wrapped thread, not
        // the calling one.
        List<CipherConstants> entries = builder.buildEntries(new ThrowableWrapper(info, trace, main, true));
        assertEquals(1, entries.size());
        assertEquals(info, entries.get(0).getThreadInfo());
        assertEquals(Long.valueOf(main.getId()), entries.get(0).getThreadId());
        assertTrue(entries.get(0).getStack().getAnr());
    }
}
