/*
 * Holds a byte array as a stream component. The array travels whole through the byte stream, and
 * AnyArray sizes it at 1 byte per cell, so 5 bytes take 4 + 5 = 9.
 */
package garvaNex;

import java.util.Arrays;

import brileNor.InputByteStream;
import brileNor.OutputByteStream;

public class ArraySInt08 extends AnyArray {
    public static final byte[] EmptyByteArray = new byte[0];
    private byte[] array;
    
    public ArraySInt08(StreamComponentContainer parent, String identifier) {
        super(parent, identifier);
        // Starts with the shared empty array instead of null, so numberOfCells is 0 and the size
        // is 4 from the start.
        array = EmptyByteArray;
    }

    public ArraySInt08(ArraySInt08 source) {
        super(source);
        // Copies the cells so both components own separate storage.
        this.array = Arrays.copyOf(source.array, source.array.length);
    }

    public byte[] getArraySInt08() { return array; }
    
    public void setArraySInt08(byte[] array) {
        this.array = array;
        setChanged(true);
    }
    
    public byte getValueSInt08(int indexOfValue) { return array[indexOfValue]; }
    
    /**
     * Throws for any index on the initial empty array, since it has no cells.
     */
    public void setValueSInt08(int indexOfValue, byte value) {
        array[indexOfValue] = value;
        setChanged(true);
    }

    @Override
    public int numberOfCells() { return (array == null) ? 0 : array.length; }

    @Override
    public void getFromByteStream(InputByteStream byteSI) {
        this.array = byteSI.getByteArray();
    }

    @Override
    public void putIntoByteStream(OutputByteStream byteSO) {
        byteSO.putByteArray(array);
    }

    @Override
    public int bytesPerCell() {
        return (Byte.SIZE / Byte.SIZE);
    }

    @Override
    public void toString(StringBuilder sb) {
        super.toString(sb);
        sb.append("array=").append(Arrays.toString(array)).append(";");
    }
    
}
