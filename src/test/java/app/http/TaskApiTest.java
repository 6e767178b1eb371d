/*
 * Exercises the task API from the completing side: a TaskCompletionSource owns a TaskImpl, and
 * listeners and continuations attached while it is open run when the source sets a result or an
 * exception, or when the task is cancelled. Every callback goes through the direct executor, so
 * each effect can be checked as soon as the completing call returns.
 */
package app.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TaskApiTest {
    private final Executor direct = TaskExecutors.DIRECT_EXECUTOR;
    private final List<Object> seen = new ArrayList<>();

    /**
     * The completion continuation runs for each of the three outcomes, while the success and
     * failure listeners run only for their own.
     */
    private TaskImpl listen(TaskCompletionSource source) {
        TaskImpl task = source.task;
        task.addOnSuccessListener(direct, result -> seen.add("success:" + result));
        task.addOnFailureListener(direct, e -> seen.add("failure:" + e.getMessage()));
        task.continueWithTask(direct, done -> seen.add("complete"));
        return task;
    }

    @Test
    public void completesWithListenersAndContinuations() {
        TaskCompletionSource source = new TaskCompletionSource();
        TaskImpl task = listen(source);
        // startAfter maps the result (v to v!), endBefore waits for the task its function returns
        // (v?), and onSuccessTask does the same through wrapResult (v#).
        Operation mapped = task.startAfter(direct, op -> op.getResult() + "!");
        Operation chained = task.endBefore(direct, op -> {
            TaskCompletionSource inner = new TaskCompletionSource();
            inner.setResult(op.getResult() + "?");
            return inner.task;
        });
        Operation stepped = task.onSuccessTask(new OnCanceledListener() {
            @Override
            public TaskImpl wrapResult(Object result) {
                TaskCompletionSource inner = new TaskCompletionSource();
                inner.setResult(result + "#");
                return inner.task;
            }
        });
        assertFalse(task.isComplete());

        source.setResult("v");

        assertTrue(task.isComplete());
        assertTrue(task.isSuccessful());
        assertFalse(task.isCanceled());
        // Entries appear in the order listen added the callbacks.
        assertEquals(List.of("success:v", "complete"), seen);
        assertEquals("v!", mapped.getResult());
        assertEquals("v?", chained.getResult());
        assertEquals("v#", stepped.getResult());
        // a listener added later is called at once
        task.addOnSuccessListener(direct, result -> seen.add("late:" + result));
        // Index 2 comes after the two entries made at completion.
        assertEquals("late:v", seen.get(2));
        // A completed task takes no second outcome: trySetException returns false and setResult
        // throws TaskStateException.
        assertFalse(source.trySetException(new Exception("again")));
        try {
            source.setResult("again");
            fail();
        } catch (TaskStateException expected) {
        }
    }

    @Test
    public void failsToFailureListenersAndContinuations() {
        TaskCompletionSource source = new TaskCompletionSource();
        TaskImpl task = listen(source);
        List<Exception> failures = new ArrayList<>();
        // This listener is handed the failure's exception, as the list check below shows.
        task.addOnCanceledListener(failures::add);
        Operation mapped = task.startAfter(direct, op -> op.getResult());
        Exception error = new IllegalStateException("boom");

        assertTrue(source.trySetException(error));

        assertTrue(task.isComplete());
        assertFalse(task.isSuccessful());
        assertFalse(task.isCanceled());
        assertSame(error, task.getException());
        assertEquals(List.of("failure:boom", "complete"), seen);
        assertEquals(List.of(error), failures);
        // The mapped operation holds the very same exception object.
        assertSame(error, mapped.getException());
        try {
            task.getResult();
            fail();
        } catch (OperationException expected) {
            assertSame(error, expected.getCause());
        }
    }

    @Test
    public void cancelReachesContinuationsButNotResultListeners() {
        TaskCompletionSource source = new TaskCompletionSource();
        TaskImpl task = listen(source);
        Operation mapped = task.startAfter(direct, op -> "never");
        Operation chained = task.endBefore(direct, op -> {
            TaskImpl inner = new TaskImpl();
            inner.cancel();
            return inner;
        });

        task.cancel();

        assertTrue(task.isComplete());
        assertTrue(task.isCanceled());
        assertFalse(task.isSuccessful());
        // Cancel reaches neither the success nor the failure listener.
        assertEquals(List.of("complete"), seen);
        assertTrue(mapped.isCanceled());
        assertTrue(chained.isCanceled());
        // The task itself refuses a late result once cancelled.
        assertFalse(source.task.trySetResult("late"));
    }
}
