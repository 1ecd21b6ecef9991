/*
 * Decodes the device's reply to a parameter-set import, export or clear request. The body is an
 * unsigned Status and a signed OpResult, and two static helpers turn either number into a readable
 * sentence. The class is incoming only, so it has no outgoing type. Status codes run 1 to 5.
 * Result codes are grouped: general ones at 0 to 2, import at 20 to 27, export at 50 to 53 and
 * clear at 80. Numbers without a case fall back to a generic unknown text instead of failing.
 */
package messages;

import enumerations.MessageType;

import renraDor.IncomingMessageInterface;
import renraDor.Message;

import garvaNex.ValueSInt32;
import garvaNex.ValueUInt32;

public class ParamSetImpExpOpResponseMessage extends Message implements IncomingMessageInterface {
    
    @Override
    public MessageType getIncomingMessageType() {
        return MessageType.MC_MSG_PARAMSET_IMP_EXP_OP_RESPONSE;
    }
    
    // Place message members below this comment line
    
    public final ValueUInt32 Status   = new ValueUInt32(this, "Status");
    /**
     * Signed, unlike Status, which matches the int parameter of getResultDescription; Status
     * matches the long parameter of getStatusDescription.
     */
    public final ValueSInt32 OpResult = new ValueSInt32(this, "OpResult");
    
    /**
     * Status constants are long, the type ValueUInt32 bounds use in this code. They are cast to
     * int only inside the switch of getStatusDescription.
     */
    public static final long IMP_EXP_RESPONSE_STATUS_NO_OP_REQ          = 1;
    public static final long IMP_EXP_RESPONSE_STATUS_OP_IN_PROG         = 2;
    public static final long IMP_EXP_RESPONSE_STATUS_OP_RESULT_AVAIL    = 3;
    public static final long IMP_EXP_RESPONSE_STATUS_OP_ACCEPTED        = 4;
    public static final long IMP_EXP_RESPONSE_STATUS_OP_REQ_INVALID     = 5;
    
    /**
     * Result codes are a separate numbering from the status codes. Result 1 means an unknown
     * operation, while status 1 means no operation is in progress.
     */
    public static final int OR_SUCCESS                                  = 0;
    public static final int OR_UNKNOWN_OP_REQUESTED                     = 1;
    public static final int OR_SYSTEM_FAILURE                           = 2;
    
    // Import Param Set operation result codes
    public static final int OR_IMPORT_UNKNOWN_RESULT                    = 20;
    public static final int OR_IMPORT_TAR_FILE_NOT_FOUND                = 21;
    public static final int OR_IMPORT_COULD_NOT_EXTRACT_TAR             = 22;
    public static final int OR_IMPORT_TAR_VERSION_NOT_FOUND             = 23;
    public static final int OR_IMPORT_TAR_VERSION_LOW                   = 24;
    public static final int OR_IMPORT_TAR_VERSION_HIGH                  = 25;
    public static final int OR_IMPORT_TAR_FILE_NOT_COMPLETE             = 26;
    public static final int OR_IMPORT_INVALID_ARGS                      = 27;
    
    // Export Param Set operation result codes
    public static final int OR_EXPORT_UNKNOWN_RESULT                    = 50;
    public static final int OR_EXPORT_INVALID_PARAM_STRUCT              = 51;
    public static final int OR_EXPORT_TAR_ERROR                         = 52;
    public static final int OR_EXPORT_COULD_NOT_WRITE_FILE              = 53;
    
    // Clear Param Set operation result codes
    public static final int OR_CLEAR_UNKNOWN_RESULT                     = 80;
    
    
    /**
     * Starts from the unknown-status text and overwrites it in the matching case. With no match,
     * for example 0 or 6, the unknown text is returned unchanged.
     */
    public static String getStatusDescription (long status) {
        
        String statusDescription = "An unknown status code returned from device.";
        
        // A switch cannot take a long, so the selector and each case label are cast to int. The
        // cast keeps only the low 32 bits; 4294967297, for example, becomes 1 and yields the
        // no-operation text.
        switch ((int)status) {
            
            case (int)IMP_EXP_RESPONSE_STATUS_NO_OP_REQ:
                statusDescription = "No operation is in progress on device.";
                break;
                
            case (int)IMP_EXP_RESPONSE_STATUS_OP_IN_PROG:
                statusDescription = "An operation is in progress on device.";
                break;
                
            case (int)IMP_EXP_RESPONSE_STATUS_OP_RESULT_AVAIL:
                statusDescription = "An operation result is available.";
                break;
                
            case (int)IMP_EXP_RESPONSE_STATUS_OP_ACCEPTED:
                statusDescription = "Operation request was accepted.";
                break;
                
            case (int)IMP_EXP_RESPONSE_STATUS_OP_REQ_INVALID:
                statusDescription = "Operation request was not accepted.";
                break;  
        }
        
        return statusDescription;
    }
    
    /**
     * Uses the same default-then-overwrite scheme for result codes. Gaps in the numbering, such as
     * 3, 28 or 54, keep the unknown error text.
     */
    public static String getResultDescription (int result) {
        
        String resultDescription = "An unknown error code returned from device.";
        
        switch (result) {
        
            // Zero is the only success code. Every other known case describes a failure or an
            // unknown outcome.
            case OR_SUCCESS:
                resultDescription = "Requested operation successfully executed.";
                break;
                
            case OR_UNKNOWN_OP_REQUESTED:
                resultDescription = "An unknown operation requested.";
                break;  

            case OR_SYSTEM_FAILURE:
                resultDescription = "System failure, e.g. fork() or invoking script failed.";
                break;            
                
            // Each operation group opens with its own unknown-result code (20, 50, 80). These are
            // distinct from the generic default used for numbers that have no case at all.
            case OR_IMPORT_UNKNOWN_RESULT:
                resultDescription = "An unknown import operation result registered.";
                break;
                
            case OR_IMPORT_TAR_FILE_NOT_FOUND:
                resultDescription = "Import file not found on target import location.";
                break;
                
            case OR_IMPORT_COULD_NOT_EXTRACT_TAR:
                resultDescription = "Could not extract import file at import location.";
                break;
                
            case OR_IMPORT_TAR_VERSION_NOT_FOUND:
                resultDescription = "Could not find version information in import file.";
                break;
                
            case OR_IMPORT_TAR_VERSION_LOW:
                resultDescription = "Extracted version in import file is lower than the reference version number.";
                break;
                
            case OR_IMPORT_TAR_VERSION_HIGH:
                resultDescription = "Extracted version in import file is higher than current firmware version.";
                break;
                
            case OR_IMPORT_TAR_FILE_NOT_COMPLETE:
                resultDescription = "Import tar file is incomplete.";
                break;
                
            case OR_IMPORT_INVALID_ARGS:
                resultDescription = "Import script command line arguments are invalid.";
                break;
                
            case OR_EXPORT_UNKNOWN_RESULT:
                resultDescription = "An unknown export operation result registered.";
                break;
                
            case OR_EXPORT_INVALID_PARAM_STRUCT:
                resultDescription = "Invalid parameter set structure found.";
                break;  

            case OR_EXPORT_TAR_ERROR:
                resultDescription = "Tar command returned an error. Could not tar parameter set.";
                break;

            case OR_EXPORT_COULD_NOT_WRITE_FILE:
                resultDescription = "Could not write tar file to target export location.";
                break;

            case OR_CLEAR_UNKNOWN_RESULT:
                resultDescription = "An unknown clear operation result registered.";
                break;
        }
                
		return resultDescription;
    }
}
