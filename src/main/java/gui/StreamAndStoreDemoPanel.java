/*
 * Gives a footer with four buttons that start and stop streaming and storing on the device. Each
 * button passes the matching StartStopSASMessage mode directly to
 * ControlModule.actionStartStopSAS, and the panel keeps no state of its own. The two labels copy
 * the footer layout of the advanced settings panel but are given no text here. onOpen and onHide
 * are empty because nothing here can be edited or saved.
 */
package gui;

import control.ControlModule;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;

import messages.StartStopSASMessage;

/**
 * GUI panel with buttons for starting and stopping stream and store
 */
public class StreamAndStoreDemoPanel extends ParameterSetPanel {

	/**
	 * Each button is wired in initGui to one start/stop mode; no enabled state is tracked, so any
	 * of them can be pressed at any time.
	 */
	private JButton startStreamButton  = new JButton( "Start Stream" );
	private JButton stopStreamButton   = new JButton( "Stop Stream" );
	private JButton startStoreButton   = new JButton( "Start Store" );
	private JButton stopStoreButton    = new JButton( "Stop Store" );

	private JLabel licStateLabel       = new JLabel( "" );
	private JLabel licStateHelpLabel   = new JLabel( "" );

	//==========================================================================
	public StreamAndStoreDemoPanel( String headLine ) {

		super( headLine );
		initGui();
    }

	//==========================================================================
	private void initGui() {

		// Same label pair and colours as in the advanced settings footer; both labels start out
		// empty.
		licStateHelpLabel.setForeground( new Color( 238, 237, 229 ) );
		footLinePanel.add(licStateHelpLabel);

		footLinePanel.add( startStreamButton );
		footLinePanel.add( stopStreamButton );

		footLinePanel.add( startStoreButton );
		footLinePanel.add( stopStoreButton );
 
		licStateLabel.setForeground(Color.red);
		footLinePanel.add(licStateLabel);

		startStreamButton.addActionListener( new ActionListener() {
			@Override
			public void actionPerformed( final ActionEvent e )
			{
				// Sent on every click, so repeated clicks send repeated requests.
				ControlModule.actionStartStopSAS( StartStopSASMessage.StartStopSASMode.START_STREAM );
			}
		});

		stopStreamButton.addActionListener( new ActionListener() {
			@Override
			public void actionPerformed( final ActionEvent e )
			{
				ControlModule.actionStartStopSAS( StartStopSASMessage.StartStopSASMode.STOP_STREAM );
			}
		});

		startStoreButton.addActionListener( new ActionListener() {
			@Override
			public void actionPerformed( final ActionEvent e )
			{
				ControlModule.actionStartStopSAS( StartStopSASMessage.StartStopSASMode.START_STORE );
			}
		});

		stopStoreButton.addActionListener( new ActionListener() {
			@Override
			public void actionPerformed( final ActionEvent e )
			{
				ControlModule.actionStartStopSAS( StartStopSASMessage.StartStopSASMode.STOP_STORE );
			}
		});
    }



	//==========================================================================
	@Override
	public void onHide() {

	}


	//==========================================================================
	@Override
	public void onOpen() {
	}

} // StreamAndStoreDemoPanel
