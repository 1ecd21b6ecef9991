/*
 * Storage codecs with numeric IDs; MinID and MaxID come from the first and last constants, giving
 * 0 and 1.
 */
package enumerations;

public enum StoreCodec implements EnumIdInterface
{
	RAW(0),
    JPEG(1);

    private final int id;

    private StoreCodec(int id) {
        this.id = id;
    }

    @Override
    public int getID() {
        return id;
    }

    public static final int MinID = RAW.getID();
    public static final int MaxID = JPEG.getID();
}
