package app.keys3;

/** The priority of an event to send. */
public enum Token {
    DEFAULT, VERY_LOW, HIGHEST
}
