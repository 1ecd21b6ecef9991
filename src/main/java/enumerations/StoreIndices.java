/*
 * Image-store selectors with numeric IDs; MinID is 0 and MaxID is 3, taken from Image1 and
 * BothImages, and no constant carries ID 2.
 */
package enumerations;

public enum StoreIndices implements EnumIdInterface
{
	Image1(0),
    Image2(1),
    BothImages(3);

    private final int id;

    private StoreIndices(int id) {
        this.id = id;
    }

    @Override
    public int getID() {
        return id;
    }

    public static final int MinID = Image1.getID();
    public static final int MaxID = BothImages.getID();
}
