/*
 * Wraps an HTTP entity so that writing it out reports to a callback, after each write, the
 * percentage of its content length sent so far. writeTo places the target stream inside a counting
 * filter stream, which forwards each byte or block and then calls the callback.
 */
package brileNor;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.entity.HttpEntityWrapper;

public class ProgressHttpEntityWrapper extends HttpEntityWrapper
{
	/**********************************************************************************************************
	 ***** Variables:
	 **********************************************************************************************************/
	private final ProgressCallback progressCallback;

	
	
	
	
	
	public static interface ProgressCallback 
	{
		public void progress(float progress);
	}


	
	
	public ProgressHttpEntityWrapper(final HttpEntity entity, final ProgressCallback progressCallback) 
	{
		super(entity);
		this.progressCallback = progressCallback;
	}	

	
	
	@Override
	public void writeTo(OutputStream out) throws IOException 
	{
		// A stream that already counts is reused as is, so nested wrappers don't count the same
		// bytes twice.
		this.wrappedEntity.writeTo(out instanceof ProgressFilterOutputStream ? 
				out : new ProgressFilterOutputStream(out, progressCallback, getContentLength()));
	}	

	
	
	
	
	
	
	
	static class ProgressFilterOutputStream extends FilterOutputStream 
	{
		private final ProgressCallback progressCallback;
		private long transferred;
		/**
		 * Taken from getContentLength; for an unknown length (-1) the percentage comes out
		 * negative, and for 0 it is not finite.
		 */
		private long totalBytes;


		
		
		ProgressFilterOutputStream(OutputStream out, ProgressCallback progressCallback, long totalBytes)
		{
			super(out);
			this.progressCallback = progressCallback;
			this.transferred = 0;
			this.totalBytes = totalBytes;
		}

		
		
		@Override
		public void write(byte[] buffer, int offset, int length) throws IOException 
		{
			// Forwarding the whole block skips FilterOutputStream's default byte-by-byte path,
			// which would fire the callback once per byte.
			out.write(buffer, offset, length);
			
			transferred += length;
			progressCallback.progress(getCurrentProgress());
		}

		
		
		@Override
		public void write(int oneByte) throws IOException 
		{
			out.write(oneByte);
			
			transferred++;
			progressCallback.progress(getCurrentProgress());
		}

		
		
		private float getCurrentProgress()
		{
			// For example, 512 of 2048 bytes gives 25.0; the float cast keeps the division from
			// truncating to 0.
			return ((float) transferred / totalBytes) * 100;
		}
		
	}	

	
	
	
}
