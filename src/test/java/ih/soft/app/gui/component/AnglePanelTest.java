package ih.soft.app.gui.component;

import ih.soft.app.gui.GuiTestSupport;

import org.junit.Assert;
import org.junit.Test;

public class AnglePanelTest {

    @Test
    public void reportsTheAngleItWasSetTo() {
        AnglePanel panel = new AnglePanel();
        panel.setValue(30);
        Assert.assertEquals(30, panel.getValue(), 1e-9);
    }

    /**
     * The angle combo's editor, first given text that is no number, still takes the next item,
     * and an item it shows unedited comes back as that item.
     */
    @Test
    public void angleEditorGivesBackTheItemItShows() throws Exception {
        GuiTestSupport.onEdt(() -> {
            AngleEditor editor = new AngleEditor();
            editor.setItem("north");
            Integer item = 45;
            editor.setItem(item);
            Assert.assertSame(item, editor.getItem());
        });
    }
}
