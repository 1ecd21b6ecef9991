/*
 * Reads one chunk of up to 1040 bytes from a stream on a thread that the constructor starts;
 * getters expose the bytes and any IOException, so read them only after the thread ends, e.g. via
 * join.
 */
package brileNor;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

public class ReceiveThread extends Thread
{
	private final InputStream		inputStream;
	private final byte[]			buffer					= new byte[1040];

	private IOException				readError				= null;
	private int						numberOfReceivedBytes	= 0;

	public ReceiveThread(InputStream inputStream)
	{
		super();

		/* check parameter */
		if(inputStream == null)
		{
			throw new IllegalArgumentException("Undefined input stream!");
		}

		/* initialize class members */
		this.inputStream = inputStream;

		/* handle thread execution */
		this.start();
	}

	public byte[] getBuffer()
	{
		return Arrays.copyOf(this.buffer,this.getNumberOfReceivedBytes());
	}

	public int getNumberOfReceivedBytes()
	{
		// At end of stream read returns -1, so the count becomes -1; clamping it to 0 makes
		// getBuffer return an empty copy.
		return Math.max(0,this.numberOfReceivedBytes);
	}

	public IOException getReadError()
	{
		return this.readError;
	}

	@Override
	public void run()
	{
		/* initialize error obj */
		this.readError = null;

		/* initialize number of received bytes */
		this.numberOfReceivedBytes = 0;

		try
		{
			this.numberOfReceivedBytes += this.inputStream.read(this.buffer);
		}
		catch (IOException e)
		{
			this.readError = e;
		}
	}
}
