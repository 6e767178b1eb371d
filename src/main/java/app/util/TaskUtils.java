package app.util;

import app.http.TaskImpl;

/** Tasks already done. */
public final class TaskUtils {
    private TaskUtils() {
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
