/*
 * Shows a camera image overlaid with two outlines of the grid area, one at ground level and one at
 * a minimum height. The user changes that height by typing or by dragging the image vertically.
 * onOpen reads the external calibration, builds a new transformer from it and calls onLoad, which
 * fetches the grid, elevation and max parameters, fills the field and redraws. Each height change
 * is copied into both the elevation and max messages and redraws the outlines. onSave sends both
 * messages, sets the modified flag task and requests a DSP reinit, and onHide offers to save
 * unsaved changes.
 */
package gui;

import control.ControlModule;
import control.Debug;

import enumerations.ImageType;
import enumerations.RestartMode;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import renraDor.MessageHandler;

import messages.DspReInitMessage;
import messages.ParamElev1Message;
import messages.ParamExtCalibMessage;
import messages.ParamGridMessage;
import messages.ParamMaxMessage;
import messages.ParamSetModifiedFlagTaskMessage;

import transformations.ExtCalib;
import transformations.Transformer;
import transformations.Vector;

public class ElevationLineViewPanel extends ImageParameterSetPanel implements ChangeListener
{
	private final JButton 						refreshButton 				= new JButton("Refresh Image");
	private final ImageComponent 				sensorImage 				= new ImageComponent();
		
	/**
	 * Built with 750 and 2000 and with this panel as listener, so its edits arrive in onChange;
	 * the drag handler checks against the same field's bounds.
	 */
	private final IntValueTextField 			minHeightTextField 			= new IntValueTextField(750, 2000, this);

	/**
	 * Parameter messages fetched in onOpen and onLoad and sent in onSave. Only paramElev1Message
	 * is consulted by hasChanged, though the max message receives the same height.
	 */
	private final ParamElev1Message				paramElev1Message			= new ParamElev1Message();
	private final ParamMaxMessage				paramMaxMessage				= new ParamMaxMessage();
	private final ParamGridMessage 				paramGridMessage 			= new ParamGridMessage();
	private final ParamExtCalibMessage			paramExtCalibMessage 		= new ParamExtCalibMessage();
	private final ParamSetModifiedFlagTaskMessage msgModifiedFlagTask 		= new ParamSetModifiedFlagTaskMessage();
	private final DspReInitMessage 				msgReInitImgProc 			= new DspReInitMessage();
		
	/**
	 * Screen Y of the last press or drag event, compared with each new drag position to get the
	 * step.
	 */
	private int lastY = 0;
	
