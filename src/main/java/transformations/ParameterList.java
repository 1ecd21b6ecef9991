/*
 * Reads a text file one line per call and parses lines as semicolon-separated numbers. Position
 * and count persist between calls in filePointer and lineCounter, so lines come back strictly in
 * file order. Each read reopens the file, seeks to the saved offset, reads one line and closes it
 * again. I/O errors are printed and yield null rather than throwing.
 */
package transformations;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.StringTokenizer;

public class ParameterList
{
	/**
	 * Byte offset where the next read starts; updated only after readLine returns.
	 */
	private long filePointer = 0;
	private long lineCounter = 0;

	private final String fileName;

	public String getFileName()
	{
		return fileName;
	}

	public long getLineCounter()
	{
		return lineCounter;
	}

	public String getNextLine()
	{
		String line = null;

		try
		{
			final RandomAccessFile reader = new RandomAccessFile(fileName,"r");

			try
			{
				reader.seek(filePointer);

				// Returns null at end of file, and the counter below still increments in that
				// case.
				line = reader.readLine();

				filePointer = reader.getFilePointer();

				++lineCounter;
			}
			catch (IOException e)
			{
				// A read failure leaves filePointer and lineCounter unchanged and returns null.
				e.printStackTrace();
			}
			finally
			{
				try
				{
					reader.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}

		return line;
	}

	public double[] getNextDoubleArray()
	{
		return ParameterList.toDoubleArray(getNextLine(),";");
	}

	public long[] getNextLongArray()
	{
		return ParameterList.toLongArray(getNextLine(),";");
	}

	public ParameterList(final String fileName)
	{
		if(fileName == null)
			throw new IllegalArgumentException("(fileName == null)");

		this.fileName = fileName;
	}

	/**
	 * A null line gives null, and null delimiters default to ';'. StringTokenizer skips empty
	 * fields, so "1.5;2;;3" gives {1.5, 2.0, 3.0}. A non-numeric token throws
	 * NumberFormatException.
	 */
	public static double[] toDoubleArray(final String line, final String delimiters)
	{
		double[] array = null;

		if(line != null)
		{
			final StringTokenizer tokenizer = new StringTokenizer(line,(delimiters == null) ? ";" : delimiters);
			array = new double[tokenizer.countTokens()];

			for(int index = 0; index < array.length; ++index)
				array[index] = Double.parseDouble(tokenizer.nextToken());
		}

		return array;
	}

	public static long[] toLongArray(final String line, final String delimiters)
	{
		long[] array = null;

		if(line != null)
		{
			final StringTokenizer tokenizer = new StringTokenizer(line,(delimiters == null) ? ";" : delimiters);
			array = new long[tokenizer.countTokens()];

			for(int index = 0; index < array.length; ++index)
				array[index] = Long.parseLong(tokenizer.nextToken());
		}

		return array;
	}
}
