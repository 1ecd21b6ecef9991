package brileNor;

import java.awt.Color;

/**
 * <b>Title:</b><br>
 * <code>ApplicationConstants</code><br>
 * <b>Description:</b><br>
 * Provides global application constants for all processing modules:<br>
 * <ul>
 * <li>Byte constants
 * <li>Bit constants
 * <li>Format constants
 * <li>Number limits
 * </ul>
 * <br>
 */
public class ApplicationConstants
{
  
  
  /**
   * Standard byte size definitions (counted in Bytes).
   */
  public static final int AsciiByteMask     = 0x7f;       /** Bit mask to limit a byte to 7 bit (for ASCII chars, bits (MSB to LSB): 0b01111111). */
  public static final int BytesPerByte      = 1;
  public static final int BytesPerShort     = 2;
  public static final int BytesPerChar      = 2;
  public static final int BytesPerInt       = 4;
  public static final int BytesPerLong      = 8;
  public static final int BytesPerFloat     = 4;
  public static final int BytesPerDouble    = 8;
  
  public static final int BytesPerArrayLength = 4; /** The number of bytes for the length of an array. An integer is used for this purpose. */
  
  
  /**
   * Standard byte size definitions (counted in Bits).
   */ 
  public static final int BitsPerByte       = 8*BytesPerByte;
  public static final int BitsPerShort      = 8*BytesPerShort;
  public static final int BitsPerInt        = 8*BytesPerInt;
  public static final int BitsPerLong       = 8*BytesPerLong;
  public static final int BitsPerFloat      = 8*BytesPerFloat;
  public static final int BitsPerDouble     = 8*BytesPerDouble;
  
  public static final int FullByteMask    = 0xFF;
  public static final int FullShortMask   = 0xFFFF;
  public static final int FullIntMask     = 0xFFFF_FFFF;
  

  /**
   * Value limits.
   */
  public static final int MinValueBoolean  = 0;       /** Minimum value for a Boolean. */
  public static final int MaxValueBoolean  = 1;       /** Maximum value for a Boolean. */
  public static final int MinValueMinHeight = 750;    /** Minimum value for the Minimum Entrance Height of doors. [mm]. */
  public static final int MaxValueMinHeight = 2000;   /** Maximum value for the Minimum Entrance Height of doors. [mm]. */
  public static final int MinValueMaxHeight = 1000;   /** Minimum value for the Maximum Entrance Height of doors. [mm]. */
  public static final int MaxValueMaxHeight = 5000;   /** Maximum value for the Maximum Entrance Height of doors. [mm]. */
  public static final int MinBlockLength   = 1;       /** Minimum length of blocks (in metric representation). */
  public static final int MaxBlockLength   = 128;     /** Maximum length of blocks (in metric representation). */
  public static final int MinBlockNumber   = 1;       /** Minimum number of blocks (in metric representation). */
  public static final int MaxBlockNumber   = 128;     /** Maximum number of blocks (in metric representation). */
  public static final int MinBlockOffset   = -15000;  /** Minimum offset of blocks (in metric representation). */
  public static final int MaxBlockOffset   = 15000;   /** Maximum offset of blocks (in metric representation). */
  public static final int MinValueDoorCenterPoint = -5000;  /** Minimum value for door CenterPoint. */
  public static final int MaxValueDoorCenterPoint = 5000;   /** Maximum value for door CenterPoint. */
  public static final float HalfObjWidth= 250;        /** The half object width (used for all object types). */  
  public static final int MaxSizeOfByteStream = 1040; /** Maximum size of a byte stream. */
   
  
  /**
   * Definitions for basic data conversion.
   */
  public static final int BitShiftFactor04  = 16;
  public static final int BitShiftFactor08  = 256;
  public static final int BitShiftFactor12  = 4096;
  
  
  /**
   * Definitions for base distance limits
   */
  public static final int BaseDistanceMin = 0;
  public static final int BaseDistanceMax = 300;

  
  /**
   * Overview tab related constants
   */
  public static final String HAGL_OVERVIEW_CAPTION    = "Northwind Imaging Ltd 2011";
  public static final String HAGL_OVERVIEW_LOGO       = "/images/logo60.png";
  public static final String HMI_INI_CAPTION_VALID_PATTERN = "[[\\u0001-\\u00ff]]{0,64}";   ///The regex pattern for valid characters (range from %01-%ff); length 0-64 characters (for overview caption)
  public static final String HMI_INI_LOGO_LIMIT_ENDING     = "png";   ///string that indicates png-file ending
  public static final int    HMI_INI_LOGO_LIMIT_MAX_WIDTH  = 300;     ///the maximum width of the customer logo
  public static final int    HMI_INI_LOGO_LIMIT_MAX_HEIGTH = 60;      ///the maximum heigth of the customer logo


  /**
   * Constants for uploading FisheyeCounter license files.
   */
  public static final String LICENSES_LOCATION    = "/Counter/tolicenses/";
  public static final String LICENSES_FILENAME    = "licenses.lic";
  
