package unnamed;

/** 21 once the verification call has come in. */
public class CallVerifyState {
    public static int state;
}
