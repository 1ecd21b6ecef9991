/*
 * Holds one text value as a component. It is read and written through the byte stream as a byte
 * array, sized as 4 bytes plus its length, and aligned to int addresses like the array types.
 */
package garvaNex;

import brileNor.ByteBuffer;
import brileNor.InputByteStream;
import brileNor.OutputByteStream;

public class ArrayChar08 extends AnyValue {
    public static final String EmptyString = "";
    private String value;
    
    public ArrayChar08(StreamComponentContainer parent, String identifier) {
        super(parent, identifier);
        // Starts empty so length checks work before any value is set.
        value = EmptyString;
    }

    public ArrayChar08(ArrayChar08 source) {
        super(source);
        this.value = source.value;
    }

    public int getLength() { return value.length(); }
    
    public int getMinLength() { return 0; }

    public int getMaxLength() { return 256; }
    
    /**
     * Valid when the length is within 0 to 256 inclusive; a 257-character value fails validate.
     */
    @Override
    public boolean isValid() {
        int L = value.length();
        return (getMinLength() <= L) && (L <= getMaxLength());
    }
    
    @Override
    public void getFromByteStream(InputByteStream byteSI) {
        value = ByteBuffer.byteArrayToString(byteSI.getByteArray());
    }

    @Override
    public void putIntoByteStream(OutputByteStream byteSO) {
        byteSO.putByteArray(ByteBuffer.stringToByteArray(value));
    }

    @Override
    public void toString(StringBuilder sb) {
        super.toString(sb);
        sb.append("value=").append(value);
    }
        
    @Override
    public String getValueAsText() {
        return value;
    }

    /**
     * A null argument is stored as the empty string; any text is accepted here and only checked
     * later by isValid.
     */
    @Override
    public void setValueAsText(String value) throws NumberFormatException, NullPointerException {
        this.value = (value == null) ? EmptyString : value;
        setChanged(true);
    }

    /**
     * Uses the character count of the String, for example "abc" gives 4 + 3 = 7.
     */
    @Override
    public int getSizeInByte() {
        int size = 0;
        size += 4;
        size += getLength();
        return size;
    }

    @Override
    public int getNumberOfHeadBytesToSkip(int address) {
        return ByteBuffer.numberOfBytesToNextIntAddress(address);
    }

    @Override
    public int getNumberOfTailBytesToSkip(int address) {
        return ByteBuffer.numberOfBytesToNextIntAddress(address);
    }

    @Override
    public String getToolTipText() {
        return null;
    }

    @Override
    public boolean isValid(String value) {
        return false;
    }  
}
