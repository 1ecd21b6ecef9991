/*
 * Unchecked exception thrown when a member value or a whole message fails validation, so callers
 * need not declare it; all four constructors forward to RuntimeException.
 */
package messages;

public class MessageValidationException extends RuntimeException {

	private static final long serialVersionUID = -4593320390837668491L;

	public MessageValidationException() {
		super();
	}

	public MessageValidationException(String message) {
		super(message);
	}

	public MessageValidationException(Throwable cause) {
		super(cause);
	}

	public MessageValidationException(String message, Throwable cause) {
		super(message, cause);
	}

}
