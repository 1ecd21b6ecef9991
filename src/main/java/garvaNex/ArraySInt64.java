/*
 * Holds a long array as a stream component. The array travels whole through the byte stream, and
 * AnyArray sizes it at 64/8 = 8 bytes per cell, so 2 longs take 20 bytes.
 */
package garvaNex;

import java.util.Arrays;

import brileNor.InputByteStream;
import brileNor.OutputByteStream;

public class ArraySInt64 extends AnyArray {
    /**
     * Null until set or read; numberOfCells reports 0 then.
     */
    private long[] array;
    
    public ArraySInt64(StreamComponentContainer parent, String identifier) {
        super(parent, identifier);
    }

    public ArraySInt64(ArraySInt64 source) {
        super(source);
        this.array = (source.array == null) ? null : Arrays.copyOf(source.array, source.array.length);
    }

    public long[] getArraySInt64() { return array; }
    
    /**
     * Stores the reference itself, so what later serialisation writes changes without a copy.
     */
    public void setArraySInt64(long[] array) {
        this.array = array;
        setChanged(true);
    }
    
    public long getValueSInt64(int indexOfValue) { return array[indexOfValue]; }
    
    public void setValueSInt64(int indexOfValue, long value) {
        array[indexOfValue] = value;
        setChanged(true);
    }

    @Override
    public int numberOfCells() { return (array == null) ? 0 : array.length; }

    @Override
    public void getFromByteStream(InputByteStream byteSI) {
        // The stream's array becomes this component's storage; no changed flag is set.
        this.array = byteSI.getLongArray();
    }

    @Override
    public void putIntoByteStream(OutputByteStream byteSO) {
        byteSO.putLongArray(array);
    }

    @Override
    public int bytesPerCell() {
        return (Long.SIZE / Byte.SIZE);
    }

    @Override
    public void toString(StringBuilder sb) {
        super.toString(sb);
        sb.append("array=").append(Arrays.toString(array)).append(";");
    }
    
}
