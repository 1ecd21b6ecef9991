/*
 * Base for single-value components: it turns isValid into a thrown MessageValidationException,
 * prints the value as text, and pads to the value's own size rather than to an int boundary.
 */
package garvaNex;

import messages.MessageValidationException;

import brileNor.ByteBuffer;

public abstract class AnyValue
        extends StreamComponent
        implements AnyValueInterface {

    public AnyValue(StreamComponentContainer parent, String identifier) {
        super(parent, identifier);
    }

    public AnyValue(AnyValue source) {
        super(source);
    }

    public abstract String getToolTipText();

    @Override
    public String getErrorMessage() {
        return "ValidationError: " + getIdentifier() + " has an invalid value!";
    }

    /**
     * Returns quietly when isValid holds; otherwise it throws with getErrorMessage, so subclasses
     * can change the text by overriding that method.
     */
    @Override
    public void validate() {
        if (isValid()) return;
        throw new MessageValidationException(getErrorMessage());
    }
    
    @Override
    public void toString(StringBuilder sb) {
        super.toString(sb);
        sb.append("value=").append(getValueAsText()).append(";");
    }
        
    /**
     * Padding is computed from getSizeInByte, so a subclass with a different size gets a different
     * alignment.
     */
    @Override
    public int getNumberOfHeadBytesToSkip(int address) {
        return ByteBuffer.numberOfBytesToNextTypeAddress(address, getSizeInByte());
    }

    @Override
    public int getNumberOfTailBytesToSkip(int address) {
        return ByteBuffer.numberOfBytesToNextTypeAddress(address, getSizeInByte());
    }

    @Override
    public int getScaleFactor() { return 1; }
}
