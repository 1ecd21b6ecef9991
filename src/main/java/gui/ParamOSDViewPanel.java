package gui;

import control.Debug;

import enumerations.RestartMode;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

import renraDor.MessageHandler;

import messages.DspReInitMessage;
import messages.ParamOSDMessage;
import messages.ParamSetModifiedFlagTaskMessage;

//!HMI panel: configuration settings related to Optical Self Diagnosis (OSD) events
@SuppressWarnings("serial")
public class ParamOSDViewPanel extends ImageParameterSetPanel implements ChangeListener
{
	public static final Dimension PARAMETER_FIELDSIZE = new Dimension(200, 25);
	public static final Dimension PARAMETER_LABELSIZE = new Dimension(300, 25);

	JPanel centerPanel         = null;

	/**
	 * Used only for the confirmation text (12000 / 1000 = 12 seconds). The actual wait comes from
	 * SampleWorker: 101 steps of 120 ms, about 12.1 s. Keep the two in step.
	 */
	private static final int SLEEP_AUTO_CALC = 12000;
	
	private final JButton     calcOSDThreshButton     = new JButton("Auto OSD Threshold");
	
	private final ParamOSDMessage msgParamOSD = new ParamOSDMessage();
	private DspReInitMessage msgReInitImgProc=new DspReInitMessage();
	private final ParamSetModifiedFlagTaskMessage msgModifiedFlagTask= new ParamSetModifiedFlagTaskMessage();

	private final IntValueTextField  osdThreshTextField = new IntValueTextField((int)msgParamOSD.osdTreshold.getMinValue(), 
			(int)msgParamOSD.osdTreshold.getMaxValue(), this);
	private final IntValueTextField  maxFrameFTextField = new IntValueTextField((int)msgParamOSD.maxFrameF.getMinValue(), 
			(int)msgParamOSD.maxFrameF.getMaxValue(), this);
	private final IntValueTextField  maxFrameTTextField = new IntValueTextField((int)msgParamOSD.maxFrameT.getMinValue(), 
			(int)msgParamOSD.maxFrameT.getMaxValue(), this);
	
	private final JComboBox  osdCountTriggerComboBox  = new JComboBox<>(ParamOSDMessage.OSD_TRIGGER);

	/**
	 * True while this panel sets its own controls. Combo box events during that time must not be
	 * copied into msgParamOSD.
	 */
	protected boolean bIsOnOpen                 = true;
	


	//!constructor
	public ParamOSDViewPanel(String headLine)
	{
		super(headLine);

		initGui();
	}

