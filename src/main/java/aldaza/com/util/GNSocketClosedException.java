/*
 * An IOException subtype whose four constructors pass message and cause unchanged to IOException.
 */
package aldaza.com.util;

import java.io.IOException;

public class GNSocketClosedException extends IOException {
	
	private static final long serialVersionUID = 1L;
	
	public GNSocketClosedException(){
		super();
	}

	public GNSocketClosedException(String msg){
		super(msg);
	}

	public GNSocketClosedException(Throwable cause){
		super(cause);
	}

	public GNSocketClosedException(String msg, Throwable cause){
		super(msg,cause);
	}
}
