/*
 * Writes a one-box story file, starts the program with its path as the argument, and checks that
 * the story is open and unedited at start. A second test edits the story, asks for New, answers
 * Cancel, and checks that nothing was thrown away. The frame is shared, so the two tests depend on
 * running in name order.
 */
package ih.soft.app.gui;

import ih.soft.app.gui.component.EditorBox;

import java.io.File;
import java.io.FileWriter;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Name order runs argumentPathOpensAtStart before the test that adds a box, so the unedited check
 * sees the story as loaded.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StoryFileTest {

    private static MainFrame frame;

    /**
     * Starts the program with a story file as its argument.
     */
    @BeforeClass
    public static void start() throws Exception {
        // An absolute path is passed, so the argument does not depend on the program's working
        // directory.
        File sto = new File("target/argument.sto").getAbsoluteFile();
        FileWriter w = new FileWriter(sto);
        w.write("<?xml version=\"1.0\" encoding=\"utf-8\"?>\r\n<Story><Version>2.0</Version><Boxes><Box>"
                + "<DimensionLeft>40</DimensionLeft><DimensionTop>30</DimensionTop><DimensionWidth>112</DimensionWidth>"
                + "<DimensionHeight>62</DimensionHeight><BoxType>1000</BoxType><RTF>{\\rtf1 From the command line\\par}</RTF>"
                + "</Box></Boxes><Title>Argument</Title></Story>");
        // The writer is closed before the program starts, so the whole story is on disk when it is
        // read.
        w.close();
        frame = GuiTestSupport.start("storyfile", sto.getPath());
    }

    @Test
    public void argumentPathOpensAtStart() throws Exception {
        // The title is built from the file name, and the story's own Title element is checked
        // separately below.
        Assert.assertEquals("argument.sto - Notes Story Board", frame.getTitle());
        Assert.assertEquals("Argument", frame.getDocument().getTitle());
        EditorBox box = (EditorBox) frame.getDocument().getEditors()[0];
        Assert.assertSame(frame.getCanvasPanel(), box.getParent());
        Assert.assertEquals(46, box.getBoxX());
        javax.swing.text.Document doc = box.getEditorPane().getDocument();
        Assert.assertEquals("From the command line", doc.getText(0, doc.getLength()).trim());
        // A story just loaded from the argument must not count as edited.
        Assert.assertFalse(frame.isStoryEdited());
    }

    @Test
    public void newAsksAboutUnsavedChangesAndCancelKeepsTheStory() throws Exception {
        GuiTestSupport.onEdt(new Runnable() {

            public void run() {
                // Adding a box marks the story edited, which makes New ask about unsaved changes.
                frame.insertTextBox();
            }
        });
        int boxes = frame.getDocument().getEditors().length;
        GuiTestSupport.click(frame, "newMenuItem");
        final JDialog question = GuiTestSupport.waitForDialog(JDialog.class);
        final JOptionPane pane = (JOptionPane) question.getContentPane().getComponent(0);
        // The question offers three choices.
        Assert.assertEquals(3, pane.getOptions().length);
        GuiTestSupport.onEdt(new Runnable() {

            public void run() {
                // The pane's value is set to the Cancel option before disposing, so the answer the
                // program reads is Cancel and not a closed window.
                pane.setValue("Cancel");
                question.dispose();
            }
        });
        // An empty task on the event thread runs only after the events queued before it, so the
        // program has handled the answer before the asserts.
        GuiTestSupport.onEdt(new Runnable() {

            public void run() {
            }
        });
        Assert.assertEquals(boxes, frame.getDocument().getEditors().length);
        Assert.assertTrue(frame.isStoryEdited());
        Assert.assertEquals("argument.sto - Notes Story Board", frame.getTitle());
    }
}
