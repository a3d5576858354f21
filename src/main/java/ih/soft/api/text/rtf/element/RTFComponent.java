package ih.soft.api.text.rtf.element;

/**
 * Implemented by elements that can write themselves back out as RTF text.
 */
public interface RTFComponent {
    /**
     * Returns a string containing the complete RTF data needed to represent the
     * current component.
     */
    public String getRTFContent();
}
