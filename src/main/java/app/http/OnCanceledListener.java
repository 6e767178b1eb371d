package app.http;

/**
 * The step run on a task's result that gives the next task (implementers name it wrapResult or mapResults);
 * told when the task is cancelled instead.
 */
public interface OnCanceledListener {
    default TaskImpl wrapResult(Object result) {
        return mapResults(result);
    }

    default TaskImpl mapResults(Object result) {
        return wrapResult(result);
    }

    default void onCanceled() {
    }
}
