/*
 * Holds a char array as a stream component. Cells are read and written whole through the byte
 * stream, and each counts as 16/8 = 2 bytes when AnyArray sizes it.
 */
package garvaNex;

import java.util.Arrays;

import brileNor.InputByteStream;
import brileNor.OutputByteStream;

public class ArrayChar16 extends AnyArray {
    /**
     * Null until set or read from a stream; numberOfCells reports 0 in that state.
     */
    private char[] array;
    
    public ArrayChar16(StreamComponentContainer parent, String identifier) {
        super(parent, identifier);
    }

    public ArrayChar16(ArrayChar16 source) {
        super(source);
        // Copies the cells so the copy and the source can be changed independently.
        this.array = (source.array == null) ? null : Arrays.copyOf(source.array, source.array.length);
    }

    public char[] getArrayChar16() { return array; }
    
    /**
     * Keeps the caller's array itself, so later edits to it change this component without marking
     * it changed.
     */
    public void setArrayChar16(char[] array) {
        this.array = array;
        setChanged(true);
    }
    
    public char getValueChar16(int indexOfValue) { return array[indexOfValue]; }
    
    public void setValueChar16(int indexOfValue, char value) {
        array[indexOfValue] = value;
        setChanged(true);
    }

    @Override
    public int numberOfCells() { return (array == null) ? 0 : array.length; }

    @Override
    public void getFromByteStream(InputByteStream byteSI) {
        this.array = byteSI.getCharArray();
    }

    @Override
    public void putIntoByteStream(OutputByteStream byteSO) {
        byteSO.putCharArray(array);
    }

    @Override
    public int bytesPerCell() {
        return (Character.SIZE / Byte.SIZE);
    }

    @Override
    public void toString(StringBuilder sb) {
        super.toString(sb);
        sb.append("array=").append(Arrays.toString(array)).append(";");
    }
    
}
