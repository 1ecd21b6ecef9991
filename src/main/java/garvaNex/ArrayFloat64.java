/*
 * Holds a double array as a stream component. The array travels whole through the byte stream, and
 * AnyArray sizes it at 64/8 = 8 bytes per cell, so 2 cells take 4 + 16 = 20 bytes.
 */
package garvaNex;

import java.util.Arrays;

import brileNor.InputByteStream;
import brileNor.OutputByteStream;

public class ArrayFloat64 extends AnyArray {
    private double[] array;
    
    public ArrayFloat64(StreamComponentContainer parent, String identifier) {
        super(parent, identifier);
    }

    public ArrayFloat64(ArrayFloat64 source) {
        super(source);
        // Copies the cells so the copy and the source do not share storage.
        this.array = (source.array == null) ? null : Arrays.copyOf(source.array, source.array.length);
    }

    public double[] getArrayFloat64() { return array; }
    
    /**
     * Stores the given array itself rather than a copy, then marks the component changed.
     */
    public void setArrayFloat64(double[] array) {
        this.array = array;
        setChanged(true);
    }
    
    public double getValueFloat64(int indexOfValue) { return array[indexOfValue]; }
    
    public void setValueFloat64(int indexOfValue, double value) {
        array[indexOfValue] = value;
        setChanged(true);
    }

    @Override
    public int numberOfCells() { return (array == null) ? 0 : array.length; }

    /**
     * Replaces the array reference with whatever the stream returns, without marking a change.
     */
    @Override
    public void getFromByteStream(InputByteStream byteSI) {
        this.array = byteSI.getDoubleArray();
    }

    @Override
    public void putIntoByteStream(OutputByteStream byteSO) {
        byteSO.putDoubleArray(array);
    }

    @Override
    public int bytesPerCell() {
        return (Double.SIZE / Byte.SIZE);
    }

    @Override
    public void toString(StringBuilder sb) {
        super.toString(sb);
        sb.append("array=").append(Arrays.toString(array)).append(";");
    }
    
}
