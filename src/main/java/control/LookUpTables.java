/*
 * Holds two pairs of per-pixel offset tables, one pair for a left and one for a right 320 by 240
 * image, read from binary streams. Each loader fills a Y-offset and an X-offset table and replaces
 * offsets that would point outside the frame with the marker -128. It then swaps horizontally
 * neighbouring entries. The getters return offsets only after both sides have loaded. Otherwise,
 * or for coordinates outside the frame, they return the marker, which Rectificator compares
 * against getValueInvalid.
 */
package control;

import java.io.IOException;
import java.io.InputStream;

public class LookUpTables {

    private boolean isLoadedLeft = false;
    private boolean isLoadedRight = false;

    private static final int LUT_X_WIDTH = 320;
    private static final int LUT_Y_HEIGHT = 240;
    
    /**
     * A stored byte equal to this is always treated as invalid, even where adding it to the
     * coordinate would stay inside the frame.
     */
    private static final byte VALUE_INVALID = (byte) -128;
    
    /**
     * Indexed [y][x], row first, in the order the bytes arrive in the stream.
     */
    private byte[][] leftLutXdir;
    private byte[][] leftLutYdir;
    private byte[][] rightLutXdir;
    private byte[][] rightLutYdir;

    // Load the right LUT from a stream, return true if successful, false if failed
    public boolean loadRightLut(InputStream lutRightFile) {

    	if (lutRightFile != null){

    		// New arrays are allocated on every call, so a read that fails part way leaves partly
    		// filled tables in place, with isLoadedRight false.
    		rightLutXdir = new byte[LUT_Y_HEIGHT][LUT_X_WIDTH];
    		rightLutYdir = new byte[LUT_Y_HEIGHT][LUT_X_WIDTH];
    		for (int y=0; y< LUT_Y_HEIGHT; y++){
    			for (int x=0; x< LUT_X_WIDTH; x++){      
    				try {
    					// The stream supplies two bytes per pixel, Y offset first and then X
    					// offset, row by row; 320 × 240 pixels make 153600 bytes. The cast makes
    					// them signed, so 0xFF becomes -1.
    					byte yValue = (byte)lutRightFile.read();
    					
    					// The offset is kept only if y + offset stays in 0..239. For example, y =
    					// 230 with offset 15 gives 245, so the entry becomes the marker and a
    					// warning is traced.
    					if(yValue != VALUE_INVALID && (yValue+y >= 240 || yValue+y < 0)){
    						Debug.traceError("Warning: Invalid Right LUT at y = " + y 
    								+ " LUT Value = " + yValue);
    						yValue = VALUE_INVALID;
    					}
    					
    					byte xValue = (byte)lutRightFile.read();
    					
    					if(xValue != VALUE_INVALID && (xValue+x >= 320 || xValue+x < 0)){
    						Debug.traceError("Warning: Invalid Right LUT at x = " + x 
    								+ " LUT Value = " + xValue);
    						xValue = VALUE_INVALID;
    					}
    					
    					rightLutXdir[y][x] = xValue;
    					rightLutYdir[y][x] = yValue;
    				} catch (IOException e) {
    					e.printStackTrace();
    					isLoadedRight = false;
    					return false;
    				}
    			}
    		}

    		// swap each pair of horizontally neighbouring entries
    		for (int y=0; y< LUT_Y_HEIGHT; y++){
    			// Width 320 is even, so x + 1 never passes the last column; the entry read for
    			// column 0 ends up in column 1, and the reverse.
    			for (int x=0; x< LUT_X_WIDTH; x += 2){
    				byte tmpStorage = rightLutXdir[y][x];
    				rightLutXdir[y][x] = rightLutXdir[y][x+1];
    				rightLutXdir[y][x+1] = tmpStorage;
    				byte tmpYstorage = rightLutYdir[y][x];
    				rightLutYdir[y][x] = rightLutYdir[y][x+1];
    				rightLutYdir[y][x+1] = tmpYstorage;
    			}
    		}

    		// Set only after the whole stream has been read and swapped.
    		isLoadedRight = true;
    		return true;	
    	}
    	else{
    		isLoadedRight = false;
    		return false;
    	}	

    }

