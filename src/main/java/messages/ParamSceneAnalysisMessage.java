package messages;

import enumerations.MessageType;

import renraDor.IncomingMessageInterface;
import renraDor.Message;
import renraDor.OutgoingMessageInterface;

import garvaNex.ValueSInt32;
import garvaNex.ValueUInt32;

/**
 * None of these fields has overrides, so no range or default is set here beyond what ValueSInt32
 * and ValueUInt32 impose themselves.
 */
public class ParamSceneAnalysisMessage extends Message implements IncomingMessageInterface, OutgoingMessageInterface {

    @Override
    public MessageType getIncomingMessageType() {
        return MessageType.MC_MSG_PARAM_SCENEANALYSIS;
    }

    @Override
    public MessageType getOutgoingMessageType() {
        return MessageType.SM_SET_PARAM_SCENEANALYSIS;
    }   
    
    // Place message members below this comment line
    
    public final ValueSInt32  bActive        = new ValueSInt32(this, "bActive"); // 0 - disable, other - enable scene analysis.
    public final ValueSInt32  minAge         = new ValueSInt32(this, "minAge"); // minimum age for object to count for scene analysis.
    /**
     * Field initializers run in declaration order, so keep the combined value ahead of its X and Z
     * variants when editing.
     */
    public final ValueSInt32  minDist2Start  = new ValueSInt32(this, "minDist2Start");
    public final ValueSInt32  minDist2StartX = new ValueSInt32(this, "minDist2StartX");
    public final ValueSInt32  minDist2StartZ = new ValueSInt32(this, "minDist2StartZ");
    /* Division of image enhancement factor by the reported integer number, yields an additive factor for image enhancement.
     * The number is used to multiply the absolute value of 3D face_x and face_z vectors. */
    public final ValueUInt32  uAlpha         = new ValueUInt32(this, "uAlpha");
}
