package unnamed;

/**
 * Every field starts as null or zero until a caller assigns it.
 */
public class BlockRecord {
	public String phoneNumber = null;
	public long startTime=0;
    public String message=null;
    public long endTime=0;
    public int status=0;
}
