/*
 * Shows a signup form that collects a name and an email, checks them locally, and then posts them
 * as form fields to a web endpoint on a background thread. Pressing the signup button starts that
 * thread, which runs validation and then the post. The post sits in a retry loop driven by the
 * user, and the thread pulls a redirect link out of the response and opens it in a browser.
 * Failures leave the thread as exceptions, and the thread's uncaught exception handler shows them.
 * On success the entered name and email reach the parent frame as a SAVE_SIGNUP_DATA property
 * change, and the dialog closes with SIGNUP_OPTION; Cancel and the window's close box close it
 * with CANCEL_OPTION. The fields stopPost, postReq and signupThread are shared between the event
 * thread and the worker so that closing the dialog can end the retry loop.
 */
package ih.soft.app.gui;

import ih.soft.app.gdmat.GdMatApp;
import ih.soft.app.gdmat.connection.HttpPostRequest;
import ih.soft.app.gdmat.log.IHLogger;

import java.awt.Color;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.LinearGradientPaint;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.geom.Point2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.InputStream;
import java.net.URL;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.plaf.UIResource;

import static javax.swing.GroupLayout.DEFAULT_SIZE;
import static javax.swing.GroupLayout.PREFERRED_SIZE;

/**
 * Callers read the result through getReturnStatus after the dialog is hidden; returnStatus starts
 * at 0, which equals VISIT_OPTION, and doClose is the only place that changes it.
 */
public class SignupDialog extends JDialog {

	/** A return status code - visit option */
	public static final int VISIT_OPTION = 0;
	/** A return status code - returned if the signup has completed */
	public static final int SIGNUP_OPTION = 1;
	/** A return status code - returned if Cancel button has been pressed */
	public static final int CANCEL_OPTION = -1;
	/** Holds value of property returnStatus. */
	private int returnStatus;
	//The post request object
	private HttpPostRequest postReq = null;
	//property change support
	private PropertyChangeSupport pSupport = null;
	//Whether the post requests should stop or not
	private boolean stopPost = true;
	//The thread for signing up in order to prevent blocking the AWT thread
	private Thread signupThread = null;
	
	//validation exception to distinguish it from other exception types
	private class ValidationException extends RuntimeException {
		/**
		 * Creates a new instance of ValidationException without detail
		 * message.
		 */
		private ValidationException() {
		}
		
		
		/**
		 * Constructs an instance of <code>ValidationException</code> with
		 * the specified detail message.
		 *
		 * @param msg
		 * 		the detail message.
		 */
		private ValidationException(String msg) {
			// The message passed here is shown to the user as-is by the uncaught exception handler
			// set in signupButtonActionPerformed.
			super(msg);
		}
	}
	
	/**
	 * Carries no message; openURL throws it when no usable link came back, and the handler answers
	 * any non-validation exception with a general error text.
	 */
	private class SignupException extends RuntimeException {
		/**
		 * Creates a new instance of SignupException without detail message.
		 */
		private SignupException() {
		}
	}
	
	//whether the signup succeeded
	private boolean success = false;

	/** Creates new form SignupDialog */
	public SignupDialog(Frame parent, boolean modal) {
		super(parent, modal);
		setIconImage(GdMatApp.getApplicationIcon().getImage());
		//register as property change listener with main frame
		pSupport = new PropertyChangeSupport(this);
		// The parent must be a MainFrame or this cast throws ClassCastException; that frame
		// receives the events sent through firePropertyChanges.
		pSupport.addPropertyChangeListener((MainFrame) parent);
		// Must run before the popup and default-button code below, since initComponents is what
		// creates popupMenu and signupButton.
		initComponents();

		//on Windows, give the popup menu border some padding
		if (GdMatApp.isWindows()) {
			Border border = popupMenu.getBorder();

			// A null border, or one installed by the look and feel (a UIResource), is replaced by
			// the UIManager's PopupMenu.border, so the padding wraps the look-and-feel border
			// rather than nothing.
			if (border == null || border instanceof UIResource) {
				border = UIManager.getBorder("PopupMenu.border");
			}

			// Adds 2 pixels of empty space on each side inside the existing border.
			border = new CompoundBorder(border, new EmptyBorder(2, 2, 2, 2));
			popupMenu.setBorder(border);
		}

		//widen the popup menu a little
		popupMenu.setPreferredSize(new Dimension(popupMenu.getPreferredSize().width + 10,
				popupMenu.getPreferredSize().height));


		// Runs after initComponents has packed the dialog, so the final size is used when
		// centering on the parent.
		setLocationRelativeTo(parent);
		//make signup button be the default
		getRootPane().setDefaultButton(signupButton);
	}

