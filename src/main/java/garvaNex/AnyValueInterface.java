/*
 * Contract for components with one value that is read and written as text, checked by isValid and
 * scaled by getScaleFactor.
 */
package garvaNex;

public interface AnyValueInterface extends StreamComponentInterface {

    public boolean isValid();
    public boolean isValid(String value);
    public String getErrorMessage();

    public String getValueAsText();
    public void setValueAsText(String value)
            throws NumberFormatException, NullPointerException;

    public int getScaleFactor();
}
