package messages;

import enumerations.MessageType;

import renraDor.IncomingMessageInterface;
import renraDor.Message;
import renraDor.OutgoingMessageInterface;

import garvaNex.ValueUInt32;

/**
 * Message to hold the parameters for the DataFileRecording-module.
 * 
 * 
 */
public class ParamDataFileRecordingMessage extends Message implements IncomingMessageInterface, OutgoingMessageInterface {
	
    /**
     * Create an array of strings of operation modes. The array index represents
     * the mode.
     */
    public final static String[] OP_MODES = {"Off",
	    						 "Time triggered",
		                         "Door triggered", };

	/**
	 * Selectable file completion intervals in hours.
	 */
	public final static String[] FILE_INTERVAL = {"1",
	                                              "3",
	                                              "6",
	                                              "12",
	                                              "24"};

	/**
	 * Selectable sample rates.
	 */
	public final static String[] SAMPLE_RATES = {"1",
	                                              "5",
	                                              "10",
	                                              "15"};

	/**
	 *  0 OFF
	 *  1 timer triggered
	 *  2 door triggered    
	 */
	public final ValueUInt32 OpMode = new ValueUInt32(this, "OpMode") {
		// The value indexes OP_MODES directly: 0 is "Off", 1 is "Time triggered" and 2 is "Door
		// triggered".
		public long getMinValue() {return 0;}
		public long getMaxValue() {return 2;}
		public long getDefaultValue() {return 0;}
	};

	/**
	 * Duration in hours when file is closed.
	 */
	public final ValueUInt32 FileCompletionInterval = new ValueUInt32(this, "FileCompletionInterval") {
		// The range check allows any hour from 1 to 24, not only the FILE_INTERVAL entries; 5, for
		// example, passes. The default 24 is the last entry.
		public long getMinValue() {return 1;}
		public long getMaxValue() {return 24;}
		public long getDefaultValue() {return 24;}
	};


	/**
	 * Time to note/file in min in timer triggered mode.    
	 */
	public final ValueUInt32 SampleRate = new ValueUInt32(this, "SampleRate") {
		// Minutes between samples in the time-triggered mode, limited to 1..15 to match the
		// largest SAMPLE_RATES entry; the default is 5.
		public long getMinValue() {return 1;}
		public long getMaxValue() {return 15;}
		public long getDefaultValue() {return 5;}
	};

	/**
	 * Enable/Disable the file upload
	 * 0 OFF
	 * 1 ON   
	 */
	public final ValueUInt32 UseFileUpload = new ValueUInt32(this, "UseFileUpload") {
		public long getMinValue() {return 0;}
		public long getMaxValue() {return 1;}
		public long getDefaultValue() {return 1;}
	};

	/**
	 * The same fields serve the device's report and the set request.
	 */
	public MessageType getIncomingMessageType() {
	    return MessageType.MC_MSG_PARAM_DFR;
	}

	public MessageType getOutgoingMessageType() {
	    return MessageType.SM_SET_PARAM_DFR;
	}
}
