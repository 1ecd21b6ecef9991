package gui;

import enumerations.RestartMode;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

import renraDor.MessageHandler;

import messages.DspReInitMessage;

/**
 * Extends "Debug Menu" with possibility to restart image processing task w/ and w/o actual parameter set. 
 */
/*
 * ---cppdoc-begin--------------------------------------------
 * Doc: SW_DESIGN_DESCRIPTION_USER_INTERFACE
 * ToC: HMI_DEBUG_RESTART_IMAGE_PROCESSING
 * Idx: DSP Reinit Wizard Panel
 * Par: Basic functionality for restart image processing task w/ and w/o actual parameter set.
 * ---cppdoc-end----------------------------------------------
 */
public class RestartImageProcPanel extends ParameterSetPanel
{
    // buttons placed in the foot line
    private JButton restartNewButton    = new JButton("Start image processing with new parameter");
    private JButton restartSelfButton   = new JButton("Start image processing with same parameter");
    
    // msg
    private DspReInitMessage dspReInitMessage = new DspReInitMessage();

    public RestartImageProcPanel(String title)
    {
        super(title);
    
        initGui();
    }

    /**
     * There is no confirmation step here. Each click sends a restart message to the device at
     * once.
     */
    private void initGui()
    {
        //
        // footline (already existing) is used to make new definitions
        //
        footLinePanel.add(restartNewButton);
        footLinePanel.add(restartSelfButton);
        
        //
        // listener
        //
        restartNewButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // Both buttons share one DspReInitMessage. initMode is overwritten just before
                // each send, so every message carries the mode of the button that was clicked.
                dspReInitMessage.initMode.setValueSInt32(RestartMode.S_RESTART_NEW_INIT.restartModeID);
                MessageHandler.instance.setParameters(dspReInitMessage);
            }
        });

        restartSelfButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                dspReInitMessage.initMode.setValueSInt32(RestartMode.S_RESTART_SELF_INIT.restartModeID);
                MessageHandler.instance.setParameters(dspReInitMessage);
            }
        });
        
        // tooltips
        restartNewButton.setToolTipText("Start image processing with current parameter set, for debug menu only!");
        restartSelfButton.setToolTipText("Start image processing with previous parameter set, for debug menu only!");
    }
    
    /**
     * The panel holds no state that needs saving or refreshing, so hiding and opening do nothing.
     */
    public void onHide()
    {
    }

    public void onOpen()
    {
    }      
}
