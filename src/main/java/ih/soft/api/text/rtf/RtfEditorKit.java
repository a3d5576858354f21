package ih.soft.api.text.rtf;
public class RtfEditorKit extends javax.swing.text.rtf.RTFEditorKit {
}
