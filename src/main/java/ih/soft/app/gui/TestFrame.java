/*
 * Opens a frame that exits the application when closed and shows one selected ImageEditorBox on a
 * layered pane, for trying the box out by hand.
 */
package ih.soft.app.gui;

import ih.soft.app.gdmat.GdMatApp;
import ih.soft.app.gui.component.BoxGroup;
import ih.soft.app.gui.component.ImageEditorBox;

import java.awt.Color;

import javax.swing.JFrame;
import javax.swing.JLayeredPane;

/**
 * A test Frame for developing <code>ImageEditorBox</code>.
 */
public class TestFrame extends JFrame {
    private JLayeredPane layeredPane;

    /**
     * Creates new form TestFrame
     */
    public TestFrame() {
        setIconImage(GdMatApp.getApplicationIcon().getImage());
        initComponents();
        BoxGroup group = new BoxGroup();
        ImageEditorBox box =
                new ImageEditorBox(100, 100);
        group.add(box);
        // The layered pane has no layout manager, so the box appears only once it is given
        // explicit bounds: at (100, 100), 400 by 300.
        box.setBounds(100, 100, 400, 300);
        layeredPane.add(box, JLayeredPane.DEFAULT_LAYER);
        pack();
        box.setSelected(true);
        // Replaces the size that pack chose, then centers the 800x600 frame on the screen.
        setSize(800, 600);
        setLocationRelativeTo(null);
    }

    private void initComponents() {
        layeredPane = new JLayeredPane();

        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        setName("Form");
        layeredPane.setBackground(new Color(176, 196, 222));
        layeredPane.setName("layeredPane");
        layeredPane.setOpaque(true);

        getContentPane().add(layeredPane, java.awt.BorderLayout.CENTER);

        pack();
    }
}
