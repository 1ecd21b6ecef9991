/*
 * Runs a device acceptance test as a Swing panel with a live sensor image in the centre, incoming
 * and outgoing counts on the west side and instructions on the east side. Start launches a
 * RequestTestTrigger worker thread. Each cycle it fetches a sensor image, waits, then either
 * resets the device counters or reads the count message and refreshes the labels. Stop ends the
 * worker and grades the totals against a setpoint of 9 per direction. Accept sends messages to
 * store the latest image as a reference and set a modified flag. The event thread and the worker
 * share the flags bTestStartet, bIsReset and triggerThreadCreated and the counter fields.
 */
package gui;

import control.ControlModule;
import control.Debug;

import de.javasoft.plaf.synthetica.SyntheticaStandardLookAndFeel;

import enumerations.ImageType;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import renraDor.MessageHandler;

import messages.CountEventMessage;
import messages.ParamSetModifiedFlagTaskMessage;
import messages.ResetCountResultsMessage;
import messages.StoreReferenceImageMessage;

/**
 * The view hooks onOpen, onHide and onChange are called by the surrounding framework; onHide stops
 * a running test so no worker outlives the panel.
 */
public class AcceptanceTestViewPanel extends ParameterSetPanel implements  ChangeListener
{

	/**
	 * 
	 * 
	 * Dieses Panel behandelt die kontinuierliche Visualisierung eines Z‰hlvorgangs - Z‰hltrigger Klasse startet separaten Thread der 
	 * kontinuierlich das Messtool/Triggerbild abholt und die Updatefunktion des Bildes durchf¸hrt.
	 * 
	 */
	// layout
	private JPanel countingPanel; 
	private JPanel countingNorthPanel;
	private JPanel countingSouthPanel;
	
	private JPanel imagePanel;
	
	/**
	 * Nine per direction matches the instructions: three passes each in the middle, on the left
	 * and on the right of the monitored area.
	 */
	private final static int SETPOINT_CNT_IN = 9;	
	private final static int SETPOINT_CNT_OUT = 9;
	
	private JLabel incomingLabel;
	
	private JLabel incomingDisplay;
	
	private JLabel incomingIndicator;
	
	private JLabel incomingSpaceHolder;
	
	private JLabel outgoingLabel;
	
	private JLabel outgoingDisplay;
	
	private JLabel outgoingIndicator;
	
	private JLabel outgoingSpaceHolder;
	
	private JLabel testStatusCaptionLabel = null;
	
	private JLabel testStatusValueLabel;
	
	private JLabel testStatusIndicator;
	
	private JLabel testStatusSpaceHolder;
	
//	 message Section
	private CountEventMessage	  countEventMessage   		= new CountEventMessage();
	/**
	 * Sent by resetCntRes at the start of each test so the device counters begin from zero.
	 */
	private ResetCountResultsMessage  resetCntResMessage      = new ResetCountResultsMessage();
	
	private final StoreReferenceImageMessage storeReferenceImageMessage = new StoreReferenceImageMessage();  
	private final ParamSetModifiedFlagTaskMessage msgModifiedFlagTask = new ParamSetModifiedFlagTaskMessage();  
	
//	logic
	protected boolean bIsReset = false;

//	GUI
	protected final JPanel eastSidePanel = new JPanel();
	protected final JPanel westSidePanel = new JPanel();	    
	protected final JPanel westSideButtonPanel = new JPanel();
	
    private ImageComponent sensorImage = null;
	    
	//	Trigger -- > Startet separaten Thread der in bestimmten Intervallen die Anweisung gibt ein neues Bild vom Sensor auszulesen und
	//	dann diese Bild anzuzeigen + der die Z‰hlung durchfÅhrt 
	private RequestTestTrigger ct;
	
	/**
	 * Last device value taken into account; a device value is only added to the running totals
	 * when it is larger than this.
	 */
	private long lastCntIn = 0;
	private long lastCntOut = 0;
	private long incoming = 0;
	private long outgoing = 0;
	
	/**
	 * Set when a worker is started so repeated start requests don't create a second thread;
	 * cleared on stop and when the worker's run loop ends.
	 */
	private boolean triggerThreadCreated = false; 	// Erzeugen des Threads -> returns false, wenn noch kein Thread erzeugt wurde 
	/**
	 * Written by the button handlers and onHide on the event thread, and read and cleared by the
	 * worker; false makes the worker leave its loop.
	 */
	private boolean bTestStartet = false;			// Test gestartet? 
		
