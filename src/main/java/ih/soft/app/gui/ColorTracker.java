package ih.soft.app.gui;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JColorChooser;

/**
 * Listener of the colour chooser's OK button: keeps the colour chosen at that moment.
 */
class ColorTracker implements ActionListener {

    private final JColorChooser chooser;
    private Color color;

    ColorTracker(JColorChooser c) {
        chooser = c;
    }

    public void actionPerformed(ActionEvent e) {
        color = chooser.getColor();
    }

    public Color getColor() {
        return color;
    }
}
