/*
 * Document exception whose no-argument form carries the fixed message "Save Aborted".
 */
package ih.soft.api.text.sto;

public class STODocumentSaveAbortedException extends STODocumentException 
{
    public STODocumentSaveAbortedException ()
    {
        this    ("Save Aborted");
    }

    public STODocumentSaveAbortedException (String msg)
    {                
        super (msg);                
    }
}
