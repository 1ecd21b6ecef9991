package brileNor;

import control.Debug;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.util.Arrays;

import renraDor.MessageInterface;

/**
 * TCP client on a fixed port. Bytes that arrive past the end of one reply are kept, so a reply
 * split over several reads, or sharing a read with the next reply, is put back together.
 */
public class Connection
{
	public static final int			CONNECT_TIMEOUT		= 3000;
	public static final int			REPLY_TIMEOUT		= 10000;

	private final int				port;

	private Socket					socket				= null;
	/**
	 * Received bytes not yet returned. This can include the start of the next message, so it is
	 * only cleared on disconnect or on an invalid header.
	 */
	private byte[]					pending				= new byte[0];

	/* Constructors */
	public Connection(int port)
	{
		this.port = port;
	}

	/* methods */

	public boolean connect(URL url)
	{
		// Drops any old socket and leftover bytes, so a new connection never starts with data from
		// the previous one.
		this.disconnect();
		try
		{
			Socket s = new Socket();
			s.connect(new InetSocketAddress(url.getHost(), this.port), Connection.CONNECT_TIMEOUT);
			// Each read gives up after REPLY_TIMEOUT ms instead of blocking for good.
			s.setSoTimeout(Connection.REPLY_TIMEOUT);
			s.setTcpNoDelay(true);
			this.socket = s;
		}
		catch (IOException e)
		{
			Debug.traceError("Connection.connect(): " + url.getHost() + ":" + this.port + ": " + e);
		}
		return this.isConnected();
	}

	public boolean disconnect()
	{
		// Returns false only if close() throws; the socket reference is cleared either way.
		boolean ret = true;
		if (this.socket != null)
		{
			try
			{
				this.socket.close();
			}
			catch (IOException e)
			{
				ret = false;
			}
			this.socket = null;
		}
		this.pending = new byte[0];
		return ret;
	}

	public boolean isConnected()
	{
		return (this.socket != null) && this.socket.isConnected() && !this.socket.isClosed();
	}

	public void sendByteBuffer(byte[] byteBuffer)
	{
		if (!this.isConnected())
		{
			Debug.traceError("Connection.sendByteBuffer(): not connected");
			return;
		}
		try
		{
			OutputStream out = this.socket.getOutputStream();
			out.write(byteBuffer);
			out.flush();
		}
		catch (IOException e)
		{
			Debug.traceError("Connection.sendByteBuffer(): " + e);
		}
	}

	/**
	 * Waits for the next whole message: the header, then bodySize bytes.
	 *
	 * @return the message bytes, or null on a timeout or error
	 */
	public byte[] waitForReplyBuffer()
	{
		if (!this.isConnected())
		{
			return null;
		}
		int size = MessageInterface.HEADER_SIZE;
		while (true)
		{
			// size equals HEADER_SIZE only until the body size is known, so the body size is added
			// exactly once.
			if ((size == MessageInterface.HEADER_SIZE) && (this.pending.length >= size))
			{
				// Body size is little-endian in header bytes 8..11. For example, bytes 0x10 0x01
				// 0x00 0x00 give 16 + 256 = 272.
				int bodySize = (this.pending[8] & 0xFF) | ((this.pending[9] & 0xFF) << 8) | ((this.pending[10] & 0xFF) << 16) | ((this.pending[11] & 0xFF) << 24);
				if ((bodySize < MessageInterface.MIN_BODY_SIZE) || (bodySize > MessageInterface.MAX_BODY_SIZE))
				{
					Debug.traceError("Connection.waitForReplyBuffer(): invalid body size " + bodySize);
					// With a bad size the message boundary is lost, so all buffered bytes are
					// thrown away.
					this.pending = new byte[0];
					return null;
				}
				size += bodySize;
			}
			if (this.pending.length >= size)
			{
				break;
			}
			if (!this.receive())
			{
				return null;
			}
		}
		byte[] reply = Arrays.copyOf(this.pending, size);
		// Bytes past this message stay buffered for the next call.
		this.pending = Arrays.copyOfRange(this.pending, size, this.pending.length);
		Debug.traceBuffer("Connection.waitForReplyBuffer(): " + reply.length + " bytes");
		return reply;
	}

	private boolean receive()
	{
		try
		{
			ReceiveThread receiveThread = new ReceiveThread(this.socket.getInputStream());
			receiveThread.join();
			// A read error or zero received bytes ends the wait with null. Bytes already buffered
			// are kept.
			if ((receiveThread.getReadError() != null) || (receiveThread.getNumberOfReceivedBytes() == 0))
			{
				Debug.traceError("Connection.waitForReplyBuffer(): no reply: " + receiveThread.getReadError());
				return false;
			}
			byte[] received = receiveThread.getBuffer();
			byte[] joined = Arrays.copyOf(this.pending, this.pending.length + received.length);
			System.arraycopy(received, 0, joined, this.pending.length, received.length);
			this.pending = joined;
			return true;
		}
		catch (IOException | InterruptedException e)
		{
			Debug.traceError("Connection.waitForReplyBuffer(): " + e);
			return false;
		}
	}
}