	private final JButton startButton = new JButton("Start Test");
	private final JButton stopButton = new JButton("Stop Test");
	private final JButton ackButton = new JButton("Accept Results");
	
	private JTextArea infoTextArea = null;
	
	/**
	 * Builds the whole layout and button wiring once; the panel starts in the stopped state with
	 * only Start and Back enabled.
	 */
	public AcceptanceTestViewPanel(String name) {
		super(name);
		initGUI();		
	}
	
	private void initGUI() 
	{
	    add(eastSidePanel, BorderLayout.EAST);
		add(westSidePanel, BorderLayout.WEST);
		
		// mainDataPanel and footLinePanel are inherited from ParameterSetPanel; this panel only
		// fills them.
		mainDataPanel.setBorder(BorderFactory.createTitledBorder("Live Image"));
		westSidePanel.setBorder(BorderFactory.createTitledBorder("Test Results"));
		eastSidePanel.setBorder(BorderFactory.createTitledBorder("Information"));
		 		
	    westSidePanel.setLayout(new BorderLayout());
	    eastSidePanel.setLayout(new BorderLayout());     			       	
	    
	    westSidePanel.setPreferredSize(ImageParameterSetPanel.PARAMETER_PANELSIZE);
	    eastSidePanel.setPreferredSize(ImageParameterSetPanel.HINT_PANELSIZE);	   
	    
	    // WEST SIDE (TestResults)
	    
	    // countingPanel (Shell)
	    countingPanel = new JPanel();
	    // countingNorthPanel
	    countingNorthPanel = new JPanel();
	    // countingSouthPanel		            
	    countingSouthPanel = new JPanel();
	        		    
		// Two rows with the column count derived, so the north and south panels each take half of
		// the height.
		countingPanel.setLayout(new GridLayout(2, 0));
	
		// Two columns with rows added as needed, so children fill row by row: a caption and its
		// value, then an indicator and a spacer.
		GridLayout layout = new GridLayout(0, 2);
		countingNorthPanel.setLayout( layout );
			       
		// Three rows are declared, but no children are added to the south panel here, so it only
		// takes up the lower half.
		countingSouthPanel.setLayout(new GridLayout(3, 0));
		
		incomingLabel = new JLabel("Incoming: ");			
		incomingLabel.setHorizontalAlignment(SwingConstants.RIGHT);		  
		incomingLabel.setFont(new Font("Arial", Font.PLAIN, 18));
		
		incomingDisplay = new JLabel("-");
		incomingDisplay.setFont(new Font("Arial", Font.BOLD, 32));				
		incomingDisplay.setHorizontalAlignment(SwingConstants.RIGHT);			      
		
		incomingIndicator = new JLabel();
		
		incomingSpaceHolder = new JLabel();			
		
		outgoingDisplay = new JLabel("-");
		outgoingDisplay.setFont(new Font("Arial", Font.BOLD, 32));				
		outgoingDisplay.setHorizontalAlignment(SwingConstants.RIGHT);
		
		outgoingIndicator = new JLabel();
		
		outgoingSpaceHolder = new JLabel();
													
		outgoingLabel = new JLabel("Outgoing: ");			
		outgoingLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		outgoingLabel.setFont(new Font("Arial", Font.PLAIN, 18));
		
		testStatusCaptionLabel = new JLabel("Test State:");		
		testStatusCaptionLabel.setFont(new Font("Arial", Font.PLAIN, 18));
		testStatusCaptionLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		
		testStatusValueLabel = new JLabel("Stopped");
		testStatusValueLabel.setFont(new Font("Arial", Font.PLAIN, 18));
		testStatusValueLabel.setHorizontalAlignment(SwingConstants.RIGHT);
			
		testStatusIndicator = new JLabel();
		
		testStatusSpaceHolder = new JLabel();
			
		countingNorthPanel.add(incomingLabel);
		countingNorthPanel.add(incomingDisplay);
		countingNorthPanel.add(incomingIndicator);
		countingNorthPanel.add(incomingSpaceHolder);
		countingNorthPanel.add(outgoingLabel);
		countingNorthPanel.add(outgoingDisplay);
		countingNorthPanel.add(outgoingIndicator);
		countingNorthPanel.add(outgoingSpaceHolder);
		countingNorthPanel.add(testStatusCaptionLabel);
		countingNorthPanel.add(testStatusValueLabel);
		countingNorthPanel.add(testStatusIndicator);
		countingNorthPanel.add(testStatusSpaceHolder);
		countingNorthPanel.add(testStatusCaptionLabel);
		countingNorthPanel.add(testStatusValueLabel);
				
		countingPanel.add(countingNorthPanel);
		countingPanel.add(countingSouthPanel);
		
		westSidePanel.add(countingPanel, BorderLayout.CENTER);
		westSidePanel.add(westSideButtonPanel, BorderLayout.SOUTH);   
		
		// CENTER (LIVE IMAGE)	
	    sensorImage = new ImageComponent();			    
		sensorImage.setScalingFactor(ImageComponent.ScalingFactor.FACTOR_100);	
		sensorImage.setAlignmentX(JComponent.LEFT_ALIGNMENT);
			        
		imagePanel = new JPanel();
		imagePanel.add(sensorImage);
		
		mainDataPanel.setLayout( new BorderLayout() );	        

		mainDataPanel.add(imagePanel, BorderLayout.CENTER);
			   	
		// JTextArea mit AntiAliasing ...	    
	    infoTextArea = new JTextArea()
	    {
		   // Turns on antialiasing and quality hints on the Graphics before the default text
		   // painting, so the instruction text is drawn smoothly.
		   @Override
		   protected void paintComponent(Graphics g) 
		   {       	
			 Graphics2D g2d = (Graphics2D)g; 
			 g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);        
			 g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);        
			 g2d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);        
	        
