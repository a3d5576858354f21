/*
 * Shows an about dialog. initComponents builds and lays out the labels with fixed default texts,
 * and the constructor then overwrites the title, description, version, vendor and homepage texts
 * with values from GdMatApp. A click that reaches the main panel, the Escape key and the window's
 * close button each end in closeAboutBox, which hides and disposes the dialog. A click on the
 * homepage label instead tries to open a fixed address in the default browser, falls back to a
 * system command, and shows an error message if that also fails.
 */
package ih.soft.app.gdmat;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URL;

import javax.swing.AbstractAction;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

/**
 * <p>
 * About box.
 * </p>
 */
public class GdMatAboutBox extends JDialog {

	/**
	 * <p>
	 * Constructor for GdMatAboutBox.
	 * </p>
	 *
	 * @param parent a {@link java.awt.Frame} object.
	 * @param modal a boolean.
	 */
	public GdMatAboutBox(Frame parent, boolean modal)
	{
		// initComponents later calls setModal(true), so the dialog is modal whatever value modal
		// carries.
		super(parent, modal);
		setTitle("About: " + GdMatApp.getApplicationTitle());
		setIconImage(GdMatApp.getApplicationIcon().getImage());
		// This must come before the setText calls, because it creates the labels; the defaults it
		// writes are replaced by the next five statements.
		initComponents();
		appTitleLabel.setText(GdMatApp.getApplicationTitle());
		// The html prefix makes the label render HTML, which lets the long description wrap within
		// the width the layout gives it.
		appDescLabel.setText("<html>" + GdMatApp.getDescription());
		appVersionLabel.setText(GdMatApp.getVersion());
		appVendorLabel.setText(GdMatApp.getVendor());
		appHomepageLabel.setText(GdMatApp.getHomepage());
		if (GdMatApp.isMac())
		{
			// Raises the packed height by 5 pixels, e.g. a preferred height of 230 becomes 235;
			// validate then lays the children out again for the new size.
			setSize(getPreferredSize().width, getPreferredSize().height + 5);
			validate();
		}

		// The action is stored under the key CLOSE in the root pane's action map, which the next
		// statement binds to Escape.
		getRootPane().getActionMap().put("CLOSE", new AbstractAction("close") {
			public void actionPerformed(ActionEvent e)
			{
				closeAboutBox();
			}
		});

		// WHEN_IN_FOCUSED_WINDOW makes Escape work whichever child of the dialog has focus.
		getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "CLOSE");
	}

	/**
	 * <p>
	 * Closes window.
	 * </p>
	 */
	public void closeAboutBox()
	{
		// Hiding first removes the window at once and ends a modal wait in the code that showed
		// it; dispose then releases the native window resources.
		setVisible(false);
		dispose();
	}

	/**
	 * <p>
	 * Opens default web browser.
	 * </p>
	 */
	private void linkAction()
	{
		// The address opened is this fixed string, not the homepage label's text, which the
		// constructor sets from GdMatApp.
		String link = "http://www.product-site.example/";

		try
		{
			// Catching Throwable also covers unchecked failures, such as
			// UnsupportedOperationException where browsing is not available, so each such failure
			// reaches the fallback.
			Desktop.getDesktop().browse(new URL(link).toURI());
		}
		catch (Throwable ex)
		{
			try
			{
				// fall back to the system "open" command
				Runtime.getRuntime().exec("open " + link);
			}
			catch (Throwable ex1)
			{
				// Shown only when starting the command throws; exec does not wait, so a command
				// that starts but opens nothing shows no message.
				JOptionPane.showMessageDialog(this,
						"We are unable to take you to the requested site right now.\nPlease visit: " + link
						+ " -manually.", GdMatApp.getMessageTitle(), JOptionPane.ERROR_MESSAGE);
			}
		}
	}

	/**
	 * <p>
	 * Initializes GUI elements.
	 * </p>
	 */
	@SuppressWarnings("unchecked")
	private void initComponents()
	{
		companyLabel = new JLabel();
		supportLabel = new JLabel();
		mainPanel = new JPanel();
		imageLabel = new JLabel();
		appTitleLabel = new JLabel();
		appDescLabel = new JLabel();
		versionLabel = new JLabel();
		appVersionLabel = new JLabel();
		vendorLabel = new JLabel();
		appVendorLabel = new JLabel();
		homepageLabel = new JLabel();
		appHomepageLabel = new JLabel();
		visitLabel = new JLabel();
		clickLabel = new JLabel();

		companyLabel.setText("Acme Works Ltd.");
		companyLabel.setName("companyLabel");

		supportLabel.setFont(new Font("Tahoma", Font.BOLD, 11));
		supportLabel.setText("Supported By:");
		supportLabel.setName("supportLabel");

		mainPanel.setBackground(new Color(255, 255, 255));
		mainPanel.setName("mainPanel");
		// The homepage label has its own click listener and opens the browser instead of closing.
		mainPanel.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent evt)
			{
				mainPanelMouseClicked(evt);
			}
		});

		imageLabel.setBackground(new Color(70, 114, 127));
		imageLabel.setHorizontalAlignment(SwingConstants.CENTER);
		// getResource finds the logo on the classpath by this absolute path, so the file must be
		// there for the icon to load.
		imageLabel.setIcon(new ImageIcon(getClass().getResource("/ih/soft/app/gdmat/resources/logo.gif")));
		imageLabel.setHorizontalTextPosition(SwingConstants.CENTER);
		imageLabel.setName("imageLabel");
		// Opaque is needed for a JLabel to paint its background, so this color shows around the
		// logo against the white panel.
		imageLabel.setOpaque(true);

		// ORs bold into the current style, keeping any italic, and enlarges it by 4 points, e.g.
		// 11-point plain becomes 15-point bold.
		appTitleLabel.setFont(appTitleLabel.getFont().deriveFont(appTitleLabel.getFont().getStyle() | java.awt.Font.BOLD,
				appTitleLabel.getFont().getSize() + 4));
		appTitleLabel.setText("Notes Story Board");
		appTitleLabel.setName("appTitleLabel");

		appDescLabel.setFont(new Font("Tahoma", Font.PLAIN, 11));
		appDescLabel.setText("<html>Image and Text editor with multiple panels, layout canvas with a zooming interface. Copyright and Trademarks are registered, please see License for full details. All rights reserved.");
		appDescLabel.setName("appDescLabel");

		versionLabel.setFont(versionLabel.getFont().deriveFont(versionLabel.getFont().getStyle() | java.awt.Font.BOLD));
		versionLabel.setText("Product Version:");
		versionLabel.setName("versionLabel");

		appVersionLabel.setFont(new Font("Tahoma", Font.PLAIN, 11));
		appVersionLabel.setText("2.0");
		appVersionLabel.setName("appVersionLabel");

		vendorLabel.setFont(vendorLabel.getFont().deriveFont(vendorLabel.getFont().getStyle() | java.awt.Font.BOLD));
		vendorLabel.setText("Publisher:");
		vendorLabel.setName("vendorLabel");

		appVendorLabel.setFont(new Font("Tahoma", Font.PLAIN, 11));
		appVendorLabel.setText("Jane Example 2015");
		appVendorLabel.setName("appVendorLabel");

		homepageLabel.setFont(homepageLabel.getFont().deriveFont(homepageLabel.getFont().getStyle() | java.awt.Font.BOLD));
		homepageLabel.setText("Homepage:");
		homepageLabel.setName("homepageLabel");

		appHomepageLabel.setFont(new Font("Tahoma", Font.PLAIN, 11));
		appHomepageLabel.setForeground(new Color(0, 51, 255));
		appHomepageLabel.setText("http://www.vendor-home.example/");
		appHomepageLabel.setCursor(new Cursor(Cursor.HAND_CURSOR));
		appHomepageLabel.setName("appHomepageLabel");
		appHomepageLabel.addMouseListener(new java.awt.event.MouseAdapter() {
			@Override
			public void mouseClicked(java.awt.event.MouseEvent evt)
			{
				appHomepageLabelMouseClicked(evt);
			}
		});

		visitLabel.setFont(new Font("Tahoma", Font.PLAIN, 11));
		visitLabel.setText("<html>Visit website for latest version, example files, tips and upgrade options.");
		visitLabel.setName("visitLabel");

		clickLabel.setFont(new Font("Tahoma", Font.PLAIN, 11));
		clickLabel.setText("Click on the screen to continue...");
		clickLabel.setName("clickLabel");

		// The image label is fixed at 263 pixels on the left. Beside it sits a text column where
		// the description starts at 254 pixels and may grow, the visit text is fixed at 240, and
		// the captions and values form two aligned columns.
		GroupLayout mainPanelLayout = new GroupLayout(mainPanel);
		mainPanel.setLayout(mainPanelLayout);
		mainPanelLayout.setHorizontalGroup(mainPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(
				mainPanelLayout.createSequentialGroup().addComponent(imageLabel, GroupLayout.PREFERRED_SIZE,
						263, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
						.addGroup(mainPanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING).addComponent(appTitleLabel, GroupLayout.Alignment.LEADING)
								.addComponent(appDescLabel, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE,
										254, Short.MAX_VALUE).addGroup(GroupLayout.Alignment.LEADING,
										mainPanelLayout.createSequentialGroup().addGroup(
												mainPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
														.addComponent(versionLabel).addComponent(vendorLabel).addComponent(homepageLabel)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
														.addGroup(mainPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
																.addComponent(appVersionLabel).addComponent(appVendorLabel)
																.addComponent(appHomepageLabel)))
								.addComponent(visitLabel, GroupLayout.Alignment.LEADING, GroupLayout.PREFERRED_SIZE,
										240, GroupLayout.PREFERRED_SIZE).addComponent(clickLabel)).addContainerGap()));
		// The text column starts after a 14-pixel gap, and each caption shares a baseline with its
		// value; the trailing container gap absorbs extra height while the image label stretches
		// to the panel's full height.
		mainPanelLayout.setVerticalGroup(mainPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(mainPanelLayout.createSequentialGroup().addGap(14, 14, 14).addComponent(appTitleLabel)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(appDescLabel,
								GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
								.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(mainPanelLayout
										.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(versionLabel).addComponent(appVersionLabel))
										.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(mainPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
												.addComponent(vendorLabel).addComponent(appVendorLabel)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
												.addGroup(mainPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(homepageLabel)
														.addComponent(appHomepageLabel)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(visitLabel,
																GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
																.addComponent(clickLabel).addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
																.addComponent(imageLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE));

		// With DO_NOTHING_ON_CLOSE the close button does nothing by itself, so the listener below
		// closes through closeAboutBox like the other paths.
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		setModal(true);
		setName("aboutBox");
		// A fixed size keeps the packed layout as final, apart from the Mac height change in the
		// constructor.
		setResizable(false);
		addWindowListener(new java.awt.event.WindowAdapter() {
			@Override
			public void windowClosing(java.awt.event.WindowEvent evt)
			{
				formWindowClosing(evt);
			}
		});
		// The content pane holds only mainPanel, which prefers 537 by 205 pixels and may grow in
		// both directions.
		GroupLayout layout = new GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		// pack() below sizes the dialog from mainPanel, which holds every label.
		layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(mainPanel,
				GroupLayout.DEFAULT_SIZE, 537, Short.MAX_VALUE));
		layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(mainPanel,
				GroupLayout.DEFAULT_SIZE, 205, Short.MAX_VALUE));

		// pack uses the layout's preferred sizes, so it must follow both group settings.
		pack();
	}

	/**
	 * <p>
	 * closeAboutBox.
	 * </p>
	 *
	 * @param evt a {@link java.awt.event.MouseEvent} object.
	 */
	private void mainPanelMouseClicked(MouseEvent evt)
	{
		closeAboutBox();
	}

	/**
	 * <p>
	 * linkAction.
	 * </p>
	 *
	 * @param evt a {@link java.awt.event.MouseEvent} object.
	 */
	private void appHomepageLabelMouseClicked(MouseEvent evt)
	{
		linkAction();
	}

	/**
	 * <p>
	 * closeAboutBox.
	 * </p>
	 *
	 * @param evt a {@link java.awt.event.WindowEvent} object.
	 */
	private void formWindowClosing(WindowEvent evt)
	{
		closeAboutBox();
	}

	// Variables declaration
	private JLabel appDescLabel;
	private JLabel appHomepageLabel;
	private JLabel appTitleLabel;
	private JLabel appVendorLabel;
	private JLabel appVersionLabel;
	private JLabel clickLabel;
	private JLabel companyLabel;
	private JLabel homepageLabel;
	private JLabel imageLabel;
	private JPanel mainPanel;
	private JLabel supportLabel;
	private JLabel vendorLabel;
	private JLabel versionLabel;
	private JLabel visitLabel;
	// End of variables declaration
}
