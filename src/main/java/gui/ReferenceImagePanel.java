package gui;

import control.ControlModule;
import control.Debug;

import enumerations.ImageType;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import renraDor.MessageHandler;

import messages.ParamSetModifiedFlagTaskMessage;
import messages.StoreReferenceImageMessage;

import brileNor.ApplicationConstants;

import transformations.Vector;

/**
 * Possibility to show a live image from devices sensor and the reference image.
 * You can create and store there a new reference image and you can see if the reference image is not good anymore, if sensor is dirty 
 * or the environment has changed much.
 */
public class ReferenceImagePanel extends ParameterSetPanel
{
    // controls
    private final JPanel                   eastSidePanel             = new JPanel();
    private final JButton                  refreshButton             = new JButton("Refresh Image");
    private final JButton                  referenceImageButton      = new JButton("Create Reference Image");
    // application
    private final JPanel                   westSidePanel             = new JPanel();
    private final JPanel                   comparePanel              = new JPanel();
    private final ImageComponent           sensorImage               = new ImageComponent();
    private final ImageComponent           referenceImage            = new ImageComponent();
    // msg
    private final StoreReferenceImageMessage storeReferenceImageMessage = new StoreReferenceImageMessage();
    private final ParamSetModifiedFlagTaskMessage msgModifiedFlagTask  = new ParamSetModifiedFlagTaskMessage();
    // gui
    private final JLabel                   xImageLabel               = new JLabel();
    private final JLabel                   yImageLabel               = new JLabel();
    // help
    private       JLabel                   helpLabel                 = new JLabel("");

    /**
     * The superclass constructor must run first, because initGui adds components to footLinePanel
     * and mainDataPanel, which it inherits.
     */
    public ReferenceImagePanel(String title)
    {
        super(title);
    
        initGui();

    }

