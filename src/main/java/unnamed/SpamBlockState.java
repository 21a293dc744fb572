package unnamed;

/** Set when a blocked SMS's notification from the default SMS app is still to be removed. */
public class SpamBlockState {
    public static boolean cancelPending;
}
