/*
 * Classifies the text response of an update command by matching its leading text against a fixed
 * message held by each constant. Each constant also records whether a retry is allowed; the
 * constructor sets it and isRetryAllowed exposes it. checkResponse is the only path from raw text
 * to a constant.
 */
package enumerations;

public enum UpdateCmdResults
{
	/**
	 * The retry flag is true for this constant and every one through
	 * ERR_FIRMWARE_UPD_COMPATIBILITY_CHECK_FAILED, and false for those from
	 * ERR_UNKNOWN_VALUE_RFSID_OR_KERNELADDR on.
	 */
	SUCCESS_UPDATE						(                                                       "Updated successfully", true), //indicate no error
	ERR_FILENAME_PARAMETER				(                             "Failure: Update command needs filename parameter", true),
	ERR_UNTARING_FAILED					(                                       "Untaring the file failed.", true),
	ERR_TARBALL_NOT_FOUND				(                        "Tarball with full update not found.", true),
	ERR_SCRIPT_NOT_FOUND				(                                "Embedded update script not found.", true),
	ERR_CHECK_MD5						(    "Checking of md5sum of the tar'd components (kernel, RFS) failed.", true),
	ERR_NO_RFS_OR_KERNEL				(                 "The tarball does not contain a kernel image or RFS.", true),
	ERR_ERASING_KERNEL					(                                                "Erasing the kernel failed.", true),
	ERR_WRITING_KERNEL					(                                                "Writing the kernel failed.", true),
	ERR_ERASING_RFS						(                                                   "Erasing the RFS failed.", true),
	ERR_WRITING_RFS						(                                                   "Writing the RFS failed.", true),
	ERR_DOWNGRADE_UNDER_112				(                      "Downgrading to firmware < v1.12 is not admissible", true),
	ERR_POST_UPDATE_SCRIPT				(                                   "PostUpdateScript.sh reports a failure", true),
	ERR_CUSTOMIZE_SCRIPT				(                                            "customize.sh reports a failure", true),
	ERR_CONVERTING_BIN_TO_XML_FAILED	(                        "Converting binary to XML parameter files failed", true),
	ERR_FIRMWARE_UPD_COMPATIBILITY_CHECK_FAILED(	   "Firmware update packet compatibility check failed", true),
	ERR_UNKNOWN_VALUE_RFSID_OR_KERNELADDR(              "The U-Boot environment variable for rfsID or kerneladdr are set to unknown values. So an update is inhibited.", false),
	ERR_SETTING_RFSID_OR_KERNELADDR	    (                    "Setting new values for U-Boot parameter kerneladdr/rfsID failed.", false),
	ERR_SETTING_BC_F_INIT_BA5	        (                                    "Setting the U-Boot parameter bc_f/init_ba5 failed.", false),
	ERR_UNKNOWN_RESPONSE                (                                                         "Unknown failure", false),
	ERR_UNSPECIFIED                     (                                   "Unspecified failure reported by update", false),
	ERR_GENERATING_LUTS                 (                                                  "Generating VGA LUTs failed", false),
	ERR_CREATE_CONFIG_STRUCTURE         (                    "Creating config structure for versions > v1.12 failed", false),
	ERR_PATCHING_RESOLUTION_PARAMS      (                                   "Patching resolution parameter files failed", false),
	;
	
	/**
	 * The false initializer is always overwritten by the constructor argument.
	 */
	private boolean retryAllowed = false;
	private String compareString;
	/**
	 * Matching is by prefix, not equality: a response such as "Erasing the RFS failed. (code 3)"
	 * still maps to ERR_ERASING_RFS. Constants are tried in declaration order and the first hit
	 * wins.
	 */
	public static UpdateCmdResults checkResponse(String response)
	{
		for (UpdateCmdResults res : UpdateCmdResults.values() )
		{
			if (response.startsWith(res.compareString))
			{
				return res;
			}
		}
		// When no prefix matches, callers receive null rather than ERR_UNKNOWN_RESPONSE. A null
		// response throws NullPointerException at startsWith instead of reaching here.
		return null;
	}
	
	public boolean isRetryAllowed()
	{
		return retryAllowed;
	}
	
	public String getCompareString()
	{
		return compareString;
	}
	
	/**
	 * compareString serves both as the match prefix and as the readable message returned by
	 * getCompareString.
	 */
	private UpdateCmdResults(String compareString, boolean retry)
	{
		this.compareString = compareString;
		this.retryAllowed = retry;
	}
}
