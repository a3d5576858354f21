/*
 * Checked exception used for document validation, type and box errors.
 */
package ih.soft.api.text.sto;

public  class   STODocumentException extends Exception
{
    public  STODocumentException ()
    {
    }

    public  STODocumentException (String msg)
    {
        super (msg);
    }
}
