package brileNor;

import enumerations.UpdateDResponseErrorState;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads one newline-terminated answer and, unless told to ignore it, checks that the following
 * text starts with "APC>".
 */
public class UpdateDResponseThread extends Thread
{
	private String							answerString	= null;
	private UpdateDResponseErrorState		errorState		= UpdateDResponseErrorState.RESPONSE_OK;

	private final InputStream				inputStream;
	private final byte[]					buffer		= new byte[1040];

	private boolean							ignorePromt	= false;

	private static final String				MSG_PROMPT_STARTSWITH	= "APC>";
	private static final String				MSG_LINE_TERMINATOR		= "\n";

	public UpdateDResponseThread(InputStream inputStream, boolean ignorePromt)
	{
		super();

		/* check parameter */
		if(inputStream == null)
		{
			throw new IllegalArgumentException("Undefined input stream!");
		}

		/* initialize class members */
		this.inputStream = inputStream;
		this.ignorePromt = ignorePromt;

		/* start receiver */
		this.start();
	}

	public String getRawAnswerString()
	{
		return this.answerString;
	}

	public UpdateDResponseErrorState getErrorState()
	{
		return this.errorState;
	}

	@Override
	public void run()
	{
		/* local vars */
		boolean messageEnd = false;
		int receivedBytes = 0;
		int countBytesForAnswer = 0;
		String answer = "";
		String promt = "";
		int tmp = 0;

		/* initialize default error state */
		this.errorState = UpdateDResponseErrorState.RESPONSE_TIMEOUT_ANSWER;

		// A chunk may hold bytes past the newline; those stay in buffer and are treated as the
		// start of the prompt.
		while(messageEnd == false)
		{
			try
			{
				receivedBytes = this.inputStream.read(this.buffer);
				countBytesForAnswer = 0;

				/* end of stream, no complete answer */
				if(receivedBytes < 0)
				{
					// The state stays RESPONSE_TIMEOUT_ANSWER and no answer is stored.
					return;
				}

				for(int i = 0;i < receivedBytes;i++)
				{
					countBytesForAnswer++;

					if(this.buffer[i] == UpdateDResponseThread.MSG_LINE_TERMINATOR.getBytes()[0])
					{
						messageEnd = true;

						break;
					}
				}

				// The count includes the newline: a 10-byte chunk with the newline at index 5 adds
				// 6 bytes here and leaves 4.
				answer = answer.concat(new String(this.buffer, 0, countBytesForAnswer));
			}
			catch (IOException e)
			{
				/* set error */
				this.errorState = UpdateDResponseErrorState.RESPONSE_ERR_IO_EXC;

				/* dump exception */
				e.printStackTrace();

				return;
			}
		}

		if(this.ignorePromt == false)
		{
			/* set error */
			this.errorState = UpdateDResponseErrorState.RESPONSE_TIMEOUT_PROMT;

			/* we received the prompt at the end of the message we just read. this prompt can be in the currently buffer. */
			if(receivedBytes >= (countBytesForAnswer + UpdateDResponseThread.MSG_PROMPT_STARTSWITH.length()))
			{
				/* save current buffer */
				promt = new String(this.buffer, countBytesForAnswer, (receivedBytes - countBytesForAnswer));
			}
			else
			{
				/* prompt is not completely in buffer, keep buffered part and read remaining bytes */
				promt = new String(this.buffer, countBytesForAnswer, (receivedBytes - countBytesForAnswer));
				// Keeps reading until at least 4 characters, the length of "APC>", are collected.
				do
				{
					try
					{
						tmp = this.inputStream.read(this.buffer);

						/* end of stream, no complete prompt */
						if(tmp < 0)
						{
							return;
						}

						promt = promt.concat(new String(this.buffer, 0, tmp));
					}
					catch (IOException e)
					{
						/* set error */
						this.errorState = UpdateDResponseErrorState.RESPONSE_ERR_IO_EXC;

						/* dump exception */
						e.printStackTrace();

						return;
					}
				}
				while(promt.length() < UpdateDResponseThread.MSG_PROMPT_STARTSWITH.length());
			}

			// Only the start is compared, so anything after "APC>" is accepted.
			if(promt.startsWith(UpdateDResponseThread.MSG_PROMPT_STARTSWITH) == false)
			{
				/* not the expected promt */
				this.errorState = UpdateDResponseErrorState.RESPONSE_NO_PROMT;

				return;
			}
		}

		/* return message */
		this.answerString = answer;

		/* set error */
		this.errorState = UpdateDResponseErrorState.RESPONSE_OK;

		return;
	}
}
