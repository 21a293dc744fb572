/*
 * Mutable holder of five public fields, all starting null or zero.
 */
package unnamed;

public class BlockRecord {
	public String address = null;
	public long date=0;
    public String body=null;
    public long person=0;
    public int type=0;
}
