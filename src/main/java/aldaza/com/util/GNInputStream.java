/*
 * Presents a GNSocket connection, chosen by host and port, as an InputStream; reads, available and
 * skip call GNSocket's static methods with that pair. A negative result, or any read or available
 * call after close(), goes through streamClosed, which throws GNSocketClosedException instead of
 * returning -1.
 */
package aldaza.com.util;

import java.io.IOException;
import java.io.InputStream;

public class GNInputStream extends InputStream
{

	private String host;
	private int port;
	private boolean mClosed;
	
	public GNInputStream(String h, int p)
	{
		host = h;
		port = p;
		mClosed = false;
	}
	
	@Override
	public int read() throws IOException 
	{
		if (mClosed != false)
		{
			streamClosed();
		}
		int ch = GNSocket.ReadByStun(host, port);
		if (ch < 0)
		{
			streamClosed();
		}
		return ch;
	}

	@Override
	public int read(byte[] buffer, int byteOffset, int byteCount)
			throws IOException 
	{
		if (mClosed != false)
		{
			streamClosed();
		}
		int len = GNSocket.ReadByStun(host, port, buffer, byteOffset, byteCount);
		if (len < 0)
		{
			streamClosed();
		}
		return len;
	}

	@Override
	public void close() throws IOException 
	{
		mClosed = true;
		GNSocket.CloseSocket(host, port);
	}

	@Override
	public int available() throws IOException 
	{
		int len = 0;
		if (mClosed != false)
		{
			streamClosed();
		}
		len = GNSocket.ValidByStun(host, port);
		if (len < 0)
		{
			streamClosed();
		}
		return len;
	}

	@Override
	public long skip(long byteCount) throws IOException
	{
		// byteCount is narrowed to int. If a read returns 0 or less, the unskipped remainder is
		// subtracted: skip(600) that fails after two 256-byte reads returns 512.
		int nRemain = (int) byteCount;
		int iValid = 0;
		byte[] buf = new byte[256];
		while (nRemain > 0 && mClosed == false)
		{
			int nLen = nRemain > 256 ? 256 : nRemain;
			iValid = GNSocket.ReadByStun(host, port, buf, 0, nLen);
			if (iValid <= 0)// link is broken
			{
				byteCount -= nRemain;
				break;
			}
			nRemain -= iValid;
		}
		return byteCount;
	}

	private IOException streamClosed() throws IOException 
	{
	    throw new GNSocketClosedException("GNInputStream is closed");
	}
}
