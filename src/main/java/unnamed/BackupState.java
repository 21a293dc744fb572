package unnamed;

/** The state of the backup and restore jobs. */
public class BackupState {
    /** Set while a restore writes the call log, so that CallLogObserver leaves it alone. */
    public static boolean isRunning;
}
