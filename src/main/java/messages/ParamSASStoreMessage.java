/*
 * Describes a SAS store parameter set that is both received and sent, under the two message types
 * returned by the type getters below. Its six body fields are each built with this message and a
 * name. The integer fields override their bounds. Two of them take their range from the MinID and
 * MaxID of an enumeration class, and the size field uses fixed numbers. The string fields supply a
 * regular expression, a default value and ignoreByteAlignment returning false.
 */
package messages;

import enumerations.MessageType;
import enumerations.StoreCodec;
import enumerations.StoreIndices;

import renraDor.IncomingMessageInterface;
import renraDor.Message;
import renraDor.OutgoingMessageInterface;

import garvaNex.ValueSInt32;
import garvaNex.ValueString;

public class ParamSASStoreMessage extends Message implements IncomingMessageInterface, OutgoingMessageInterface {
    
    @Override
    public MessageType getIncomingMessageType() {
        return MessageType.MC_MSG_PARAM_SAS_STORE;
    }

    @Override
    public MessageType getOutgoingMessageType() {
        return MessageType.SM_SET_PARAM_SAS_STORE;
    }   
    
    // Place message members below this comment line
    
    public final ValueSInt32 storeIndices = new ValueSInt32 (this, "StoreIndices") {
     
        @Override
        public int getMinValue() {
            return StoreIndices.MinID;
        }
        
        @Override
        public int getMaxValue() {
            return StoreIndices.MaxID;
        }
    };
    /**
     * Same shape as storeIndices, but bounded by StoreCodec instead of StoreIndices, so changing
     * that enumeration's MinID or MaxID moves this range without touching this class.
     */
    public final ValueSInt32 storeCodec = new ValueSInt32 (this, "StoreCodec") {
     
        @Override
        public int getMinValue() {
            return StoreCodec.MinID;
        }
        
        @Override
        public int getMaxValue() {
            return StoreCodec.MaxID;
        }
    };    
    /**
     * Fixed bounds of 1 and 2048, so zero sits below the reported minimum.
     */
    public final ValueSInt32 MaxFileSize = new ValueSInt32 (this, "MaxFileSize") {
     
        @Override
        public int getMinValue() {
            return 1;
        }
        
        @Override
        public int getMaxValue() {
            return 2048;
        }
    };

    public final ValueString FilePrefix = new ValueString(this, "FilePrefix") {
    
         @Override
         public String getValidPatternString() { 
             // Java regex allowing one to fifteen characters drawn from digits, underscore, ASCII
             // letters and dot. A slash is not in the class.
             return "[0-9_A-Za-z\\.]{1,15}";
         }
         
         @Override
         public String getDefaultValue() {
             // The default is exactly 15 characters long, the pattern's upper limit, so it still
             // matches.
             return "File_Name_01234";
         }
         
         @Override
         public boolean ignoreByteAlignment() {
             return false;
         }
     }; 
    
    public final ValueString CopyFileFqdn = new ValueString(this, "CopyFileFqdn") {
    
         @Override
         public String getValidPatternString() { 
             // Unlike StorePath, the character class also contains the NUL character written as
             // \0, and up to 256 characters are allowed.
             return "[/0-9_A-Za-z\\.\0]{1,256}";
         }
         
         @Override
         public String getDefaultValue() {
             return "/any/valid/file_name_with.extension";
         }
         
         @Override
         public boolean ignoreByteAlignment() {
             return false;
         }
     }; 
    
    public final ValueString StorePath = new ValueString(this, "StorePath") {
    
         @Override
         public String getValidPatternString() { 
             // Slash is allowed here, so the default may end with one, as "/any/valid/path_name/"
             // does.
             return "[/0-9_A-Za-z\\.]{1,256}";
         }
         
         @Override
         public String getDefaultValue() {
             return "/any/valid/path_name/";
         }
         
         @Override
         public boolean ignoreByteAlignment() {
             return false;
         }
     }; 
    
}
