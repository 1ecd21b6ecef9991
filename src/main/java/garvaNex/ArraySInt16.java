/*
 * Holds a short array as a stream component. The array travels whole through the byte stream, and
 * AnyArray sizes it at 16/8 = 2 bytes per cell.
 */
package garvaNex;

import java.util.Arrays;

import brileNor.InputByteStream;
import brileNor.OutputByteStream;

public class ArraySInt16 extends AnyArray {
    /**
     * Null until set or read; getValueSInt16 then throws, while numberOfCells reports 0.
     */
    private short[] array;
    
    public ArraySInt16(StreamComponentContainer parent, String identifier) {
        super(parent, identifier);
    }

    public ArraySInt16(ArraySInt16 source) {
        super(source);
        this.array = (source.array == null) ? null : Arrays.copyOf(source.array, source.array.length);
    }

    public short[] getArraySInt16() { return array; }
    
    /**
     * Keeps the caller's array as is, so the caller and this component share cells.
     */
    public void setArraySInt16(short[] array) {
        this.array = array;
        setChanged(true);
    }
    
    public short getValueSInt16(int indexOfValue) { return array[indexOfValue]; }
    
    public void setValueSInt16(int indexOfValue, short value) {
        array[indexOfValue] = value;
        setChanged(true);
    }

    @Override
    public int numberOfCells() { return (array == null) ? 0 : array.length; }

    /**
     * Replaces the array with the stream's result and leaves the changed flag as it was.
     */
    @Override
    public void getFromByteStream(InputByteStream byteSI) {
        this.array = byteSI.getShortArray();
    }

    @Override
    public void putIntoByteStream(OutputByteStream byteSO) {
        byteSO.putShortArray(array);
    }

    @Override
    public int bytesPerCell() {
        return (Short.SIZE / Byte.SIZE);
    }

    @Override
    public void toString(StringBuilder sb) {
        super.toString(sb);
        sb.append("array=").append(Arrays.toString(array)).append(";");
    }
    
}