	/** Getter for property returnStatus.
	 * @return Value of property returnStatus.
	 *        
	 */
	public int getReturnStatus() {
		return returnStatus;
	}

	/**
	 * Can run while the worker thread is posting: closing the connection and setting stopPost end
	 * the retry loop in processSignup, and the catch there checks stopPost so a failure caused by
	 * this close is not offered for retry.
	 */
	private void doClose(int status) {
		//close the post request
		if (postReq != null) {
			postReq.closeConnection();
			postReq = null;
		}

		//stop the thread
		if (signupThread != null) {
			stopPost = true;
			signupThread = null;
		}

		// Set before the dialog is hidden, so code resuming after a modal setVisible(true) reads
		// the new value.
		returnStatus = status;
		setVisible(false);
		dispose();
	}

	//performs fast user input validation
	private void validation() {
		// Checks run in order, and the first failure throws a ValidationException whose message
		// the handler shows; passing all checks simply returns. Trimming makes a name of only
		// spaces fail.
		String text = nameText.getText().trim();

		if (text.equals("")) {
			throw new ValidationException("Please enter your name.");
		}

		text = emailText.getText().trim();
		int index = -1;
		// The '@' must exist and be followed by at least two characters: "a@b" has '@' at 1, and
		// 1+2=3 reaches the length 3, so it is rejected.
		index = text.indexOf('@');

		//check for '@' existence

		if (index == -1) {
			throw new ValidationException("Invalid email address. '@' symbol required.");
		}

		//left at end of text

		if ((index + 2) >= text.length()) {
			throw new ValidationException("Invalid email address. Domain name required.");
		}

		index = text.indexOf('.', index + 2);

		//check for '.' existence

		if (index == -1) {
			throw new ValidationException("Invalid email address. Domain type required.");
		}

		//left at end of text

		if ((index + 2) >= text.length()) {
			throw new ValidationException("Invalid email address. Domain type required.");
		}
	}

