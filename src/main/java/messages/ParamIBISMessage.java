/*
 * Holds two settings of the IBIS parameter set, a timer value and an on/off switch, received as
 * MC_MSG_PARAM_IBIS and sent as SM_SET_PARAM_IBIS.
 */
package messages;

import enumerations.MessageType;

import renraDor.IncomingMessageInterface;
import renraDor.Message;
import renraDor.OutgoingMessageInterface;

import garvaNex.ValueUInt32;

public class ParamIBISMessage extends Message implements IncomingMessageInterface, OutgoingMessageInterface {

    /**
     * SetIpOverIbis takes both its bounds and its default from these constants, giving the range
     * 0..1 with 0 as the default.
     */
    public static final long IP_CONFIG_VIA_IBIS_IS_OFF = 0;
    public static final long IP_CONFIG_VIA_IBIS_IS_ON = 1;

    @Override
    public MessageType getIncomingMessageType() {
        return MessageType.MC_MSG_PARAM_IBIS;
    }

    @Override
    public MessageType getOutgoingMessageType() {
        return MessageType.SM_SET_PARAM_IBIS;
    }

    /**
     * Timer value for setting a stop command
     */
    public final ValueUInt32 StopTimer = new ValueUInt32(this, "StopTimer") {

        // Range 1..15 with default 10; zero is outside the range.
        @Override
        public long getMinValue() {return 1;}

        @Override
        public long getMaxValue() {return 15;}

        @Override
        public long getDefaultValue() {return 10;}
    };

    /**
     * Value for switching the configuration-option "configure device ip-address via ibis" on/off
     */
    public final ValueUInt32 SetIpOverIbis = new ValueUInt32(this, "SetIpOverIbis") {

        @Override
        public long getMinValue() {return IP_CONFIG_VIA_IBIS_IS_OFF;}

        @Override
        public long getMaxValue() {return IP_CONFIG_VIA_IBIS_IS_ON;}

        @Override
        public long getDefaultValue() {return IP_CONFIG_VIA_IBIS_IS_OFF;}
    };
}
