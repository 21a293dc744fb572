package unnamed;

public enum WorkState {
    ENQUEUED,
    RUNNING,
    SUCCEEDED, // Terminal.
    FAILED, // Terminal.
    BLOCKED,
    CANCELLED; // Terminal.

    WorkState() {
    }

    // A state is considered "finished" if it is one of the three terminal states (SUCCEEDED, FAILED or
    // CANCELLED).
    public boolean isFinished() {
        return this == SUCCEEDED || this == FAILED || this == CANCELLED;
    }
}
