package unnamed;

/** The caller that FingerprintHandler is made for (it keeps none of it). */
public interface HandlerCallback {
}