			 super.paintComponent(g2d);
		   }
	    };
			
		// Read-only, and selection colours equal the background, so selecting text leaves no
		// visible highlight.
		infoTextArea.setEditable(false);
		infoTextArea.setLineWrap(true);			
			
		infoTextArea.setSelectedTextColor(Color.black);
		infoTextArea.setSelectionColor(new Color(238,237,229));			
		infoTextArea.setBackground(new Color(238,237,229));
		
		infoTextArea.setFont(SyntheticaStandardLookAndFeel.getFont());	
		
		infoTextArea.append("Requirements for Acceptance Test:\n");
		infoTextArea.append("The door must be entirely open.\n");
		infoTextArea.append("There should not be any objects in the\n");			
		infoTextArea.append("monitored area, e.g. installation\n");
		infoTextArea.append("material or other persons.\n\n");
		infoTextArea.append("Test procedure:\n");
		infoTextArea.append("Press Start Test button to start the test.\n");
		infoTextArea.append("Walk 3 times in and out, respectively, in the\n");			
		infoTextArea.append("middle, on the left and on the right side of\n");
		infoTextArea.append("the monitored area.\n");
		infoTextArea.append("If the repassing feature is used, you\n");			
		infoTextArea.append("must leave the monitored area completely\n");
		infoTextArea.append("for each passage.\n");
		infoTextArea.append("Press Stop Test button if all passages are\n");			
		infoTextArea.append("completed or if you want to cancel the test.\n");
		infoTextArea.append("The test result will be presented.\n\n");
		infoTextArea.append("Following steps could be: \n");
		infoTextArea.append("- Press Back button and adjust device\n");
		infoTextArea.append("  parametrisation.\n");
		infoTextArea.append("- Press Accept Result button to accept\n");
		infoTextArea.append("  the test result.\n");
		infoTextArea.append("- Press Restart Test button to repeat\n");
		infoTextArea.append("  the test.\n");
		
		eastSidePanel.add(infoTextArea, BorderLayout.CENTER);	    								
			
		footLinePanel.add(getBackButton());
					
		footLinePanel.add(startButton);
		footLinePanel.add(stopButton);
		footLinePanel.add(ackButton);

		// ActionListener 			
		startButton.addActionListener(new ActionListener() 
		{
			public void actionPerformed(ActionEvent e) 
			{			
				// showConfirmDialog returns 0 for the YES option; any other answer or closing the
				// dialog takes the else branch.
				if (0 == JOptionPane.showConfirmDialog(CounterHMIMain.getInstance(), 
						"Are all test requirements fulfilled?", "Acceptance test requirements check", 
						JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE)) 
				{	
					incomingDisplay.setText("-");
					incomingDisplay.setForeground(Color.BLACK);
					outgoingDisplay.setText("-");
					outgoingDisplay.setForeground(Color.BLACK);
				
					testStatusValueLabel.setForeground(Color.BLACK);
					testStatusValueLabel.setText("Running");				
					
					// counter variables  reset
					lastCntIn = 0;
					lastCntOut = 0;
					incoming = 0;
					outgoing = 0;
					
					bTestStartet = true;
					// Makes the worker's first count cycle send the reset message instead of
					// reading counts, so counts left over from earlier don't enter the result.
					bIsReset = true;
					
					getBackButton().setEnabled(false);
					startButton.setEnabled(false);
					stopButton.setEnabled(true);
					ackButton.setEnabled(false);
						
					acceptanceTestActionPerformed();	// method will start the thread
				}	
				else // user canceled pop-up: 
				{
					// With bTestStartet false, acceptanceTestActionPerformed takes its stop path,
					// so declining the dialog also ends any worker still running.
					bTestStartet = false;
					acceptanceTestActionPerformed();	// method will stop the condition trigger thread
				}	
			}
		});	
			
		stopButton.setEnabled(false);
		stopButton.addActionListener(new ActionListener() 
		{
			public void actionPerformed(ActionEvent e) 
			{
				// The worker is stopped before grading so no count cycle can change incoming or
				// outgoing while calculateTestResult reads them.
				bTestStartet = false;
				acceptanceTestActionPerformed();	// method will stop the image thread
				
				calculateTestResult();
				
				stopButton.setEnabled(false);
				startButton.setEnabled(true);
				startButton.setText("Restart Test");
				ackButton.setEnabled(true);
				getBackButton().setEnabled(true);
			}
		});
					
		ackButton.setEnabled(false);
		ackButton.addActionListener(new ActionListener() 
		{
			public void actionPerformed(ActionEvent e) 
			{			
				// Two device requests follow: store the current image as a reference, then set the
				// parameter-set modified flag with task value 1.
				storeReferenceImageMessage.setChanged(true);
				MessageHandler.instance.setParameters(storeReferenceImageMessage);
				
				msgModifiedFlagTask.Task.setValueUInt32(1L);					
				MessageHandler.instance.setParameters(msgModifiedFlagTask);
				
				JOptionPane.showMessageDialog(CounterHMIMain.getInstance(), 
						"Test results accepted!\n" +
						"Latest sensor image was written as an\n" +
						"installation reference image on device.", "Test results accepted!", 
						JOptionPane.INFORMATION_MESSAGE);
				
				// Accept is enabled again only by the next Stop, so one test result is accepted at
				// most once.
				ackButton.setEnabled(false);
				testStatusValueLabel.setText("Accepted");
			}
		});		
	}
	
	@Override
    public void onChange() {
    	// not used
    	Debug.traceMethod("AcceptanceTestViewPanel::onChange");
    }

    /**
     * Stops the worker and returns the panel to its initial stopped state, with displays reset to
     * "-" and only Back and Start enabled.
     */
    @Override
    public void onHide()
    {
    	Debug.traceMethod("AcceptanceTestViewPanel::onHide");
    	
    	bTestStartet = false;
		acceptanceTestActionPerformed();	// method will stop the thread for image display and counting of events
		
		incomingDisplay.setText("-");
		incomingDisplay.setForeground(Color.BLACK);
		outgoingDisplay.setText("-");
		outgoingDisplay.setForeground(Color.BLACK);
		
		testStatusValueLabel.setForeground(Color.BLACK);
		testStatusValueLabel.setText("Stopped");	
		
		// counter variables  reset
		lastCntIn = 0;
		lastCntOut = 0;
		incoming = 0;
		outgoing = 0;
		
		getBackButton().setEnabled(true);
		startButton.setEnabled(true);
		stopButton.setEnabled(false);
		ackButton.setEnabled(false);
    }

    @Override
    public void onOpen()
    {
    	Debug.traceMethod("AcceptanceTestViewPanel::onOpen");
    }
    
    /**
     * Each count is green when it equals its setpoint, orange when it is off by one and red
     * otherwise. The overall state is Passed when both match, Passed in orange when exactly one is
     * off by one and the other matches, and Failed otherwise. Example: in 9, out 8 gives green,
     * orange and orange "Passed"; in 8, out 8 gives two orange counts and a red "Failed".
     */
    private void calculateTestResult()
    {
    	if (incoming == SETPOINT_CNT_IN ) {
			incomingDisplay.setForeground(new Color(0, 128, 0));	// dark green
		} else if (Math.abs(SETPOINT_CNT_IN - incoming) == 1) {	// Current Value is different by 1 from SETPOINT
			incomingDisplay.setForeground(new Color(255, 140, 0));	// dark orange
		} else	{ // Current Value is really different. 	
			incomingDisplay.setForeground(Color.RED);
		}
		
		if (outgoing == SETPOINT_CNT_OUT) {
			outgoingDisplay.setForeground(new Color(0, 128, 0));	// dark green
		} else if (Math.abs(SETPOINT_CNT_OUT - outgoing) == 1) {	// Current Value is different by 1 from SETPOINT
			outgoingDisplay.setForeground(new Color(255, 140, 0));	// dark orange
		}	else { // Current Value is really different. 		
			outgoingDisplay.setForeground(Color.RED);
		}
		
		if (SETPOINT_CNT_IN == incoming && SETPOINT_CNT_OUT == outgoing) {
			testStatusValueLabel.setForeground(new Color(0, 128, 0));	// dark green
			testStatusValueLabel.setText("Passed");
		} else if ((Math.abs(SETPOINT_CNT_IN - incoming) == 1 && Math.abs(SETPOINT_CNT_OUT - outgoing) == 0) ||
				(Math.abs(SETPOINT_CNT_IN - incoming) == 0 && Math.abs(SETPOINT_CNT_OUT - outgoing) == 1) ) {
			testStatusValueLabel.setForeground(new Color(255, 140, 0));	// dark orange
			testStatusValueLabel.setText("Passed");
		} else { // different values	  		
			testStatusValueLabel.setForeground(Color.RED);
			testStatusValueLabel.setText("Failed");
		}
    }
    
    /**
     * Runs on the worker thread: zeroes the local totals and then asks the device to reset its
     * count results.
     */
    private void resetCntRes()
	{
		lastCntIn = 0;
		lastCntOut = 0;
		incoming = 0;
		outgoing = 0;
		
		MessageHandler.instance.setParameters(resetCntResMessage);
	
	}
    
    /**
     * Runs on the worker thread after countEventMessage was read. Example: lastCntIn 0 and device
     * value 3 give incoming 3; a later value 5 adds 2 to make 5; a value that is not larger is
     * ignored.
     */
    private void visualizeCountEvent() 
    {
		long incomingValue = countEventMessage.incoming.getValueUInt32();		
		long outgoingValue = countEventMessage.outgoing.getValueUInt32();
		
		if (incomingValue > lastCntIn) { // incomingValue groesser als lastCntIn		
			incoming += (incomingValue - lastCntIn);
			lastCntIn = incoming;
		}
		
		if (outgoingValue > lastCntOut) { // outgoingValue groesser als lastCntOut		
			outgoing += (outgoingValue - lastCntOut);
			lastCntOut = outgoing;
		}
		
		Debug.traceStatement("Incoming = " + incoming);
		Debug.traceStatement("Outgoing = " + outgoing);
		
		// the labels are changed on the event thread, with the counts of this cycle
		final String incomingText = Long.toString(incoming);
		// The label text is built here so the Runnable uses this cycle's values even if the worker
		// changes the totals before it runs.
		final String outgoingText = Long.toString(outgoing);
		SwingUtilities.invokeLater(() -> {
			incomingDisplay.setText(incomingText);
			outgoingDisplay.setText(outgoingText);
		});
    }
	    
    /**
     * Starts the worker when bTestStartet is true and none was created yet; otherwise stops the
     * current worker. Stopping first clears isRunning, then sleeps 200 ms on the calling thread
     * and interrupts the worker if it is still alive, which ends a sleep in progress.
     */
    private void acceptanceTestActionPerformed()
	{	    	
    	// Klasse erbt von Thread, erzeuge neuen Thread
	    	    
	    if (bTestStartet == true) {
	    	if (triggerThreadCreated == false) {
	    		triggerThreadCreated = true;
	    		Debug.traceStatement("newTrigger");
	    		ct = new RequestTestTrigger();
	    		ct.setIsRunning();
	    		ct.start();
	    	}
	    }	    
	    else {
	    	if (ct != null) {
	    		ct.resetIsRunning();
	    		
	    		if (ct.isAlive()) {
	    			try {
	    				Thread.sleep(200);
	    			} catch (InterruptedException e ) {
	    				Debug.traceError("DemoViewPanel: InterruptedException beim warten");
	    				e.printStackTrace();
	    			}
	    			
	    			// The worker catches the InterruptedException and sets its interrupt flag
	    			// again, so the while condition ends the loop.
	    			ct.interrupt();  // send InterruptedException 
	    		}
	    	}
	    	// Cleared even when no worker existed, so the next Start always creates a fresh
	    	// thread.
	    	triggerThreadCreated = false;
	    }
	}
    
    /**
     * Called on the event thread through invokeLater from the worker; does nothing before
     * sensorImage is built.
     */
    public void updateImage(BufferedImage image) {  	
    	if (sensorImage != null) {
    		sensorImage.setImage(image);    		
    		sensorImage.repaint();
    	}  	    	
    }
    
	// Erbt von Thread, run() wird bei start() aufgerufen.   
	   
    class RequestTestTrigger extends Thread
	   {
		   /**
		    * Gate for the run loop: false at the top of an iteration makes the worker break out.
		    */
		   private boolean isRunning = false;
   
		   @Override
		   public void run()
		   {
			   // The loop ends on interruption, when isRunning is false at the top of an
			   // iteration, or when no image is returned.
			   while (!this.isInterrupted()) {
				   try {
					   if( isRunning ) {	
						   
						   if (bTestStartet == true) { // Anfrage fÅr das akt. Sensorbild
							   // Blocking image request from the device; it runs on the worker so
							   // the event thread is not held while waiting.
							   BufferedImage image = ControlModule.actionViewImage(ImageType.ORIGINAL_RECT_RIGHT);
							   
							   // A null image stops the test flags and exits the loop, so the live
							   // view and the counting both end until Start is pressed again.
							   if (image == null) {	// image grab or image buffer not valid
								   isRunning = false;
								   bTestStartet = false;
								   Debug.traceError("actionViewImage returns null");
								   break;  // while loop is left
							   }
							   
							   // image has to be valid after returning from actionViewImage()
							   SwingUtilities.invokeLater(() -> updateImage(image));  
						   }
			        	   
								// Each cycle is image fetch, 100 ms, a count read or reset, then
								// another 100 ms, so counts refresh about every 200 ms plus fetch
								// time.
								sleep(100);  // 100 ms
								
								// The order of checks makes a pending reset win over a count read,
								// and bIsReset is cleared only after the reset message was sent.
								if (bTestStartet == true && bIsReset == false) {
									// read counter result
									MessageHandler.instance.getParameters(countEventMessage);
							        
									// display incoming / outgoing data on gui
									visualizeCountEvent();			               
								} 								
								else if (bTestStartet == true && bIsReset == true) {		        		
									// Reset des Countingprozesses
									resetCntRes();											
									bIsReset = false;											
								}							
								else { // bTestStartet == false,
									// Clearing isRunning makes the next iteration break at the
									// else branch below.
									bTestStartet = false;
									isRunning = false;								
								}								
								
								sleep(100);
							}
					   else {
						   break;  // while loop is left
					   }
						}						
						
					   catch (InterruptedException e) {
						   // Calling interrupt again sets the interrupt flag that sleep cleared
						   // when it threw, so isInterrupted ends the loop.
						   Debug.traceError("CountTrigger korrekt unterbrochen");
						   interrupt();
					   }				   
				   }				
				   // Cleared on every exit path so a later Start can create a new worker.
				   triggerThreadCreated = false;	  
			   }
		   
		   /**
		    * Must be called before start, since run leaves at once when isRunning is false.
		    */
		   public void setIsRunning() {
			   isRunning = true;
		   }
		   
		   /**
		    * Called from the event thread during stop; the worker sees it at its next iteration.
		    */
		   public void resetIsRunning() {
			   isRunning = false;
		   }    
	   }

	
}