  /**
   * Constants for web server path of the hmi ini-file.
   */
  public static final String HMI_INI_HTTP_LOCATION    = "/Counter/";
  public static final String HMI_INI_HTTP_FILE_NAME   = "hagl_hmi.ini";
  
  
  /**
   * Constants for uploading hagl_hmi.ini file to FisheyeCounter.
   */
  public static final String HMI_INI_TFTP_LOCATION    = "toconfig/";
  public static final String HMI_INI_TFTP_FILE_NAME   = "hagl_hmi.ini";

  
  /**
   * Constants for uploading customer image file to FisheyeCounter.
   */
  public static final String HMI_CUSTOMERIMAGE_TFTP_LOCATION    = "toconfig/";
  public static final String HMI_CUSTOMERIMAGE_TFTP_FILE_NAME   = "customerlogo.png";

  
  /**
   * Constants for the keys and values inside the INI file
   */
  
  //keys & values for the overview tab
  public static final String HMI_INI_SEC_OVERVIEW                 = "Overview";
  public static final String HMI_INI_SEC_OVERVIEW_KEY_MODE        =   "CustomerMode";
  public static final String HMI_INI_SEC_OVERVIEW_VAL_MODE_HAGL   =   "HAGL";
  public static final String HMI_INI_SEC_OVERVIEW_VAL_MODE_CUST   =   "Customized";
  public static final String HMI_INI_SEC_OVERVIEW_KEY_STRING      =   "CustomerString";
  public static final String HMI_INI_SEC_OVERVIEW_VAL_STRING_DEF  =   "Northwind Imaging Ltd 2011"; //default
  public static final String HMI_INI_SEC_OVERVIEW_KEY_LOGOFILENAME = "CustomerLogoFileName";
  public static final String HMI_INI_SEC_OVERVIEW_VAL_LOGOFILENAME =  "customerlogo.png";

  
  /**
   * Constants for the colors.
   */
  public static final Color HMI_HAGL_COLOR_BACKGROUND   = new Color(0xEE,0xED,0xE5);
  

  /**
   * Standard image size.
   */
  public static final int IMAGE_WIDTH = 320;
  public static final int IMAGE_HEIGHT= 240;
  

  /**
   * Constants for the SAS mounting.
   */
  public final static String SAS_STORE_MOUNT_POINT            = "/import/sasstore";                 /**(string) absolute string of the file-system's mount directory. */
  public final static String SAS_STORE_MOUNT_OFF              = "mount_off";                        /**(option) keyword to switch the SAS storage mounting off. */
  public final static String SAS_STORE_MOUNT_NETWORK_FILESYS_NFS = "nfs";                           /**(string) keyword of the supported network file system type. */
  public final static String SAS_STORE_MOUNT_OPTIONS          = "nfsvers=3,nolock";                 /**(option) file system type volume options. */
  public final static String SAS_STORE_MOUNT_PATH             = "YourServerIP:/YourServerPath";     /**(string) path (of the network device) */
  
  
  /**
   * Constants for uploading fstab file to FisheyeCounter.
   */
  public static final String FSTAB_HTTP_LOCATION    = "/Counter/";
  public static final String FSTAB_HTTP_FILE_NAME   = "hagl_fstab";
  public static final String FSTAB_TFTP_LOCATION    = "toconfig/";
  public static final String FSTAB_TFTP_FILE_NAME   = "fstab";


  /**
   * Constants for translation of system message "Result of ImgProc initialization.".
   */
  public static final String IMGPROC_REINIT_STATE_OK = "ImgProc state is OK!";
  public static final String IMGPROC_REINIT_STATE_ERROR = "ImgProc not initialized!";
  public static final String IMGPROC_REINIT_STATE_UNKNOWN = "Unknown ImgProc state received!";
  
  
  public static final int IP_LENGTH = 4;
  //block size for the 3 different areas in counter mode
  public static final int SIZE_2X2_CX = 32; //One AoI is 32 pixel wide in the X direction (VGA)
  public static final int SIZE_2X2_CY = 32; //One AoI is 32 pixel high in the Y direction (VGA)
  public static final int SIZE_4X4_CX = 64; //One AoI is 64 pixel wide in the X direction (VGA)
  public static final int SIZE_4X4_CY = 64; //One AoI is 64 pixel high in the Y direction (VGA)
  public static final int SIZE_8X8_CX = 128; //One AoI is 128 pixel wide in the X direction (VGA)
  public static final int SIZE_8X8_CY = 128; //One AoI is 128 pixel high in the Y direction (VGA)
  
  //border constants for the AOI limits in VGA and QVGA
  public static final int MIN_AOI_X_VGA = 7;
  public static final int MAX_AOI_X_VGA = 279;
  public static final int MIN_AOI_Y_VGA = 7;
  public static final int MAX_AOI_Y_VGA = 231;
  public static final int MIN_AOI_X_QVGA = 14;
  public static final int MAX_AOI_X_QVGA = 239;
  public static final int MIN_AOI_Y_QVGA = 14;
  public static final int MAX_AOI_Y_QVGA = 223;
  
}