	//!initialize GUI
	private void initGui()
	{
		calcOSDThreshButton.setToolTipText("Perform OSD threshold value auto-calculation");
		
		/*
		 * Main Panel
		 */
		centerPanel = new JPanel();
		centerPanel.setBorder(BorderFactory.createTitledBorder("Optical Self Diagnosis Parameter Settings"));
		
		centerPanel.add(new ParameterPanel("Optical Self Diagnosis Threshold Value", osdThreshTextField,  PARAMETER_FIELDSIZE, PARAMETER_LABELSIZE, null));
		centerPanel.add(new ParameterPanel("Time for Error Decision in Frames",      maxFrameFTextField,  PARAMETER_FIELDSIZE, PARAMETER_LABELSIZE, null));
		centerPanel.add(new ParameterPanel("Time for OK Decision in Frames",         maxFrameTTextField,  PARAMETER_FIELDSIZE, PARAMETER_LABELSIZE, null));
		centerPanel.add(new ParameterPanel("OSD Count Suppression",                  osdCountTriggerComboBox, PARAMETER_FIELDSIZE, PARAMETER_LABELSIZE, null));
		
		// Appends the tooltip text the field already carries, so the valid range stays visible.
		osdThreshTextField.setToolTipText("Decision threshold (as sum of invalid disparity pixel values), valid values are: " +
				osdThreshTextField.getToolTipText() +", do not use value 0, value 0 initiates OSD threshold auto-calculation, use button instead");
		maxFrameFTextField.setToolTipText("Number of frames for error decision (1 second = 20 frames), valid values are: " + maxFrameFTextField.getToolTipText());
		maxFrameTTextField.setToolTipText("Number of frames for OK decision (1 second = 20 frames), valid values are: " + maxFrameTTextField.getToolTipText());
		osdCountTriggerComboBox.setToolTipText("Suppress count events in case of bad OSD state");
		
		add(centerPanel, BorderLayout.CENTER);

		calcOSDThreshButton.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent event)
			{
				if(JOptionPane.showConfirmDialog(CounterHMIMain.getInstance(), 
						"Make sure that light conditions relate to normal operating conditions.\n" +
				        "If you press Yes, a new OSD threshold value will be calculated.\n" +
						"The old value on the device will be replaced with the new one.\n" +
						"Do not close this application or disconnect the device.\n" +
				        "This action will take approximately "+ Integer.valueOf(SLEEP_AUTO_CALC/1000).toString()+"seconds.", 
						"Perform OSD threshold value auto-calculation?", 
						JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE) == JOptionPane.YES_OPTION)
				{						
					onOSDAutoCalc();
				}
			}
		});

		/*
		 * Foot Line Panel
		 */
		
		footLinePanel.add(calcOSDThreshButton);
		footLinePanel.add(getLoadButton());
		footLinePanel.add(getSaveButton());
			
		osdCountTriggerComboBox.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent event)
			{
				onComboBoxChanged();
			}
		});
	}


	/**
	 * invoked when calculation of the OSD threshold value is requested:
	 * setting 'OSD threshold value' to 0 initiates auto-calculation on device
	 * the old value is saved and used in case of error (calculation takes approx. 12 seconds)
	 */
	public void onOSDAutoCalc()
	{
		setCursor(new Cursor(Cursor.WAIT_CURSOR));
		
		//local variables
		int savedThreshold = (int) msgParamOSD.osdTreshold.getValueUInt32();
		// Evaluated before the threshold is overwritten with 0. The result therefore reflects the
		// edits made in the panel, not the trigger value.
		boolean bNothingChanged = true;
		
		//remember whether the parameters have been changed in the HMI
		if(false == hasChanged())
			System.out.println("onSave(): nothing has changed, parameter set modified flag not activated!");
		else
			bNothingChanged = false;

		//start OSD autocalc
		msgParamOSD.osdTreshold.setValueUInt32(0);
		// Sending 0 as the threshold starts auto-calculation on the device. Any other edited
		// fields in msgParamOSD go out in the same message.
		MessageHandler.instance.setParameters(msgParamOSD);
		
		//set modified task if parameters have changed
		if(false == bNothingChanged)
		{
			msgModifiedFlagTask.Task.setValueUInt32(1);
			MessageHandler.instance.setParameters(msgModifiedFlagTask);
		}

		// Reinitialises image processing so the device acts on the threshold of 0.
		msgReInitImgProc.initMode.setValueSInt32(RestartMode.S_RESTART_NEW_INIT.restartModeID);
		MessageHandler.instance.setParameters(msgReInitImgProc);
		
		// Search the parent frame as owner of the progress dialog
		Frame frame = findParentFrame();

		// Show a modal progress bar dialog while the device calculates
		SampleWorker worker = new SampleWorker(frame, "OSD threshold calculation in progress ....");
		// Blocks until the progress dialog closes, because the dialog is modal. onLoad therefore
		// reads the device only after roughly 12 s.
		worker.doOSDAutoCalc();
		
		// Read OSD threshold value from device
		onLoad();
			
		//autocalc timed out or error (osdTreshold=0)
		if(msgParamOSD.osdTreshold.getValueUInt32() == 0)
		{
			//restore the old value
			osdThreshTextField.setValue(savedThreshold, false);
			msgParamOSD.osdTreshold.setValueUInt32(savedThreshold);
			MessageHandler.instance.setParameters(msgParamOSD);
			
			//reinit device
			msgReInitImgProc.initMode.setValueSInt32(RestartMode.S_RESTART_NEW_INIT.restartModeID);
			MessageHandler.instance.setParameters(msgReInitImgProc);
			
			try
			{
				// Pauses 3 s on the calling thread after the second reinit, before the warning
				// appears. From the button this is the event thread, so the UI is frozen
				// meanwhile.
				Thread.sleep(3000);
			}
			catch(InterruptedException e)
			{
				Debug.traceError("ParamOSDViewPanel::onOSDAutoCalc() sleep interrupted (in error case)");
			}					
			
			setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
			
			JOptionPane.showMessageDialog(CounterHMIMain.getInstance(), "No new OSD threshold value calculated!\n" +
					"Old value is still valid.\nYou can retry OSD threshold value auto-calculation.", 
					"No new OSD threshold value calculated!", JOptionPane.WARNING_MESSAGE);			
		}
		
		//restore cursor
		setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		
		return;
	}


	//!return 'true' if one or more of the parameters has changed
	public boolean hasChanged()
	{
		//one of the params changed?
		if(msgParamOSD.hasChanged())
			return true;
		else
			return false;
	}


	//!onChange method of the ChangeListener interface
	//! - method is invoked whenever a parameter has been changed
	public void onChange()
	{
		Debug.traceMethod("ParamOSDViewPanel::onChange");

		//now save the HMI parameters
		msgParamOSD.osdTreshold.setValueUInt32(osdThreshTextField.getValue());
		msgParamOSD.maxFrameF.setValueUInt32(maxFrameFTextField.getValue());
		msgParamOSD.maxFrameT.setValueUInt32(maxFrameTTextField.getValue());
		
		//!make the save button red
		if(hasChanged())
			getSaveButton().setForeground(Color.RED);
	}


	//! a change on combo box (OSD count suppression) updates the parameter message
	private void onComboBoxChanged()
	{
		Debug.traceMethod("ParamOSDViewPanel::onComboBoxChanged");

		// setSelectedIndex fires an ActionEvent. The guard keeps programmatic selections from
		// overwriting bUseOSDTrigger.
		if(bIsOnOpen == false)
		{
			//now save the HMI parameters
			msgParamOSD.bUseOSDTrigger.setValueSInt32(osdCountTriggerComboBox.getSelectedIndex());

			//!make the save button red
			if(hasChanged())
				getSaveButton().setForeground(Color.RED);
		}
	}



	//!onOpen callback method - invoked when the view is opened
	public void onOpen()
	{
		Debug.traceMethod("ParamOSDViewPanel::onOpen");
		// The guard covers the reset to index 0, so that reset does not write into the message.
		bIsOnOpen = true;
	
		//load the HMI spezific parameters
		msgParamOSD.setChanged(true);
		osdCountTriggerComboBox.setSelectedIndex(0);
		bIsOnOpen = false;
		
		onLoad();
	}

	//!onHide callback method - invoked when the view is hided
	public void onHide()
	{
		// The field checks run before hasChanged() is evaluated below.
		osdThreshTextField.completeChecking();
		maxFrameFTextField.completeChecking();
		maxFrameTTextField.completeChecking();
		
		Debug.traceMethod("ParamOSDViewPanel::onHide");

		//user wants to save these parameters?
		if(hasChanged())
		{
			if(JOptionPane.showConfirmDialog(CounterHMIMain.getInstance(), "Do you want to save the changed values for " + getHeadLine() + "?",
					"Save Dialog", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION)
			{
				onSave();
			}
		}

		//restore the button color
		getSaveButton().setForeground(Color.BLACK);

	}
	
	//! load parameters from device
	protected void onLoad()
	{
		Debug.traceMethod("ParamOSDViewPanel::onLoad");

		//change cursor to indicate the change...
		setCursor(new Cursor(Cursor.WAIT_CURSOR));

		//load HMI and image parameters
		MessageHandler.instance.getParameters(msgParamOSD);

		//now load the HMI parameters into the GUI
		bIsOnOpen = true;
		
		osdThreshTextField.setValue((int)msgParamOSD.osdTreshold.getValueUInt32(), false);
		maxFrameFTextField.setValue((int)msgParamOSD.maxFrameF.getValueUInt32(), false);
		maxFrameTTextField.setValue((int)msgParamOSD.maxFrameT.getValueUInt32(), false);

		// The device value is used directly as the index. It must lie within OSD_TRIGGER (or be
		// -1), otherwise JComboBox throws IllegalArgumentException.
		osdCountTriggerComboBox.setSelectedIndex(msgParamOSD.bUseOSDTrigger.getValueSInt32());
		
		bIsOnOpen = false;

		//make the button black
		getSaveButton().setForeground(Color.BLACK);

		//restore cursor
		setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
	}

	//! save parameters to device
	@Override
	protected void onSave()
	{
		Debug.traceMethod("ParamOSDViewPanel::onSave");
		
		//avoid unnecessary set messages
		if(false == hasChanged())
		{
			System.out.println("onSave(): nothing has changed, abort!");
			return;		
		}
		
		//change cursor to indicate the change...
		setCursor(new Cursor(Cursor.WAIT_CURSOR));
		
		//send parameters to device
		MessageHandler.instance.setParameters(msgParamOSD);

		// Sent only after the early return above, so the modified flag is set only when something
		// changed.
		msgModifiedFlagTask.Task.setValueUInt32(1);
		MessageHandler.instance.setParameters(msgModifiedFlagTask);

		// Reinitialises image processing so the new OSD settings are applied.
		msgReInitImgProc.initMode.setValueSInt32(RestartMode.S_RESTART_NEW_INIT.restartModeID);
		MessageHandler.instance.setParameters(msgReInitImgProc);
		
		//make the button black
		getSaveButton().setForeground(Color.BLACK);

		//restore cursor
		setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
	}
	
	//! cast this
	private ParamOSDViewPanel getThis(){
		return this;
	}

	// Generic Predecessor Searching for component
	private Frame findParentFrame(){
		// Found frame
		Container tmp = null;

		// Data Container is for searching
		Container data = getThis();

		// Walk up the container hierarchy
		for(;;){
			// Test and break
			if(data == null) break;
			// Test Frame
			if(data instanceof Frame){
				tmp = data;
				break;
				}
			// Move on in the GUI architecture hierarchy to predecessor Container
			data = data.getParent();
			}

		// Null when the panel has no Frame ancestor. JDialog accepts a null owner, and
		// setLocationRelativeTo(null) then centres the dialog on screen.
		return (Frame)tmp;
		}


	//! Internal worker class showing a progress dialog
    private static class SampleWorker {

    	// Swing dialog container that can be easily modfied
    	JDialog vDialog = null;
    	
    	// Text
    	private final String m_ProgBarText;
    	
    	// Progres Bar
    	protected JProgressBar m_bar = null;

		protected int minValue	= 0;
		protected int maxValue	= 100;
		protected int counter	= 0;

        /**
         * Constructor: builds the modal progress dialog
         */
        public SampleWorker(final Frame frame, final String text) {

            // Dialog title
            m_ProgBarText = text;
            
            // Create modal dialog owned by the frame
            vDialog = new JDialog(frame, m_ProgBarText, true);

            //Delete max min close buttons
             removeMinMaxClose(vDialog);
            //Disable resizing
             vDialog.setResizable(false);
            //Set size and position
            vDialog.setPreferredSize(new Dimension(350, 50));
            // Centres on the frame first, then shifts the dialog 100 px left and 100 px up. For
            // example, (500, 400) becomes (400, 300).
            vDialog.setLocationRelativeTo(frame);
            //Set -100px from orig localion
            Point p = vDialog.getLocation();
                  p.x -=100;
                  p.y -=100;
            vDialog.setLocation(p);

            //Setup progresBar
            m_bar = new JProgressBar();
            // Determinate bar from 0 to 100. The worker thread advances it one step per 120 ms.
            m_bar.setIndeterminate(false);
            m_bar.setMinimum(minValue);
            m_bar.setMaximum(maxValue);
            m_bar.setStringPainted(true);
            //Add bar to dialog
            vDialog.getContentPane().add(m_bar);
            //Setup to this to do nothing after clising
            vDialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
            //Pack the GUI
            vDialog.pack();
        }

        //Rekursively erase control buttons from dialog
        private void removeMinMaxClose(Component c) {
            // Removes every AbstractButton in the component tree, at any depth.
            if (c instanceof AbstractButton) {
                c.getParent().remove(c);
            }
            if (c instanceof Container) {
              // getComponents() returns an array, so removing children during the loop does not
              // disturb the iteration.
              Component[] child = ((Container) c).getComponents();
              for (int i = 0; i < child.length; i++) {
                removeMinMaxClose(child[i]);
              }
            }
          }
          /**
          * The finish() method is called by the dispatch thread
          * when the worker thread is done with the iterative loop inside
          * of the run method
          */
         private void finish() {
           // Hiding the modal dialog releases the blocked setVisible(true) call in doOSDAutoCalc.
           vDialog.setVisible(false);
         }

         //this modify slow progres bar status
         public void doOSDAutoCalc() {

             // The thread must start before setVisible(true), because that call blocks the caller
             // until the dialog is hidden.
             new Thread() {
                 @Override
			public void run() {

                     counter = minValue;

                     // Runs from 0 to 100 inclusive: 101 iterations × 120 ms ≈ 12.1 s.
                     while (counter <= maxValue) {

                         SwingUtilities.invokeLater(new Runnable() {
                             public void run() {

                                 m_bar.setValue(counter);

                             }
                         });
                         counter++;
                         try {
                             Thread.sleep(120);
                         } catch (Exception exc) {
                         }
                     }
                     // Posted through invokeLater, so it runs on the event thread after the queued
                     // bar updates.
                     SwingUtilities.invokeLater(new Runnable() {
                         public void run() {
                             finish();
                         }
                     });
                 }
             }.start();
             //Set to view
             vDialog.setVisible(true);

         }
    }

}
