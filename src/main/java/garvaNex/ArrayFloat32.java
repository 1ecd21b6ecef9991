/*
 * Holds a float array as a stream component. The whole array is read and written through the byte
 * stream, and AnyArray sizes it at 32/8 = 4 bytes per cell.
 */
package garvaNex;

import java.util.Arrays;

import brileNor.InputByteStream;
import brileNor.OutputByteStream;

public class ArrayFloat32 extends AnyArray {
    /**
     * Null until set or read; numberOfCells then reports 0, giving a size of 4 bytes.
     */
    private float[] array;
    
    public ArrayFloat32(StreamComponentContainer parent, String identifier) {
        super(parent, identifier);
    }

    public ArrayFloat32(ArrayFloat32 source) {
        super(source);
        // Copies the cells so edits to the copy leave the source untouched.
        this.array = (source.array == null) ? null : Arrays.copyOf(source.array, source.array.length);
    }

    public float[] getArrayFloat32() { return array; }
    
    public void setArrayFloat32(float[] array) {
        this.array = array;
        setChanged(true);
    }
    
    public float getValueFloat32(int indexOfValue) { return array[indexOfValue]; }
    
    /**
     * Writes in place; an out-of-range index throws before the changed flag is set.
     */
    public void setValueFloat32(int indexOfValue, float value) {
        array[indexOfValue] = value;
        setChanged(true);
    }

    @Override
    public int numberOfCells() { return (array == null) ? 0 : array.length; }

    @Override
    public void getFromByteStream(InputByteStream byteSI) {
        this.array = byteSI.getFloatArray();
    }

    @Override
    public void putIntoByteStream(OutputByteStream byteSO) {
        byteSO.putFloatArray(array);
    }

    @Override
    public int bytesPerCell() {
        return (Float.SIZE / Byte.SIZE);
    }

    @Override
    public void toString(StringBuilder sb) {
        super.toString(sb);
        sb.append("array=").append(Arrays.toString(array)).append(";");
    }
    
}
