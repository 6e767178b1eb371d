package app.util;

/** An event on its way to the log: the sender's info, set just before it is encoded. */
public class ActionState {
    public ActionInfo info;
}