    private void initGui()
    {
        // beautification
        helpLabel.setForeground(ApplicationConstants.HMI_HAGL_COLOR_BACKGROUND);
        footLinePanel.add(helpLabel);
        
        //
        // define scaling properties
        //
        sensorImage.setScalingFactor(ImageComponent.ScalingFactor.FACTOR_100);
        // Alignment 0.5 centres each image in its holder panel. Both images use FACTOR_100, so one
        // cursor position maps to the same pixel in either image.
        sensorImage.setAlignmentX(0.5f);
        sensorImage.setAlignmentY(0.5f);
        sensorImage.setShowLines(false);
        referenceImage.setScalingFactor(ImageComponent.ScalingFactor.FACTOR_100);
        referenceImage.setAlignmentX(0.5f);
        referenceImage.setAlignmentY(0.5f);
        referenceImage.setShowLines(false);

        //
        // create titled borders
        //
        westSidePanel.setBorder(BorderFactory.createTitledBorder("Camera Image"));
        eastSidePanel.setBorder(BorderFactory.createTitledBorder("Stored Reference Image"));
        comparePanel.setBorder(BorderFactory.createTitledBorder("Compare"));

        //
        // creation of subpanel's  
        //
        JPanel refreshPanel = new JPanel();
        JPanel createReferencePanel = new JPanel();
        
        //
        // build up Layout
        //
        // main layout
        mainDataPanel.setLayout(new BorderLayout());
        eastSidePanel.setLayout(new BorderLayout());
        westSidePanel.setLayout(new BorderLayout());
        // layout for images
        JPanel sensorImagePanel = new JPanel();
        sensorImagePanel.add(sensorImage);
        JPanel referenceImagePanel = new JPanel();
        referenceImagePanel.add(referenceImage);
        // build up Panels
        westSidePanel.add(refreshPanel, BorderLayout.SOUTH);
        westSidePanel.add(sensorImagePanel, BorderLayout.CENTER);
        eastSidePanel.add(createReferencePanel, BorderLayout.SOUTH);
        eastSidePanel.add(referenceImagePanel, BorderLayout.CENTER);
        // Ten rows for two labels give each label a tenth of the panel height, so the labels sit
        // at the top instead of stretching to half the height each.
        comparePanel.setLayout(new GridLayout(10, 1));
        comparePanel.add(xImageLabel); // add x pixel info
        comparePanel.add(yImageLabel); // add y pixel info
                
        mainDataPanel.add(westSidePanel, BorderLayout.WEST);
        mainDataPanel.add(eastSidePanel, BorderLayout.EAST);
        mainDataPanel.add(comparePanel, BorderLayout.CENTER);
        
        //
        // add labels to buttons
        //
        referenceImageButton.setToolTipText("Create new Reference Image");
        referenceImageButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {                
                // for security before saving the image to device, warning window will popup
                int option = JOptionPane.showConfirmDialog(CounterHMIMain.getInstance(),
                        "Choose OK to replace existing reference\nimage on device with an actual image.\nChoose Cancel to abort.", 
                        "Save a new reference image?", JOptionPane.OK_CANCEL_OPTION, JOptionPane.INFORMATION_MESSAGE);      
                // Only OK sends the store request. Cancel, or closing the dialog, leaves the
                // reference image on the device as it is.
                if (option == JOptionPane.OK_OPTION)
                {
                    onCreateNewReferenceImage();
                }
            }
        });
        createReferencePanel.add(referenceImageButton);

        refreshButton.setToolTipText("Obtain a new image from camera!");
        refreshButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                onRefresh();
            }
        });
        refreshPanel.add(refreshButton);
        //
        // footline (already exists)
        //
        // the next button is not used on this panel
        footLinePanel.add(getNextButton());
        getNextButton().setEnabled(false);
        getNextButton().setVisible(false);
        //
        // listeners
        //
        
        // add mouse motion listener
        // for point detection
        sensorImage.addMouseMotionListener(new MouseAdapter()
        {
            public void mouseMoved(MouseEvent e)
            {
                handleSensorMouseMoved(e);
            }
        });

        // add mouse motion listener
        // for point detection
        referenceImage.addMouseMotionListener(new MouseAdapter()
        {
            public void mouseMoved(MouseEvent e)
            {               
                handleReferenceMouseMoved(e);
            }
        });
    }
    
    public void onHide()
    {
    }

    /**
     * Runs on every open, so both the camera image and the stored reference are fetched fresh each
     * time the panel is shown.
     */
    public void onOpen()
    {
        // fetch image
        onRefresh();
        // show the stored reference image
        loadReferenceImage();
    }   
    
    private void onRefresh()
    {
        Debug.traceMethod("ReferenceImagePanel::onRefresh");
        
        // The camera view always shows the ORIGINAL_RIGHT image type.
        sensorImage.setImage(ControlModule.actionViewImage(ImageType.ORIGINAL_RIGHT));
        sensorImage.repaint(); 
    }
    
    /**
     * The steps run in a fixed order: the store request goes out, then the modified flag task,
     * then the reference image is fetched again for display.
     */
    private void onCreateNewReferenceImage()
    {
        Debug.traceMethod("ReferenceImagePanel::onCreateReferenceImage");
        
        // request storing of a new reference image
        storeReferenceImageMessage.setChanged(true);
        MessageHandler.instance.setParameters(storeReferenceImageMessage);
        
        // set the modified flag task
        msgModifiedFlagTask.Task.setValueUInt32(1L);
        MessageHandler.instance.setParameters(msgModifiedFlagTask);

        // show the stored reference image
        loadReferenceImage();
    }
    
    private void loadReferenceImage()
    {
        // load reference image
        referenceImage.setImage(ControlModule.actionViewImage(ImageType.REFERENCE_IMAGE));
        referenceImage.repaint();              
    }
    
    /**
     * Helper routine to highlight the mouse cursor positions in both images (if possible).
     * @param e mouse event with x/y position.
     */
    private void handleSensorMouseMoved(MouseEvent e)
    {
        // get line
        int x = e.getX();
        int y = e.getY();
        
        // update dialog message
        xImageLabel.setText("X: " + x);
        yImageLabel.setText("Y: " + y);

        // clear lines in image
        sensorImage.setShowLines(false);
        referenceImage.setShowLines(false);
        referenceImage.getGraphicsComponent().clearPolyLineList();

        // get compare image
        GraphicsComponent graphicsComponent = referenceImage.getGraphicsComponent();
        if (graphicsComponent != null)
        {
            // The raw component coordinates are used without conversion. This is correct only
            // while both images keep the same scaling factor.
            Vector vector = new Vector (x, y, 0.0);
            Vector vectors[] = { vector };
            GraphicsComponent.PolyLine line = new GraphicsComponent.PolyLine(Color.RED, vectors, true);
            graphicsComponent.addPolyLine(line);
       
        }
        
        // reenable
        referenceImage.setShowLines(true);
    }

    /**
     * Helper routine to highlight the mouse cursor positions in both images (if possible).
     * @param e mouse event with x/y position.
     */
    private void handleReferenceMouseMoved(MouseEvent e)
    {
        // get line
        int x = e.getX();
        int y = e.getY();
        
        // update dialog message
        xImageLabel.setText("X: " + x);
        yImageLabel.setText("Y: " + y);

        // clear lines in image
        referenceImage.setShowLines(false);
        sensorImage.setShowLines(false);
        sensorImage.getGraphicsComponent().clearPolyLineList();

        // get compare image
        GraphicsComponent graphicsComponent = sensorImage.getGraphicsComponent();
        if (graphicsComponent != null)
        {
            Vector vector = new Vector (x, y, 0.0);
            Vector vectors[] = {vector};
            GraphicsComponent.PolyLine line = new GraphicsComponent.PolyLine(Color.RED, vectors, true);
            graphicsComponent.addPolyLine(line);
            
        }
        
        // reenable
        sensorImage.setShowLines(true);
    }
      
}
