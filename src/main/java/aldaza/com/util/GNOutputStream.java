/*
 * An OutputStream that passes every write straight to GNSocket.WriteByStun, using the host and
 * port fixed at construction. Nothing is buffered, and flush and close keep OutputStream's default
 * behaviour.
 */
package aldaza.com.util;

import java.io.IOException;
import java.io.OutputStream;

/**
 * The class provide functions to use stun socket easy
 */
public class GNOutputStream extends OutputStream
{
	
	private String host;
	private int port;
	
	
	public GNOutputStream(String host, int port) {
		
		super();
		
		this.host = host;
		this.port = port;
		
	}

	@Override
	public void write(int oneByte) throws IOException 
	{
		// The cast keeps only the low 8 bits, as OutputStream.write(int) requires.
		GNSocket.WriteByStun(host, port, (byte)oneByte);
	}
	
	@Override
	public void write (byte[] buffer) throws IOException 
	{
		GNSocket.WriteByStun(host, port, buffer);
	}
	
	@Override
	public void write (byte[] buffer, int offset, int count) throws IOException
	{
		GNSocket.WriteByStun(host, port, buffer, offset, count);
	}

}