	/**
	 * Runs on the worker thread; validation comes first, so a bad form throws before any control
	 * is disabled or any request is made.
	 */
	private void processSignup() {
		validation();

		// The finally block below restores the controls even when an exception leaves this method.
		try {
			signupButton.setEnabled(false);
			nameText.setEnabled(false);
			emailText.setEnabled(false);
			String link = null;
			//need a name-value pair for the name and email
			Object[] param = new Object[12];
			// Six key/value pairs, each key at an even index with its value right after it; the
			// whole array is handed to postReq.post on every attempt.
			param[0] = "blogsubscription";
			param[1] = "all";
			param[2] = "newsletter";
			param[3] = "3";
			param[4] = "fid";
			param[5] = "3";
			param[6] = "name";
			// The name and email are sent as typed, not trimmed the way validation saw them.
			param[7] = nameText.getText();
			param[8] = "email";
			param[9] = emailText.getText();
			param[10] = "cus_b3NuYW1l";
			// The last pair carries the operating system name; on a Mac the version is appended
			// after a space.
			param[11] = System.getProperty("os.name");

			if (GdMatApp.isMac()) {
				param[11] = param[11] + " " + System.getProperty("os.version");
			}

			boolean go = true;
			// stopPost starts true and doClose sets it true again, so it is cleared here to open
			// the loop; go is cleared only when the post finishes or the user declines a retry.
			stopPost = false;

			while (go && !stopPost) {
				try {
					// A new request is made for each attempt and kept in postReq so that doClose
					// can close its connection from the event thread.
					postReq = new HttpPostRequest(SIGNUP_URL);
					postReq.addPropertyChangeListener(new PropertyChangeListener() {

						public void propertyChange(PropertyChangeEvent evt) {
							//nothing yet
						}
					});
					InputStream ins = postReq.post(param);

					try {
						// Each byte becomes one char, so the text matches the body exactly only
						// for single-byte characters.
						int c = -1;
						String msg = "";

						while ((c = ins.read()) != -1) {
							msg += (char) c;
						}

						// The link is the text between window.location=' and the following "';": a
						// body containing window.location='abc'; gives abc, and with no match link
						// stays null.
						int index1 = msg.indexOf("window.location='");

						if (index1 != -1) {
							index1 += "window.location='".length();
							int index2 = msg.indexOf("';", index1);

							if (index2 != -1) {
								link = msg.substring(index1, index2);
							}
						}
					} catch (Exception ex) {
						// A read failure is only logged; the attempt still counts as a success
						// below, with whatever link was found before it.
						IHLogger.getLogger().logStackTrace(getClass(), ex);
					}

					postReq.closeConnection();

					// Ends the loop through both conditions, and success lets the worker's run
					// method send the save event.
					go = false;
					stopPost = true;
					success = true;
				} catch (Exception ex) {
					// stopPost is true here when doClose ran during the attempt; then no retry
					// prompt is shown and the loop ends.
					if (!stopPost) {
						int ch = JOptionPane.showConfirmDialog(this, ex.getClass().getSimpleName() + " occured " + "while signing up to Story Turbo. Would u " + "like to try again?", GdMatApp.getMessageTitle(), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);

						// Any answer but Yes, including closing the prompt, ends the loop with
						// success still false.
						if (ch != JOptionPane.YES_OPTION) {
							go = false;
						}

						IHLogger.getLogger().logStackTrace(getClass(), ex);
					}
				}
			}
// Runs only after a finished post; if openURL throws, the exception leaves run before the save
// event and doClose.
if(success)
openURL(link);
			} finally {
			// Runs on every exit, thrown exceptions included, so the form is usable again and the
			// shared references are cleared.
			signupButton.setEnabled(true);
			nameText.setEnabled(true);
			emailText.setEnabled(true);
			postReq = null;
			signupThread = null;
		}
	}

	/**
	 * Opens the link in the default browser through Desktop, falls back to running the open
	 * command, and shows the link for a manual visit if that also fails.
	 */
	private void openURL(String link) {
		// A missing link, or one that is not an http or https address, becomes a SignupException,
		// which the uncaught exception handler reports as a general signup error.
		if (link == null || !link.matches("(?i)https?://.*")) {
			throw new SignupException();
			}
		
		try {
if (!Desktop.isDesktopSupported()) {
//fall back to the open command below
throw new RuntimeException();
}
			
			// Failures from URL parsing or URI conversion land in the same fallback as failures
			// from browse itself.
			Desktop.getDesktop().browse(new URL(link).toURI());

		} catch (Exception ex) {
			try {
				// The command and the link go to exec as separate array items, so the link is
				// passed as a single argument without any shell parsing.
				Runtime.getRuntime().exec(new String[]{"open", link});
			} catch (Exception ex1) {
				JOptionPane.showMessageDialog(this, "We are unable to take you to the requested site right now.\n" + "Please visit: " + link + " -manually.", GdMatApp.getMessageTitle(), JOptionPane.ERROR_MESSAGE);
			}
			} catch (NoClassDefFoundError err) {
				// NoClassDefFoundError is an Error, not an Exception, so the catch above never
				// takes it; this branch repeats the same fallback for that case.
				try {
					Runtime.getRuntime().exec(new String[]{"open", link});
				} catch (Exception ex1) {
					JOptionPane.showMessageDialog(this, "We are unable to take you to the requested site right now.\n" + "Please visit: " + link + " -manually.", GdMatApp.getMessageTitle(), JOptionPane.ERROR_MESSAGE);
				}
			}
		
	}

	//fires the specified property change event
	private void firePropertyChanges(String name, Object oldVal, Object newVal) {
		// Nothing is sent when there is no support object; PropertyChangeSupport also skips the
		// event when the old and new values are equal and non-null.
		if (pSupport != null) {
			pSupport.firePropertyChange(name, oldVal, newVal);
		}
	}

