/*
 * Base for components that hold a primitive array. Subclasses supply the cell count and cell
 * width, and this class turns them into a byte size, a text dump and alignment padding.
 */
package garvaNex;

import brileNor.ByteBuffer;

public abstract class AnyArray
        extends StreamComponent
        implements AnyArrayInterface {

    public AnyArray(StreamComponentContainer parent, String identifier) {
        super(parent, identifier);
    }

    public AnyArray(AnyArray source) {
        super(source);
    }

    @Override
    public int getNumberOfHeadBytesToSkip(int address) {
        return ByteBuffer.numberOfBytesToNextIntAddress(address);
    }

    @Override
    public int getNumberOfTailBytesToSkip(int address) {
        return ByteBuffer.numberOfBytesToNextIntAddress(address);
    }

    /**
     * Size is a fixed 4 bytes plus cells times width. For example 3 ints give 4 + 4*3 = 16, and a
     * null array (0 cells) gives 4.
     */
    @Override
    public int getSizeInByte() {
        int size = 0;
        size += 4;
        size += bytesPerCell() * numberOfCells();
        return size;
    }

    @Override
    public void toString(StringBuilder sb) {
        super.toString(sb);
        sb.append("numberOfCells=").append(numberOfCells()).append(";");
        sb.append("bytesPerCell=").append(bytesPerCell()).append(";");
    }
}
