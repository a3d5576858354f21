package ih.soft.app.exception;

/**
 * <p>
 * Thrown if canvas is in mid zoom transition.
 * </p>
 */
public class CanvasMidZoomException extends ZoomException
{
	/**
	 * Constructor for CanvasMidZoomException.
	 */
	public CanvasMidZoomException()
	{
		// Extends ZoomException, so a handler for ZoomException catches this too.
		super();
	}

	/**
	 * Constructor for CanvasMidZoomException.
	 * @param msg
	 */
	public CanvasMidZoomException(String msg)
	{
		super(msg);
	}
}
