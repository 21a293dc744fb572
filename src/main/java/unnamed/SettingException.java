package unnamed;

/**
 * Exception trong Setting
 * 
 */
public class SettingException extends Exception {
	/** static serialVersionUID. */
	public static final long serialVersionUID = 1L;

	/**
	 * Constructor
	 */
	public SettingException(String message) {
		super(message);
	}
}