	private void initGui() 
	{
		JPanel hintsPanel						= new JPanel(new BorderLayout());
		JPanel parameterPanel					= new JPanel();
		JPanel refreshPanel						= new JPanel();
		JPanel legendPanel						= new JPanel(new GridLayout(0,1,5,5));
		JPanel parameterGridPanel				= new JPanel(new GridLayout(0, 1, 5, 0));
		JPanel imagePanel						= new JPanel();
		Dimension parameterFieldSize 			= new Dimension(84, 25);

		add(hintsPanel, java.awt.BorderLayout.EAST);
		add(parameterPanel, java.awt.BorderLayout.WEST);

		mainDataPanel.setBorder(BorderFactory.createTitledBorder("Image"));
		parameterPanel.setPreferredSize(PARAMETER_PANELSIZE);
		hintsPanel.setPreferredSize(HINT_PANELSIZE);
		parameterPanel.setBorder(BorderFactory.createTitledBorder("Parameter"));
		hintsPanel.setBorder(BorderFactory.createTitledBorder("Hints"));
		mainDataPanel.setLayout(new BorderLayout());

		legendPanel.add(getLegendEntry(ColorLegend.ElevationGridAtGround));
		legendPanel.add(getLegendEntry(ColorLegend.ElevationGridAtHeight));
		hintsPanel.add(legendPanel, java.awt.BorderLayout.NORTH);

		parameterPanel.add(parameterGridPanel);

		sensorImage.setScalingFactor(ImageComponent.ScalingFactor.FACTOR_100);
		sensorImage.setAlignmentX(Component.CENTER_ALIGNMENT);
		sensorImage.setAlignmentY(Component.CENTER_ALIGNMENT);
		sensorImage.setShowLines(true);
		imagePanel.add(sensorImage);
		mainDataPanel.add(imagePanel, java.awt.BorderLayout.CENTER);
		mainDataPanel.add(refreshPanel, java.awt.BorderLayout.SOUTH);

		parameterGridPanel.add(new ParameterPanel("Min. Height", minHeightTextField, parameterFieldSize, "mm"));

		footLinePanel.add(getLoadButton());
		footLinePanel.add(getSaveButton());

		refreshButton.setToolTipText("Obtain a new image from the camera!");
		refreshButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e) 
			{
				onRefresh();
			}
		});
		refreshPanel.add(refreshButton);
		
		// dragging the image vertically changes the min. height
		sensorImage.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				handleMousePressed(e);
			}
		});
		sensorImage.addMouseMotionListener(new MouseAdapter() {
			public void mouseDragged(MouseEvent e) {
				handleMouseDragged(e);
			}
		});
	}

	protected void handleMousePressed(MouseEvent e) {
		lastY = e.getYOnScreen();
	}
	/**
	 * Each pixel of vertical drag moves the height by 5 in the opposite direction: dragging up 4
	 * pixels gives dy = -4 and raises the height by 20. lastY is updated before the bounds check,
	 * so a step that would leave the field's range is dropped, not accumulated.
	 */
	private void handleMouseDragged(MouseEvent e) {
		int y = e.getYOnScreen();
		int dy = y - lastY;
		int minH = (int) paramElev1Message.minHeight.getValueUInt32();
		minH -= 5*dy;
		lastY = y;
		if(minH > minHeightTextField.getMaxValue()) return;
		if(minH < minHeightTextField.getMinValue()) return;
		minHeightTextField.setValue(minH, true);
	}
	public void addPolyLines(GraphicsComponent graphicsComponent)
	{
		Debug.traceMethod("ElevationLineViewPanel::addPolyLines()");
		
		if (graphicsComponent != null)
		{
			// The grid rectangle at height 0 is projected into the image and drawn in blue. The
			// first polyline holds only its first corner, and the second holds the whole outline.
			Vector []	gridRect	= getMapRectInWorldCoordinates(paramGridMessage, 0);
			Vector []	gndPoly		= getImageCoordinates(gridRect);
			graphicsComponent.addPolyLine(new GraphicsComponent.PolyLine(Color.BLUE, new Vector [] { gndPoly[0] }, true));
			graphicsComponent.addPolyLine(new GraphicsComponent.PolyLine(Color.BLUE, gndPoly, true));
			int minHeight =(int) paramElev1Message.minHeight.getValueUInt32();
			Debug.traceParameter("minHeight = " + minHeight);
			// The same rectangle, lifted to the current minimum height, is drawn in magenta to
			// match the two legend entries set up in initGui.
			Vector [] hghtPoly = getImageCoordinates(getMapRectInWorldCoordinates(paramGridMessage, minHeight));
			graphicsComponent.addPolyLine(new GraphicsComponent.PolyLine(Color.MAGENTA, hghtPoly, true));
		}
	}
	
	public boolean hasChanged() 
	{
		return paramElev1Message.hasChanged();
	}
	
	@Override
	public void onChange() 
	{
		Debug.traceMethod("ElevationLineViewPanel::onChange");		
		// The field value goes into both messages, so after a change they carry the same minimum
		// height.
		paramElev1Message.minHeight.setValueUInt32(minHeightTextField.getValue());
		paramMaxMessage.minHeight.setValueUInt32(minHeightTextField.getValue());
		
		// Only when the elevation message reports a change are the outlines redrawn and the save
		// button turned red; onLoad and onSave set it back to black.
		if(this.hasChanged())
		{
			this.updateGraphics();
			
			//give the color red to save button when changes where made
			this.getSaveButton().setForeground(Color.RED);
		}
	}
	
	private void updateGraphics() 
	{
		// Lines are hidden while the polyline list and counting arrow are cleared and rebuilt,
		// then shown again.
		sensorImage.setShowLines(false);
		sensorImage.getGraphicsComponent().clearPolyLineList();
		sensorImage.getGraphicsComponent().clearCountingArrow();
		addPolyLines(sensorImage.getGraphicsComponent());
		sensorImage.setShowLines(true);
	}

	@Override
	protected void onLoad() 
	{
		Debug.traceMethod("ElevationLineViewPanel::onLoad");
		
		//get neccesary parameters
		MessageHandler.instance.getParameters(paramGridMessage);
		MessageHandler.instance.getParameters(paramElev1Message);
		MessageHandler.instance.getParameters(paramMaxMessage);
		
		int tmpMinHeight = (int) paramElev1Message.minHeight.getValueUInt32();
		
		// Passes false here, while the drag handler passes true for the same setter.
		minHeightTextField.setValue(tmpMinHeight, false);
		onRefresh();
		getSaveButton().setForeground(Color.BLACK);
	}

	@Override
	protected void onSave() 
	{
		Debug.traceMethod("ElevationLineViewPanel::onSave");
		// With no change, nothing is sent, so the modified flag and the DSP reinit follow only
		// real edits.
		if (hasChanged() == false)
		{
			System.out.println("onSave(): nothing has changed, abort!");
			return;
		}
		
		//disable save button while saving
		this.getSaveButton().setEnabled(false);
		this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
		
		// set the parameter set for evaluation
		MessageHandler.instance.setParameters(paramElev1Message);
		MessageHandler.instance.setParameters(paramMaxMessage);
				
		// The task value 1 is set and sent only after both parameter messages have gone out.
		this.msgModifiedFlagTask.Task.setValueUInt32(1);
		
		//set the modified flag task
		MessageHandler.instance.setParameters(this.msgModifiedFlagTask);
						
		// The reinit request is the last message sent, after the new height and the modified flag.
		this.msgReInitImgProc.initMode.setValueSInt32(RestartMode.S_RESTART_NEW_INIT.restartModeID);
		
		//trigger a reinit of the DSP
		MessageHandler.instance.setParameters(this.msgReInitImgProc);
		
		//set save button to enabled again
		this.getSaveButton().setEnabled(true);
		
		//reset the color of save button
		this.getSaveButton().setForeground(Color.BLACK);
		this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
	}

	private void onRefresh() 
	{
		Debug.traceMethod("ElevationLineViewPanel::onRefresh");
						
		// Each refresh fetches a new ORIGINAL_RECT_RIGHT image and redraws the outlines over it
		// with the current parameters.
		sensorImage.setImage(ControlModule.actionViewImage(ImageType.ORIGINAL_RECT_RIGHT));
		updateGraphics();
	}
	
	@Override
	public void onOpen() 
	{
		Debug.traceMethod("ElevationLineViewPanel::onOpen");

		MessageHandler.instance.getParameters(paramExtCalibMessage);
		// The transformer is rebuilt from the calibration height and the alpha, beta and gamma
		// values before onLoad draws the outlines.
		Transformer.W2C.newInstance(ExtCalib.newInstance(paramExtCalibMessage.height.getValueFloat32(),
							paramExtCalibMessage.alpha.getValueFloat32(), paramExtCalibMessage.beta.getValueFloat32(),
							paramExtCalibMessage.gamma.getValueFloat32()));
		onLoad();
	}
		
	@Override
	public void onHide() 
	{
		// completeChecking runs before hasChanged is checked, so any checking still pending in the
		// field finishes first.
		minHeightTextField.completeChecking();
		
		Debug.traceMethod("ElevationLineViewPanel::onHide");
		if (hasChanged())
		{
			// Answering no leaves the unsaved value in the messages; the next onOpen reloads them
			// from the device through onLoad.
			int result = JOptionPane.showConfirmDialog(CounterHMIMain.getInstance(),
					"Do you want to save the changed values for " + getHeadLine() + "?",
					"Save Dialog", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
			if (result == JOptionPane.YES_OPTION)
				onSave();
		}
	}
	
	public ElevationLineViewPanel(String headline)
	{
		super(headline);
		initGui();
	}
}
