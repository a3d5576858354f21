package ih.soft.app.exception;

/**
 * <p>
 * Zooming errors.
 * </p>
 */
public class ZoomException extends RuntimeException
{
	/**
	 * Constructor for ZoomException.
	 */
	public ZoomException()
	{
		// Unchecked, so callers need not declare or catch it.
		super();
	}

	/**
	 * Constructor for ZoomException.
	 * @param msg
	 */
	public ZoomException(String msg)
	{
		super(msg);
	}
}
