package ih.soft.app.gui.component;

import org.junit.Assert;
import org.junit.Test;

public class AnglePanelTest {

    @Test
    public void reportsTheAngleItWasSetTo() {
        AnglePanel panel = new AnglePanel();
        panel.setValue(30);
        Assert.assertEquals(30, panel.getValue(), 1e-9);
    }
}