	/** This method is called from within the constructor to
	 * initialize the form.
	 */
	// <editor-fold defaultstate="collapsed" desc=" Generated Code ">//GEN-BEGIN:initComponents
    private void initComponents() {
        // Builds the shared text-field popup menu first, then the window, the text panel and the
        // button bar, wires each listener, and ends with pack() so the dialog takes its preferred
        // size.
        popupMenu = new JPopupMenu();
        cutItem = new JMenuItem();
        copyItem = new JMenuItem();
        pasteItem = new JMenuItem();
        jSeparator2 = new JPopupMenu.Separator();
        deleteItem = new JMenuItem();
        mainPanel = new JPanel() {

            @Override
            public void paintComponent(Graphics g) {
                // Paints a gradient from white at x 0 to a light blue at the right edge over the
                // whole panel, then puts back the color it found.
                Color oldColor = g.getColor();
                Graphics2D g2 = (Graphics2D) g;
                //set the rendering hints
                g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
                g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

                //draw the background
                Point2D start = new Point2D.Float(0, 0);
                // The end point at the current width makes the gradient stretch with the panel;
                // both points have y 0, so the color changes only horizontally.
                Point2D end = new Point2D.Float(getWidth(), 0);
                Color[] colors = new Color[]{Color.WHITE, new Color(176, 196, 240)};
                float[] fractions = new float[]{0, 1};
                LinearGradientPaint paint = new LinearGradientPaint(start, end, fractions, colors);
                g2.setPaint(paint);
                g2.fillRect(0, 0, getWidth(), getHeight());

                g2.setColor(oldColor);
            }
        };
        jLayeredPane1 = new JLayeredPane();
        jLabel3 = new JLabel();
        jPanel1 = new JPanel();
        jLabel5 = new JLabel();
        jLabel6 = new JLabel();
        jLabel7 = new JLabel();
        jLabel8 = new JLabel();
        jLabel10 = new JLabel();
        jLabel13 = new JLabel();
        jLabel1 = new JLabel();
        nameText = new JTextField();
        jLabel2 = new JLabel();
        emailText = new JTextField();
        jLabel14 = new JLabel();
        jLabel12 = new JLabel();
        buttonPanel = new JPanel();
        jSeparator3 = new JSeparator();
        signupButton = new JButton();
        cancelButton = new JButton();

        popupMenu.setName("popupMenu"); // NOI18N

        cutItem.setMnemonic('C');
        cutItem.setText("Cut");
        cutItem.setName("cutItem"); // NOI18N
        cutItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cutItemActionPerformed(evt);
            }
        });
        popupMenu.add(cutItem);

        // Copy uses O because C is already the Cut mnemonic within this menu.
        copyItem.setMnemonic('O');
        copyItem.setText("Copy");
        copyItem.setName("copyItem"); // NOI18N
        copyItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                copyItemActionPerformed(evt);
            }
        });
        popupMenu.add(copyItem);

        pasteItem.setMnemonic('P');
        pasteItem.setText("Paste");
        pasteItem.setName("pasteItem"); // NOI18N
        pasteItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                pasteItemActionPerformed(evt);
            }
        });
        popupMenu.add(pasteItem);

        jSeparator2.setName("jSeparator2"); // NOI18N
        popupMenu.add(jSeparator2);

        deleteItem.setMnemonic('D');
        deleteItem.setText("Delete");
        deleteItem.setName("deleteItem"); // NOI18N
        deleteItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                deleteItemActionPerformed(evt);
            }
        });
        popupMenu.add(deleteItem);

        // The close box does nothing by itself; formWindowClosing routes it through doClose, so
        // the connection is closed and CANCEL_OPTION is recorded.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        setTitle("Signup with Story Turbo");
        setName("Form"); // NOI18N
        setResizable(false);
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent evt) {
                formWindowClosing(evt);
            }
        });

        mainPanel.setName("mainPanel"); // NOI18N

        // No layout manager is set on this layered pane, so its two children are placed only by
        // their setBounds calls.
        jLayeredPane1.setBackground(new Color(70, 114, 127));
        jLayeredPane1.setName("jLayeredPane1"); // NOI18N
        jLayeredPane1.setOpaque(true);

        // The logo must be on the classpath at this path, since the icon is built from the URL
        // that getResource returns.
        jLabel3.setIcon(new ImageIcon(getClass().getResource("/ih/soft/app/gdmat/resources/logo.gif"))); // NOI18N
        jLabel3.setName("jLabel3"); // NOI18N
        // 240 pixels wide at x 0 fills the strip to the left of jPanel1, which starts at x 240.
        jLabel3.setBounds(0, 30, 240, 300);
        jLayeredPane1.add(jLabel3, JLayeredPane.DEFAULT_LAYER);

        jPanel1.setBackground(new Color(255, 255, 255));
        jPanel1.setName("jPanel1"); // NOI18N

        // OR-ing BOLD into the current style keeps any italic, and the size grows by 3 points; the
        // other headings use the same pattern with smaller increases.
        jLabel5.setFont(jLabel5.getFont().deriveFont(jLabel5.getFont().getStyle() | Font.BOLD, jLabel5.getFont().getSize()+3));
        jLabel5.setText("Do you like Story Turbo?");
        jLabel5.setName("jLabel5"); // NOI18N

        jLabel6.setFont(jLabel6.getFont().deriveFont(jLabel6.getFont().getSize()+2f));
        jLabel6.setText("Please signup now for news, updates and special offers.");
        jLabel6.setName("jLabel6"); // NOI18N

        jLabel7.setFont(jLabel7.getFont().deriveFont(jLabel7.getFont().getStyle() | Font.BOLD, jLabel7.getFont().getSize()+1));
        jLabel7.setText("Why?");
        jLabel7.setName("jLabel7"); // NOI18N

        jLabel8.setFont(jLabel8.getFont().deriveFont(jLabel8.getFont().getSize()+2f));
        jLabel8.setText("<html>We have new examples, templates, publications, ebooks and all sorts of interesting things on the website.");
        jLabel8.setName("jLabel8"); // NOI18N

        jLabel10.setFont(jLabel10.getFont().deriveFont(jLabel10.getFont().getSize()+2f));
        jLabel10.setText("So what's keeping you?");
        jLabel10.setName("jLabel10"); // NOI18N

        jLabel13.setFont(jLabel13.getFont().deriveFont(jLabel13.getFont().getSize()+2f));
        jLabel13.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel13.setText("<html><center>Just put in your name and email here then click <b>JOIN!</b> Story Turbo now.");
        jLabel13.setName("jLabel13"); // NOI18N

        jLabel1.setDisplayedMnemonic('N');
        jLabel1.setFont(jLabel1.getFont().deriveFont(jLabel1.getFont().getStyle() | Font.BOLD, jLabel1.getFont().getSize()+2));
        // With mnemonic N, the label's key moves focus to nameText; jLabel2 does the same for
        // emailText with E.
        jLabel1.setLabelFor(nameText);
        jLabel1.setText("Name:");
        jLabel1.setName("jLabel1"); // NOI18N

        // Both fields share popupMenu; its menu actions call getInvoker to find which field opened
        // it.
        nameText.setComponentPopupMenu(popupMenu);
        nameText.setName("nameText"); // NOI18N
        nameText.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent evt) {
                nameTextMousePressed(evt);
            }
        });

        jLabel2.setDisplayedMnemonic('E');
        jLabel2.setFont(jLabel2.getFont().deriveFont(jLabel2.getFont().getStyle() | Font.BOLD, jLabel2.getFont().getSize()+2));
        jLabel2.setLabelFor(emailText);
        jLabel2.setText("Email:");
        jLabel2.setName("jLabel2"); // NOI18N

        emailText.setComponentPopupMenu(popupMenu);
        emailText.setName("emailText"); // NOI18N
        emailText.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent evt) {
                emailTextMousePressed(evt);
            }
        });

        jLabel14.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel14.setText("** Your email is safe with us and will only be used for Quillfield Software.");
        jLabel14.setName("jLabel14"); // NOI18N

        jLabel12.setFont(jLabel12.getFont().deriveFont(jLabel12.getFont().getStyle() | Font.BOLD, jLabel12.getFont().getSize()+2));
        jLabel12.setText("Thanks for subscribing!");
        jLabel12.setName("jLabel12"); // NOI18N

        // Indents the Name and Email rows by 36 pixels and the thank-you label by 112, while the
        // text labels stretch across the panel; nameText prefers 261 pixels.
        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING)
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addGroup(jPanel1Layout.createParallelGroup(Alignment.TRAILING)
                            .addGroup(Alignment.LEADING, jPanel1Layout.createSequentialGroup()
                                .addGap(112, 112, 112)
                                .addComponent(jLabel12))
                            .addGroup(Alignment.LEADING, jPanel1Layout.createSequentialGroup()
                                .addGap(36, 36, 36)
                                .addGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING)
                                    .addComponent(jLabel1)
                                    .addComponent(jLabel2))
                                .addPreferredGap(ComponentPlacement.RELATED)
                                .addGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING, false)
                                    .addComponent(emailText)
                                    .addComponent(nameText, DEFAULT_SIZE, 261, Short.MAX_VALUE)))
                            .addGroup(jPanel1Layout.createSequentialGroup()
                                .addContainerGap()
                                .addComponent(jLabel13, PREFERRED_SIZE, 274, PREFERRED_SIZE)))
                        .addGap(0, 0, Short.MAX_VALUE))
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING)
                            .addComponent(jLabel5, Alignment.TRAILING, DEFAULT_SIZE, DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(jLabel10, Alignment.TRAILING, DEFAULT_SIZE, DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(jLabel8, Alignment.TRAILING, PREFERRED_SIZE, 0, Short.MAX_VALUE)
                            .addComponent(jLabel7, Alignment.TRAILING, DEFAULT_SIZE, DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(jLabel6, Alignment.TRAILING, DEFAULT_SIZE, 448, Short.MAX_VALUE)
                            .addComponent(jLabel14, PREFERRED_SIZE, 0, Short.MAX_VALUE))))
                .addContainerGap())
        );
        // Stacks the labels from 20 pixels down the panel, then the two field rows aligned on
        // their labels' baselines, then the note at the bottom.
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addGap(20, 20, 20)
                .addComponent(jLabel5)
                .addPreferredGap(ComponentPlacement.UNRELATED)
                .addComponent(jLabel6)
                .addPreferredGap(ComponentPlacement.UNRELATED)
                .addComponent(jLabel7)
                .addPreferredGap(ComponentPlacement.UNRELATED)
                .addComponent(jLabel8, PREFERRED_SIZE, DEFAULT_SIZE, PREFERRED_SIZE)
                .addPreferredGap(ComponentPlacement.UNRELATED)
                .addComponent(jLabel10)
                .addPreferredGap(ComponentPlacement.UNRELATED)
                .addComponent(jLabel13, PREFERRED_SIZE, 35, PREFERRED_SIZE)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(jLabel12)
                .addGap(18, 18, 18)
                .addGroup(jPanel1Layout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(jLabel1)
                    .addComponent(nameText, PREFERRED_SIZE, DEFAULT_SIZE, PREFERRED_SIZE))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(emailText, PREFERRED_SIZE, DEFAULT_SIZE, PREFERRED_SIZE)
                    .addComponent(jLabel2))
                .addGap(18, 18, 18)
                .addComponent(jLabel14)
                .addContainerGap(DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // 460 by 370 at x 240 places the panel to the right of the logo, up to x 700 in the
        // layered pane.
        jPanel1.setBounds(240, 0, 460, 370);
        jLayeredPane1.add(jPanel1, JLayeredPane.DEFAULT_LAYER);

        buttonPanel.setName("buttonPanel"); // NOI18N
        buttonPanel.setOpaque(false);

        jSeparator3.setName("jSeparator3"); // NOI18N

        signupButton.setFont(signupButton.getFont().deriveFont(signupButton.getFont().getStyle() | Font.BOLD));
        signupButton.setMnemonic('J');
        signupButton.setText("Join Story Turbo now!");
        signupButton.setName("signupButton"); // NOI18N
        signupButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                signupButtonActionPerformed(evt);
            }
        });

        cancelButton.setMnemonic('C');
        cancelButton.setText("Not now thanks");
        cancelButton.setName("cancelButton"); // NOI18N
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cancelButtonActionPerformed(evt);
            }
        });

        // The buttons sit at the right end: a gap of at least 330 pixels pushes them over, with 27
        // pixels after Cancel and the separator spanning the full width above.
        GroupLayout buttonPanelLayout = new GroupLayout(buttonPanel);
        buttonPanel.setLayout(buttonPanelLayout);
        buttonPanelLayout.setHorizontalGroup(
            buttonPanelLayout.createParallelGroup(Alignment.LEADING)
            .addComponent(jSeparator3, DEFAULT_SIZE, 696, Short.MAX_VALUE)
            .addGroup(Alignment.TRAILING, buttonPanelLayout.createSequentialGroup()
                .addContainerGap(330, Short.MAX_VALUE)
                .addComponent(signupButton)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(cancelButton)
                .addGap(27, 27, 27))
        );
        buttonPanelLayout.setVerticalGroup(
            buttonPanelLayout.createParallelGroup(Alignment.LEADING)
            .addGroup(buttonPanelLayout.createSequentialGroup()
                .addComponent(jSeparator3, PREFERRED_SIZE, DEFAULT_SIZE, PREFERRED_SIZE)
                .addPreferredGap(ComponentPlacement.UNRELATED)
                .addGroup(buttonPanelLayout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(cancelButton)
                    .addComponent(signupButton))
                .addContainerGap(17, Short.MAX_VALUE))
        );

        // The layered pane, preferring 696 by 369, sits directly above the button bar with no gap
        // and takes any extra height.
        GroupLayout mainPanelLayout = new GroupLayout(mainPanel);
        mainPanel.setLayout(mainPanelLayout);
        mainPanelLayout.setHorizontalGroup(
            mainPanelLayout.createParallelGroup(Alignment.LEADING)
            .addComponent(buttonPanel, DEFAULT_SIZE, DEFAULT_SIZE, Short.MAX_VALUE)
            .addComponent(jLayeredPane1, DEFAULT_SIZE, 696, Short.MAX_VALUE)
        );
        mainPanelLayout.setVerticalGroup(
            mainPanelLayout.createParallelGroup(Alignment.LEADING)
            .addGroup(Alignment.TRAILING, mainPanelLayout.createSequentialGroup()
                .addComponent(jLayeredPane1, DEFAULT_SIZE, 369, Short.MAX_VALUE)
                .addGap(0, 0, 0)
                .addComponent(buttonPanel, PREFERRED_SIZE, DEFAULT_SIZE, PREFERRED_SIZE))
        );

        // The content pane holds only mainPanel, stretched in both directions.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(Alignment.LEADING)
            .addComponent(mainPanel, DEFAULT_SIZE, DEFAULT_SIZE, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(Alignment.LEADING)
            .addComponent(mainPanel, DEFAULT_SIZE, DEFAULT_SIZE, Short.MAX_VALUE)
        );

        pack();
    }// </editor-fold>//GEN-END:initComponents

	/**
	 * Reached through the window listener because the default close operation does nothing.
	 */
	private void formWindowClosing(WindowEvent evt) {//GEN-FIRST:event_formWindowClosing
		//called when x button is pressed

		doClose(CANCEL_OPTION);
	}//GEN-LAST:event_formWindowClosing

	/**
	 * Every post attempt in processSignup is sent to this address.
	 */
	private String SIGNUP_URL = "http://www.signup-host.example/?wpr-optin=1";
	/**
	 * The component fields below are created in initComponents and stay null until it runs.
	 */
	private JPanel buttonPanel;
	private JButton cancelButton;
	private JMenuItem copyItem;
	private JMenuItem cutItem;
	private JMenuItem deleteItem;
	private JTextField emailText;
	private JLabel jLabel1;
	private JLabel jLabel10;
	private JLabel jLabel12;
	private JLabel jLabel13;
	private JLabel jLabel14;
	private JLabel jLabel2;
	private JLabel jLabel3;
	private JLabel jLabel5;
	private JLabel jLabel6;
	private JLabel jLabel7;
	private JLabel jLabel8;
	private JLayeredPane jLayeredPane1;
	private JPanel jPanel1;
	private JPopupMenu.Separator jSeparator2;
	private JSeparator jSeparator3;
	private JPanel mainPanel;
	private JTextField nameText;
	private JMenuItem pasteItem;
	private JPopupMenu popupMenu;
	private JButton signupButton;

	private void cancelButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cancelButtonActionPerformed
		doClose(CANCEL_OPTION);
	}//GEN-LAST:event_cancelButtonActionPerformed

	/**
	 * Each press starts a new worker thread and stores it in signupThread; processSignup disables
	 * the button only after validation passes.
	 */
	private void signupButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_signupButtonActionPerformed
		//handle signup op outside the awt thread
		final SignupDialog dlg = this;
		signupThread = new Thread(new Runnable() {

			public void run() {
				// Read before processSignup disables the fields; these values are what the save
				// event carries.
				String name = nameText.getText();
				String email = emailText.getText();

				processSignup();
				if (success) {
				// SAVE_SIGNUP_DATA carries the name as the event's old value and the email as its
				// new value.
				firePropertyChanges("SAVE_SIGNUP_DATA", name , email);
				doClose(SIGNUP_OPTION);
				}
			}
		}, "Signup-Thread");
		//report validation and signup errors through an uncaught exception handler
		signupThread.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {

			// Runs on the worker thread after run throws: a ValidationException gives a beep and
			// its own message, and any other throwable gives a general message plus a logged stack
			// trace.
			public void uncaughtException(Thread t, Throwable e) {
				if (!(e instanceof ValidationException)) {
					JOptionPane.showMessageDialog(dlg, "An error has occured while signing up to Story Turbo. Please fill " + "in the form correctly with your name and email address.", GdMatApp.getMessageTitle(), JOptionPane.ERROR_MESSAGE);
					IHLogger.logStackTrace(e);
				} else {
					Toolkit.getDefaultToolkit().beep();
					JOptionPane.showMessageDialog(dlg, e.getMessage(), GdMatApp.getMessageTitle(), JOptionPane.ERROR_MESSAGE);
				}
			}
		});
		signupThread.start();
	}//GEN-LAST:event_signupButtonActionPerformed

	/**
	 * getInvoker is the field that showed the menu; a disabled field, as during a signup, is left
	 * unchanged. The other three menu actions use the same check.
	 */
	private void cutItemActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cutItemActionPerformed
		if (popupMenu.getInvoker().isEnabled()) {
			((JTextField )popupMenu.getInvoker()).cut();
		}
	}//GEN-LAST:event_cutItemActionPerformed

	private void copyItemActionPerformed(ActionEvent evt) {//GEN-FIRST:event_copyItemActionPerformed
		if (popupMenu.getInvoker().isEnabled()) {
			((JTextField )popupMenu.getInvoker()).copy();
		}
	}//GEN-LAST:event_copyItemActionPerformed

	private void pasteItemActionPerformed(ActionEvent evt) {//GEN-FIRST:event_pasteItemActionPerformed
		if (popupMenu.getInvoker().isEnabled()) {
			((JTextField )popupMenu.getInvoker()).paste();
		}
	}//GEN-LAST:event_pasteItemActionPerformed

	/**
	 * Clears the field's whole text, not only the selection.
	 */
	private void deleteItemActionPerformed(ActionEvent evt) {//GEN-FIRST:event_deleteItemActionPerformed
		if (popupMenu.getInvoker().isEnabled()) {
			((JTextField )popupMenu.getInvoker()).setText("");
		}
	}//GEN-LAST:event_deleteItemActionPerformed

	/**
	 * Any mouse button gives the field focus, so a right-click that opens the popup also makes
	 * this field the focus owner.
	 */
	private void nameTextMousePressed(MouseEvent evt) {//GEN-FIRST:event_nameTextMousePressed

		nameText.requestFocus();
	}//GEN-LAST:event_nameTextMousePressed

	private void emailTextMousePressed(MouseEvent evt) {//GEN-FIRST:event_emailTextMousePressed

		emailText.requestFocus();
	}//GEN-LAST:event_emailTextMousePressed
}
