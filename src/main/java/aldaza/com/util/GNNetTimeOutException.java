package aldaza.com.util;

import java.io.IOException;

/**
 * An IOException subtype, so any code catching IOException also catches these timeouts. The four
 * constructors mirror those of IOException: none, message only, cause only, and message with
 * cause.
 */
public class GNNetTimeOutException extends IOException
{
	/**
	 * A fixed value keeps serialized instances readable across builds of this class.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
     * Constructs a new {@code GNNetTimeOutException} with the current stack
     * trace.
     */
    public GNNetTimeOutException() 
    {
    }

    /**
     * Constructs a new {@code GNNetTimeOutException} with the current stack
     * trace and the specified detail message.
     *
     * @param detailMessage
     *            the detail message of this exception.
     */
    public GNNetTimeOutException(String detailMessage) 
    {
        super(detailMessage);
    }

	 /**
     * Constructs a new {@code GNNetTimeOutException} with the current stack
     * trace and the cause of the exception.
     *
     * @param cause
     *            the cause of this exception.
     */
    public GNNetTimeOutException(Throwable cause) 
    {
    	super(cause);
	}

    /**
     * Constructs a new {@code GNNetTimeOutException} with the current stack
     * trace, the specified detail message and the specified cause of the
     * exception.
     *
     * @param detailMessage
     *            the detail message of this exception.
     * @param cause
     *            the cause of this exception.
     */
    public GNNetTimeOutException(String detailMessage, Throwable cause) 
    {
        super(detailMessage, cause);
    }
}
