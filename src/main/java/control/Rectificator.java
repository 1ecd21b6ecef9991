/*
 * Builds a greyscale copy of a left or right image. For each output pixel it looks up an offset
 * pair in LookUpTables and copies the source pixel at that shifted position. Both methods return
 * null when the image is null or when the tables are not loaded for both sides.
 */
package control;

import java.awt.image.BufferedImage;

public class Rectificator {
    /**
     * +++ MEMBERs +++  
     */
    private static int height = 0;
    /**
     * Static and shared by both methods; each call overwrites them, and they are reset to 0
     * whenever no image is produced.
     */
    private static int width = 0;

    // Rectification method for the right side
    public static BufferedImage rectificateRight(LookUpTables lookUpTables, BufferedImage rightImage) {
    	BufferedImage newImage = null;
    	
    	if (rightImage != null){
    		height = rightImage.getHeight();
    		width = rightImage.getWidth();

    		newImage = new BufferedImage(rightImage.getWidth(),rightImage.getHeight(),BufferedImage.TYPE_BYTE_GRAY);
    		
    		// Without loaded tables the method returns null rather than an uncorrected copy.
    		if (lookUpTables.isLoaded()){
    			
    			int offset = 0;

    			for (int y = 0; y < height; y++) {
    				for (int x = 0; x < width; x++){			
    					int xOffset = lookUpTables.getRightXoffset(x,y);
    					int yOffset = lookUpTables.getRightYoffset(x,y);
    					// Output pixel (x, y) takes source pixel (x + xOffset, y + yOffset), so
    					// offsets -3 and 2 at (10, 5) read source (7, 7). Where either offset is
    					// the marker, including every pixel beyond 320 by 240, the pixel is set to
    					// black.
    					if (xOffset != lookUpTables.getValueInvalid() && yOffset != lookUpTables.getValueInvalid()){
    						newImage.setRGB(x, y, rightImage.getRGB((x + xOffset), (y + yOffset)));
    					}
    					else{
    						newImage.setRGB(x, y, 0);
    					}
    				}
    			}
    		}
    		else{
    			height = 0;
    			width = 0;
    			newImage = null;
    		}
    	}
    	else{
    		height = 0;
    		width = 0;
    		newImage = null;
    	}
      
    	return newImage;
    }
   
    // Rectification method for the left side
    public static BufferedImage rectificateLeft(LookUpTables lookUpTables, BufferedImage leftImage) {
    	BufferedImage newImage = null;
        
        if (leftImage != null){
        	height = leftImage.getHeight();
        	width = leftImage.getWidth();
        	newImage = new BufferedImage(leftImage.getWidth(),leftImage.getHeight(),BufferedImage.TYPE_BYTE_GRAY);

			if (lookUpTables.isLoaded()){
				int offset = 0;        

				for (int y = 0; y < height; y++){
					for (int x = 0; x < width; x++){          
						  	int xOffset = lookUpTables.getLeftXoffset(x,y);
	                        int yOffset = lookUpTables.getLeftYoffset(x,y);
	                        
	                        if (xOffset != lookUpTables.getValueInvalid() && yOffset != lookUpTables.getValueInvalid()){
	                        	// setRGB on a TYPE_BYTE_GRAY image stores a single grey value for
	                        	// the given colour.
	                        	newImage.setRGB(x,y,leftImage.getRGB((x + xOffset), (y + yOffset)));
	                        }
	                        else{
	                        	newImage.setRGB(x,y,0);
	                        }
					}
				}
			}
			else{
				height = 0;
				width = 0;
				newImage = null;
			}
		}
		else{
			height = 0;
			width = 0;
			newImage = null;
		}
		
      return newImage;
    }
}
