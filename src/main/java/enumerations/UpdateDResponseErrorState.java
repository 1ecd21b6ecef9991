package enumerations;

/**
 * Result states of one command exchange; the constants carry no ids of their own.
 */
public enum UpdateDResponseErrorState
{
	RESPONSE_OK,               ///< Response okay
	RESPONSE_ERR_IO_EXC,       ///< IO error
    RESPONSE_NO_PROMT,         ///< No prompt before cmd got sent
	RESPONSE_TIMEOUT_ANSWER,   ///< Timeout of the cmd answer/response
	RESPONSE_TIMEOUT_PROMT ;   ///< Timeout during prompt waiting
}
