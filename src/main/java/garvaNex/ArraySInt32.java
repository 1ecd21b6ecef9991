/*
 * Holds an int array as a stream component. The array travels whole through the byte stream, and
 * AnyArray sizes it at 32/8 = 4 bytes per cell, so 3 ints take 16 bytes.
 */
package garvaNex;

import java.util.Arrays;

import brileNor.InputByteStream;
import brileNor.OutputByteStream;

public class ArraySInt32 extends AnyArray {
    private int[] array;
    
    public ArraySInt32(StreamComponentContainer parent, String identifier) {
        super(parent, identifier);
    }

    public ArraySInt32(ArraySInt32 source) {
        super(source);
        // A null source array stays null; otherwise the cells are copied.
        this.array = (source.array == null) ? null : Arrays.copyOf(source.array, source.array.length);
    }

    public int[] getArraySInt32() { return array; }
    
    public void setArraySInt32(int[] array) {
        this.array = array;
        setChanged(true);
    }
    
    public int getValueSInt32(int indexOfValue) { return array[indexOfValue]; }
    
    /**
     * Changes one cell in place; an index outside 0 to length-1 throws before setChanged runs.
     */
    public void setValueSInt32(int indexOfValue, int value) {
        array[indexOfValue] = value;
        setChanged(true);
    }

    @Override
    public int numberOfCells() { return (array == null) ? 0 : array.length; }

    @Override
    public void getFromByteStream(InputByteStream byteSI) {
        this.array = byteSI.getIntArray();
    }

    @Override
    public void putIntoByteStream(OutputByteStream byteSO) {
        byteSO.putIntArray(array);
    }

    /**
     * Width derives from the Java type sizes rather than from a literal.
     */
    @Override
    public int bytesPerCell() {
        return (Integer.SIZE / Byte.SIZE);
    }

    @Override
    public void toString(StringBuilder sb) {
        super.toString(sb);
        sb.append("array=").append(Arrays.toString(array)).append(";");
    }
    
}