    // Load the left LUT from a stream, return true if successful, false if failed
    public boolean loadLeftLut(InputStream lutLeftFile) {
    	
    	if (lutLeftFile != null){
      
    		leftLutXdir = new byte[LUT_Y_HEIGHT][LUT_X_WIDTH];
    		leftLutYdir = new byte[LUT_Y_HEIGHT][LUT_X_WIDTH];
    		for (int y=0; y< LUT_Y_HEIGHT; y++){
    			for (int x=0; x< LUT_X_WIDTH; x++){      
    				try {
    					byte yValue = (byte)lutLeftFile.read();
    					
    					// The same range rule as the right side applies: y + offset must fall in
    					// 0..239 and x + offset in 0..319.
    					if(yValue != VALUE_INVALID && (yValue+y >= 240 || yValue+y < 0)){
    						Debug.traceError("Warning: Invalid Left LUT at y = " + y 
                                + " LUT Value = " + yValue);
    						yValue = VALUE_INVALID;
    					}
    					
    					byte xValue = (byte)lutLeftFile.read();
    					
    					if(xValue != VALUE_INVALID && (xValue+x >= 320 || xValue+x < 0)){
    						Debug.traceError("Warning: Invalid Left LUT at x = " + x 
                                + " LUT Value = " + xValue);
    						xValue = VALUE_INVALID;
    					}
    					
                        leftLutXdir[y][x] = xValue;
                        leftLutYdir[y][x] = yValue;
                        
    				} catch (IOException e) {
    					e.printStackTrace();
    					isLoadedLeft = false;
    					return isLoadedLeft;
    				}
    			}
    		}

    		// swap each pair of horizontally neighbouring entries
    		for (int y=0; y < LUT_Y_HEIGHT; y++){
    			for (int x=0; x < LUT_X_WIDTH; x += 2){
    				byte tmpStorage = leftLutXdir[y][x];
    				leftLutXdir[y][x] = leftLutXdir[y][x+1];
    				leftLutXdir[y][x+1] = tmpStorage;
    				byte tmpYstorage = leftLutYdir[y][x];
    				leftLutYdir[y][x] = leftLutYdir[y][x+1];
    				leftLutYdir[y][x+1] = tmpYstorage;
    			}
    		}

    		isLoadedLeft = true;
    		return isLoadedLeft;
    	}
    	else
    	{
    		isLoadedLeft = false;
    		return isLoadedLeft;
    	}
    }
    
    // Check whether the LUT has been loaded successfully
    public boolean isLoaded() {
    	// Both sides must be loaded; with only one loaded, every getter returns the marker,
    	// including that side's getters.
    	return isLoadedLeft && isLoadedRight;
    }

    // Access methods for the LUTs
    public int getLeftXoffset(int xPosition, int yPosition) {
        // The byte widens to int with its sign, so stored offsets arrive as -127 to 127 and the
        // marker arrives as -128.
        if (!isLoaded() || xPosition < 0 || xPosition >= LUT_X_WIDTH ||
            yPosition < 0 || yPosition >= LUT_Y_HEIGHT)
        	return VALUE_INVALID;
        
        return leftLutXdir[yPosition][xPosition];
    }
    
    public int getLeftYoffset(int xPosition, int yPosition) {
        if (!isLoaded() || xPosition < 0 || xPosition >= LUT_X_WIDTH ||
            yPosition < 0 || yPosition >= LUT_Y_HEIGHT)
        	return VALUE_INVALID;
        
        return leftLutYdir[yPosition][xPosition];
    }
    
    public int getRightXoffset(int xPosition, int yPosition) {
    	if (!isLoaded() || xPosition < 0 || xPosition >= LUT_X_WIDTH ||
    	yPosition < 0 || yPosition >= LUT_Y_HEIGHT)
    		return VALUE_INVALID;
        
    	return rightLutXdir[yPosition][xPosition];
    }
    
    public int getRightYoffset(int xPosition, int yPosition) {
      if (!isLoaded() || xPosition < 0 || xPosition >= LUT_X_WIDTH ||
    		  yPosition < 0 || yPosition >= LUT_Y_HEIGHT)
    	  return VALUE_INVALID;
        
      return rightLutYdir[yPosition][xPosition];
    }
    
  /**
   * Returned as a byte; comparing it with a getter's int result widens it to -128, so the marker
   * values match.
   */
  public byte getValueInvalid(){
	  return VALUE_INVALID;
  }
}
