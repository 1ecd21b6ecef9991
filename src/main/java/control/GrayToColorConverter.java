/*
 * Maps an integer intensity to a packed RGB int. It produces a grey shade, or, when the threshold
 * is positive, a colour taken from a table that createLut builds once in the constructor.
 */
package control;

import java.awt.Color;

public class GrayToColorConverter {

	/**
	 * +++ MEMBERs +++  
	 */
	private final int threshold;
	
	private final int[] lutArray;
	
	private final boolean colorMode;
	private final float cassandraFactor = 0.7083333f;
	
	/**
	 * +++ Constructors +++  
	 */
	public GrayToColorConverter(int i_threshold){
		this.threshold = i_threshold;
		
		// A threshold of zero or less selects grey mode, and the one-element table is then never
		// read.
		if (threshold <= 0){
			colorMode = false;
			lutArray = new int[1];
		}
		else{
			colorMode = true;
			lutArray = new int[this.threshold + 1];
			
			createLut();
		}
	
		
	}
	
	private void createLut() {
		
		lutArray[0] = 0;
		
		for (int i = 1; i <= threshold ; i++){
			
			// Hue grows linearly with i and reaches cassandraFactor at i == threshold; with
			// threshold 4, i = 2 gives 0.35416665. Entry 0 stays 0.
			float rad = (cassandraFactor * i) / (threshold);
			
			if (rad > cassandraFactor)
				rad = cassandraFactor;
			
			Color tempColor = Color.getHSBColor(rad,1.0f,1.0f);
			
			// switch the blue and red part (-> turn the color wheel)
			Color tempColor2 = new Color(tempColor.getBlue(),tempColor.getGreen(),tempColor.getRed());
			lutArray[i] = tempColor2.getRGB();
		}
	}

	
	/**
	 * +++ PUBLIC Methods +++  
	 */
	
	public int convert (int i_inputValue){
		
		if (colorMode){
			// in case of color mode
			
			if (i_inputValue >= lutArray.length){
				return lutArray[lutArray.length-1];
			}
			else{
				return lutArray[i_inputValue];
			}
		}
		else{
			// in case of grey mode
			
			if (i_inputValue > 255)
				i_inputValue = 255;
			
			if (i_inputValue < 0)
				i_inputValue = 0;
			
			// Copies the clamped value into all three colour bytes with the top byte left 0, so
			// 100 gives 0x646464.
			return (((i_inputValue << 8)+i_inputValue)<<8)+i_inputValue;
		}
	}
	
}
