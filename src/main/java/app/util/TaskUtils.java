package app.util;

import app.http.TaskImpl;

/** Tasks already done. */
public final class TaskUtils {
    private TaskUtils() {
    }

    /** Waits for the task (not on the main thread) and gives its result. */
    public static Object await(TaskImpl task) throws java.util.concurrent.ExecutionException, InterruptedException {
        java.util.concurrent.CountDownLatch done = new java.util.concurrent.CountDownLatch(1);
        task.addOnCompleteListener(command -> command.run(), completed -> done.countDown());
        done.await();
        if (task.isCanceled()) {
            throw new java.util.concurrent.CancellationException();
        }
        if (!task.isSuccessful()) {
            throw new java.util.concurrent.ExecutionException(task.getException());
        }
        return task.getResult();
    }

    public static TaskImpl failed(Exception error) {
        TaskImpl task = new TaskImpl();
        task.setException(error);
        return task;
    }

    public static TaskImpl fromResult(Object result) {
        TaskImpl task = new TaskImpl();
        task.setResult(result);
        return task;
    }
}
