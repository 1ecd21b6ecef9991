package control;

import gui.CounterHMIApplet;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import javax.imageio.ImageIO;

/**
 * define list of optional elements, controlled on web server
 */
public enum CustomizeInfo {
    /**
     * background for right hand side menu panel
     */
    IMG_MENU_BACKGROUND ("/customizing/images/menuBackground.png", 445, 166),
    
    /**
     * Header image for information page
     */
    IMG_INFORMATION_HEADER ("/customizing/images/informationHeader.png", 79, 819),
    
    /**
     * Status icon image for information page
     */
    IMG_STATUS_ICON ("/customizing/images/statusIcon.png", 16, 16),
    
    /**
     * Configuration icon image for information page
     */
    IMG_CONFIGURATION_ICON ("/customizing/images/configurationIcon.png", 16, 16),
    
    /**
     * debug icon image for information page
     */
    IMG_DEBUG_ICON ("/customizing/images/debugIcon.png", 16, 16),

	/**
	 * look and feel descriptor
	 */
    XML_CUSTOMER_LAF ("/customizing/xml/customerLaF.xml");
	
	/**
	 * current state of custom element
	 */
	private boolean elementAvailable = false;
	
	/**
	 * buffer to contained background image 
	 */
	private BufferedImage image = null;
	
	/**
	 * external filename for this element
	 */
	public final String filePath;
	
	/**
	 * image height in Pixel
	 */
	public final int imgHeight;
	
	/**
	 * image width in Pixel
	 */
	public final int imgWidth;
	
	/**
	 * indicate, however this object is an image of not
	 */
	public final boolean isImage;
	
	/**
	 * state of this element, available at external location
	 * @return <code>true<code> if available and loaded, else
	 * <code>false</code>
	 */
	public boolean isElementAvailable(){
		// Each constant exists once for the whole program, so this flag and the cached image are
		// shared state. The flag stays false until checkElements succeeds.
		return elementAvailable;
	}
	
	/**
	 * check element whether available or not, allocate image data if so to reach best performance
	 * @param applet instance, gives URL to applet
	 */
	public void checkElements(CounterHMIApplet applet){

		// build URL
		URL applOrigin = applet.getURL();
		URL objectUrl = null;
		
		try {
			// filePath starts with "/", so it replaces the path of the applet origin and keeps its
			// scheme, host and port.
			objectUrl = new URL(applOrigin, filePath);
			Debug.traceParameter(objectUrl.toString());
		} 
		catch (MalformedURLException e) {
			Debug.traceError("Error: badly specified URL");
			elementAvailable = false;
			return;
		}
		
		// Image elements are loaded once here and kept, so later getImage calls need no network
		// access.
		if (isImage){
			
            try {
                image = ImageIO.read(objectUrl);
            } catch (IOException e) {
                Debug.traceError("Custom image "+filePath+" not available");
                elementAvailable = false;
                return;
            }

            // ImageIO.read returns null rather than throwing when no installed reader can decode
            // the data.
            if (image == null){
                Debug.traceError("Custom image "+filePath+" not available");
                elementAvailable = false;
                return;
            }
            
            // The size must match the declared value exactly. A wrong size discards the image
            // instead of scaling it.
            if (imgHeight != image.getHeight()){
            	elementAvailable = false;
            	image = null;
                Debug.traceError("Height of custom image "+filePath+" out of range");
            	return;
            }

            if (imgWidth != image.getWidth()){
            	elementAvailable = false;
            	image = null;
            	Debug.traceError("Width of custom image "+filePath+" out of range");
            	return;
            }
		}
		else {
			try {
				// Data elements are only tested for reachability. Their content is not read or
				// kept here.
				objectUrl.openStream();
			} catch (IOException e) {
                Debug.traceError("Custom data "+filePath+" not available");
                elementAvailable = false;
                return;
			}
		}

        // Reached only after every check for this element's kind has passed.
        elementAvailable = true;
	}
	
	
	/**
	 * return loaded background image, or <code>null</code> if no image is loaded
	 * @return instance of loaded image
	 */
	public BufferedImage getImage(){
		return image;
	}
	
	/**
	 * constructor for customize informations
	 * @param filePath is the external part of the file/data path
	 */
	private CustomizeInfo(String filePath) {
		// Data elements have no dimensions, so isImage is false and the size checks in
		// checkElements are skipped.
		this.filePath = filePath;
		this.elementAvailable = false;
		this.imgHeight = 0;
		this.imgWidth = 0;
		this.isImage = false;
	}
	
	/**
	 * constructor for customize informations
	 * @param filePath is the external part of the file/data path
	 */
	private CustomizeInfo(String filePath, int imgHeight, int imgWidth) {
		// Arguments are height first, then width, e.g. 445 high and 166 wide for the menu
		// background.
		this.filePath = filePath;
		this.elementAvailable = false;
		this.imgHeight = imgHeight;
		this.imgWidth = imgWidth;
		this.isImage = true;
	}
}
