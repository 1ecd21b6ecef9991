/*
 * Carries twelve float parameters, wc_rx0 through wc_tb2, in one message that serves both
 * directions: it is read as MC_MSG_PARAM_TRAFO2 and sent as SM_SET_PARAM_TRAFO2. Each field is an
 * anonymous ValueFloat32 subclass built with this message and its wire name. The fields differ
 * only in the scale factor they report. Java initializes the fields top to bottom, so their
 * written order is the order in which their constructors receive this message.
 */
package messages;

import enumerations.MessageType;

import renraDor.IncomingMessageInterface;
import renraDor.Message;
import renraDor.OutgoingMessageInterface;

import garvaNex.ValueFloat32;

public class ParamTrafo2Message extends Message implements IncomingMessageInterface, OutgoingMessageInterface {

    /**
     * The nine wc_r* fields (wc_rx0 to wc_rz2) each report a scale factor of 0x1000, which is
     * 4096. That is 256 times the 0x10 reported by the wc_tb* fields.
     */
    public final ValueFloat32 wc_rx0 = new ValueFloat32(this, "WCRX0") {

        @Override
        public int getScaleFactor() {
            return 0x1000;
        }
    };

    public final ValueFloat32 wc_rx1 = new ValueFloat32(this, "WCRX1") {

        @Override
        public int getScaleFactor() {
            return 0x1000;
        }
    };

    public final ValueFloat32 wc_rx2 = new ValueFloat32(this, "WCRX2") {

        @Override
        public int getScaleFactor() {
            return 0x1000;
        }
    };

    public final ValueFloat32 wc_ry0 = new ValueFloat32(this, "WCRY0") {

        @Override
        public int getScaleFactor() {
            return 0x1000;
        }
    };

    public final ValueFloat32 wc_ry1 = new ValueFloat32(this, "WCRY1") {

        @Override
        public int getScaleFactor() {
            return 0x1000;
        }
    };

    public final ValueFloat32 wc_ry2 = new ValueFloat32(this, "WCRY2") {

        @Override
        public int getScaleFactor() {
            return 0x1000;
        }
    };

    public final ValueFloat32 wc_rz0 = new ValueFloat32(this, "WCRZ0") {

        @Override
        public int getScaleFactor() {
            return 0x1000;
        }
    };

    public final ValueFloat32 wc_rz1 = new ValueFloat32(this, "WCRZ1") {

        @Override
        public int getScaleFactor() {
            return 0x1000;
        }
    };

    public final ValueFloat32 wc_rz2 = new ValueFloat32(this, "WCRZ2") {

        @Override
        public int getScaleFactor() {
            return 0x1000;
        }
    };

    /**
     * The three wc_tb* fields report 0x10, which is 16. A new field meant to match either group
     * needs its own getScaleFactor override returning that group's value.
     */
    public final ValueFloat32 wc_tb0 = new ValueFloat32(this, "WCTB0") {

        @Override
        public int getScaleFactor() {
            return 0x10;
        }
    };

    public final ValueFloat32 wc_tb1 = new ValueFloat32(this, "WCTB1") {

        @Override
        public int getScaleFactor() {
            return 0x10;
        }
    };

    public final ValueFloat32 wc_tb2 = new ValueFloat32(this, "WCTB2") {

        @Override
        public int getScaleFactor() {
            return 0x10;
        }
    };

    /**
     * The same fields serve both the received MC_ form and the sent SM_SET_ form; only the
     * reported message type changes with the direction.
     */
    @Override
    public MessageType getIncomingMessageType() {
        return MessageType.MC_MSG_PARAM_TRAFO2;
    }

    @Override
    public MessageType getOutgoingMessageType() {
        return MessageType.SM_SET_PARAM_TRAFO2;
    }
}
