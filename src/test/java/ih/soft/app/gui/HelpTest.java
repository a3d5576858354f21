/*
 * Starts the program, picks the help menu item and checks that the dialog it opens is titled "Help
 * and Tips" and that the document in its help pane begins with the help file's heading.
 */
package ih.soft.app.gui;

import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.text.Document;

import org.junit.Assert;
import org.junit.Test;

public class HelpTest {

    @Test
    public void helpAndTipsShowsTheHelpFile() throws Exception {
        MainFrame frame = GuiTestSupport.start("help");
        GuiTestSupport.click(frame, "helpMenuItem");
        JDialog dlg = GuiTestSupport.waitForDialog(JDialog.class);
        Assert.assertEquals("Help and Tips", dlg.getTitle());
        Document doc = ((JEditorPane) GuiTestSupport.find(dlg, "helpPane")).getDocument();
        Assert.assertTrue(doc.getText(0, doc.getLength()).startsWith("Notes Story Board: Help and Tips"));
    }
}
