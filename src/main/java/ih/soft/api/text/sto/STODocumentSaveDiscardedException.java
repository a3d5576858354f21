/*
 * Document exception whose no-argument form delegates with the default message "Save Aborted".
 */
package ih.soft.api.text.sto;

public class STODocumentSaveDiscardedException  extends STODocumentException 
{
    public  STODocumentSaveDiscardedException ()
    {
        this("Save Aborted");
    }

    public  STODocumentSaveDiscardedException (String msg)
    {
        super(msg);
    }
}
