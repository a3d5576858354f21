package ih.soft.api.text.sto;

/**
 * <p>
 * Unsupported image.
 * </p>
 */
class UnsupportedImageException extends RuntimeException {

	/**
	 * <p>
	 * Constructor for UnsupportedImageException.
	 * </p>
	 */
	public UnsupportedImageException() {
		// The message is always this text; no constructor takes a detail or a cause.
		super("Image type not supported.");
	}
}
