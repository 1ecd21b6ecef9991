/*
 * Adds the two numbers AnyArray multiplies to size an array in bytes.
 */
package garvaNex;

public interface AnyArrayInterface extends StreamComponentInterface {

    public int numberOfCells();
    public int bytesPerCell();
}
