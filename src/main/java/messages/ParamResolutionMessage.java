/*
 * Holds image resolution settings and two 0/1 FPGA flags. Width and height are bounded between the
 * QVGA and VGA sizes defined here. Only min and max are overridden, so an in-between size such as
 * 400 × 300 still falls within range.
 */
package messages;

import enumerations.MessageType;

import renraDor.IncomingMessageInterface;
import renraDor.Message;
import renraDor.OutgoingMessageInterface;

import garvaNex.ValueSInt32;
import garvaNex.ValueUInt32;

public class ParamResolutionMessage extends Message implements IncomingMessageInterface, OutgoingMessageInterface 
{
	
	public static final int APC_AUTOFPGA_QVGA_VGA_SWITCH_HEIGHT	= 2400;
	public static final int VGA_RES_X				= 640;
	public static final int VGA_RES_Y				= 480;
	public static final int QVGA_RES_X			= 320;
	public static final int QVGA_RES_Y			= 240;

	// APC_AutoFPGA_D modes
	public static final long APC_AUTO_FPGA_OFF					= 0;
	/**
	 * Off and on codes that bound AutoFpga to 0..1.
	 */
	public static final long APC_AUTO_FPGA_ON						= 1;

	
	/**
	 * Any width from 320 to 640 falls within range, unlike ParamSASAcquireMessage.ImageWidth,
	 * whose isValid also rejects values between the two sizes.
	 */
	public final ValueUInt32 resolutionX = new ValueUInt32(this, "resolutionX")
	{
		@Override
		public long getMinValue() 		{ return QVGA_RES_X;}
		@Override
		public long getMaxValue() 		{ return VGA_RES_X;}
	};
	
	public final ValueUInt32 resolutionY = new ValueUInt32(this, "resolutionY")
	{
		@Override
		public long getMinValue() 		{ return QVGA_RES_Y;}
		@Override
		public long getMaxValue() 		{ return VGA_RES_Y;}
	};
	
	
	public final ValueSInt32 bIsCoordTrafoInFPGA = new ValueSInt32(this, "bIsCoordTrafoInFPGA")
	{
		@Override
		public int getMinValue() 		{ return 0;}	
		@Override
		public int getMaxValue() 		{ return 1;}	
	};
	
	public final ValueUInt32 AutoFpga = new ValueUInt32(this, "AutoFpga")
	{
		@Override
		public long getMinValue() 		{ return APC_AUTO_FPGA_OFF;}	
		@Override
		public long getMaxValue() 		{ return APC_AUTO_FPGA_ON;}	
	};

	
	@Override
	public MessageType getIncomingMessageType() {return MessageType.MC_MSG_PARAM_RESOLUTION;}

	@Override
	public MessageType getOutgoingMessageType() {return MessageType.SM_SET_PARAM_RESOLUTION;}

}
