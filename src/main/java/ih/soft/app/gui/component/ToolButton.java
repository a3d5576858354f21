package ih.soft.app.gui.component;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.LinearGradientPaint;
import java.awt.RenderingHints;
import java.awt.event.MouseMotionAdapter;
import java.awt.geom.Point2D;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.SwingConstants;

/**
 * Button used in the toolbars.
 * 
 * 
 */

public class ToolButton extends JButton implements ToolButtonInterface
{
	/**
	 * Image used in the button.
	 */
	protected Image buttonImage = null;
	/**
	 * Colour of the border when button is rolled over.
	 */
	protected Color borderColor = null;
	/**
	 * Background colour.
	 */
	protected Color backgroundColor = null;
	/**
	 * Colour of the border when button is pressed.
	 */
	protected Color pressedBorderColor = null;
	/**
	 * Rolling group.
	 */
	private RolloverGroup rollGroup = null;
	/**
	 * Selection group.
	 */
	private ToolButtonGroup selectGroup = null;
	/**
	 * Boolean to show whether this button is rolled over or not.
	 */
	protected boolean isRolledover = false;
	/**
	 * Boolean to show whether this button is pressed or not.
	 */
	protected boolean isPressed = false;
	/**
	 * Boolean to show whether this button is selected or not.
	 */
	protected boolean isSelected = false;
	/**
	 * Boolean to show whether this button is a toggle button or not.
	 */
	protected boolean toggleButton = false;
	/**
	 * Colour of the button base.
	 */
	protected Color highLight1 = null;
	/**
	 * Colour of the button base.
	 */
	protected Color highLight2 = null;
	/**
	 * Zoom factor.
	 */
	private float zoomFactor = 1.0f;
	/**
	 * Original width of the button.
	 */
	private int originalWidth = -1;
	/**
	 * Original height of the button.
	 */
	private int originalHeight = -1;
	/**
	 * Original font size of the button.
	 */
	private int fontSize = -1;
	/**
	 * Default width
	 */
	public static final int DEFAULT_WIDTH = 26;
	/**
	 * Default height
	 */
	public static final int DEFAULT_HEIGHT = 26;

	/**
	 * Constructor.
	 */
	public ToolButton(Image img, boolean toggle)
	{
		// The colours are fixed here, and the 26 by 26 drawing size and the 11 point font are the
		// unscaled base values that setZoomFactor multiplies.
		buttonImage = img;
		toggleButton = toggle;
		borderColor = new Color(153, 153, 153);
		backgroundColor = new Color(90, 90, 90);
		pressedBorderColor = new Color(180, 180, 180);
		originalWidth = DEFAULT_WIDTH;
		originalHeight = DEFAULT_HEIGHT;
		fontSize = 11;
		initComponents();
	}

	/**
	 * This method paints the button according to its current state.
	 * 
	 * @see javax.swing.JComponent#paintComponent(java.awt.Graphics)
	 */
	@Override
	public void paintComponent(Graphics g)
	{
		if (g == null)
		{
			return;
		}
		// Swing passes a Graphics2D to paintComponent, and the rendering hints and scaling below
		// depend on it.
		Graphics2D g2 = (Graphics2D) g;
		g2.setRenderingHint(RenderingHints.KEY_ALPHA_INTERPOLATION, RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY);
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_QUALITY);
		g2.setRenderingHint(RenderingHints.KEY_DITHERING, RenderingHints.VALUE_DITHER_ENABLE);
		g2.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
		g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
		g2.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
		g2.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_NORMALIZE);
		g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

		// Scale the graphic according to the zoom factor
		g2.scale(zoomFactor, zoomFactor);

		// Drawing uses the unscaled size, not getWidth() or getHeight(); the scale above stretches
		// it, so 26 at zoom 2.0 covers 52 pixels.
		int w = originalWidth;
		int h = originalHeight;
		// Change the border colour
		if (isEnabled())
		{
			// Selection wins over rollover and press, so a selected button always draws the
			// pressed look with the selected icon.
			if (!isSelected)
			{
				if (isRolledover)
				{
					if (!isPressed)
					{
						g2.setColor(borderColor);
						// The outline is drawn to w - 1 and h - 1 so that the one-pixel stroke
						// stays inside the component.
						g2.drawRoundRect(0, 0, w - 1, h - 1, 5, 5);
						Point2D start = new Point2D.Float(0, 0);
						// LinearGradientPaint rejects equal start and end points, so a zero or
						// negative height falls back to an end at y 1.
						Point2D end = new Point2D.Float(0, (h > 0) ? h : 1);
						float[] dist = { 0.0f, 1.0f };
						// Rollover shades from grey at the top to black at the bottom; the pressed
						// and selected states use the reverse order.
						Color[] colors = { new Color(110, 110, 110), new Color(0, 0, 0) };
						LinearGradientPaint paint = new LinearGradientPaint(start, end, dist, colors);
						g2.setPaint(paint);
						g2.fillRoundRect(1, 1, w - 2, h - 2, 5, 5);
						if (highLight2 != null)
						{
							if (!isRolledover && !isPressed && !isSelected)
							{
								g2.setColor(new Color(0, 0, 0, 60));
							}
							else
							{
								g2.setColor(new Color(255, 255, 255, 77));
							}
							// The highLight2 swatch has a fixed size and place in unscaled
							// coordinates, whatever w and h are.
							g2.drawRect(3, 2, 12, 11);
							g2.setColor(new Color(highLight2.getRed(), highLight2.getGreen(), highLight2.getBlue(), 220));
							g2.fillRect(4, 3, 11, 10);
						}

						if (getRolloverIcon() != null)
						{
							// Icons are cast to ImageIcon, so any other Icon type set on this
							// button throws ClassCastException here.
							ImageIcon icon = (ImageIcon) getRolloverIcon();
							int imgWidth = icon.getIconWidth();
							int imgHeight = icon.getIconHeight();
							// Calculate the centre
							int x = (w - imgWidth) / 2;
							int y = (h - imgHeight) / 2;
							g2.drawImage(icon.getImage(), x, y, imgWidth, imgHeight, null);
						}
					}
					else
					{
						g2.setColor(pressedBorderColor);
						g2.drawRoundRect(0, 0, w - 1, h - 1, 5, 5);
						Point2D start = new Point2D.Float(0, 0);
						Point2D end = new Point2D.Float(0, (h > 0) ? h : 1);
						float[] dist = { 0.0f, 1.0f };
						Color[] colors = { new Color(0, 0, 0), new Color(110, 110, 110) };
						LinearGradientPaint paint = new LinearGradientPaint(start, end, dist, colors);
						g2.setPaint(paint);
						g2.fillRoundRect(1, 1, w - 2, h - 2, 5, 5);
						if (highLight2 != null)
						{
							if (!isRolledover && !isPressed && !isSelected)
							{
								g2.setColor(new Color(0, 0, 0, 60));
							}
							else
							{
								g2.setColor(new Color(255, 255, 255, 77));
							}
							g2.drawRect(3, 2, 12, 11);
							g2.setColor(new Color(highLight2.getRed(), highLight2.getGreen(), highLight2.getBlue(), 220));
							g2.fillRect(4, 3, 11, 10);
						}
						if (getRolloverSelectedIcon() != null)
						{
							ImageIcon icon = (ImageIcon) getRolloverSelectedIcon();
							int imgWidth = icon.getIconWidth();
							int imgHeight = icon.getIconHeight();
							// Calculate the centre
							int x = (w - imgWidth) / 2;
							int y = (h - imgHeight) / 2;
							g2.drawImage(icon.getImage(), x, y, imgWidth, imgHeight, null);
						}
					}
				}
				else
				{
					if (highLight2 != null)
					{
						if (!isRolledover && !isPressed && !isSelected)
						{
							g2.setColor(new Color(0, 0, 0, 60));
						}
						else
						{
							g2.setColor(new Color(255, 255, 255, 77));
						}
						g2.drawRect(3, 2, 12, 11);
						// Glass
						g2.setColor(new Color(highLight2.getRed(), highLight2.getGreen(), highLight2.getBlue(), 220));
						g2.fillRect(4, 3, 11, 10);
					}
					if (getIcon() != null)
					{
						ImageIcon icon = (ImageIcon) getIcon();
						int imgWidth = icon.getIconWidth();
						int imgHeight = icon.getIconHeight();
						// Calculate the centre
						int x = (w - imgWidth) / 2;
						int y = (h - imgHeight) / 2;
						g2.drawImage(icon.getImage(), x, y, imgWidth, imgHeight, null);
					}
				}
			}
			else
			{
				g2.setColor(pressedBorderColor);
				g2.drawRoundRect(0, 0, w - 1, h - 1, 5, 5);
				Point2D start = new Point2D.Float(0, 0);
				Point2D end = new Point2D.Float(0, (h > 0) ? h : 1);
				float[] dist = { 0.0f, 1.0f };
				Color[] colors = { new Color(0, 0, 0), new Color(110, 110, 110) };
				LinearGradientPaint paint = new LinearGradientPaint(start, end, dist, colors);
				g2.setPaint(paint);
				g2.fillRoundRect(1, 1, w - 2, h - 2, 5, 5);
				if (highLight2 != null)
				{
					if (!isRolledover && !isPressed && !isSelected)
					{
						g2.setColor(new Color(0, 0, 0, 60));
					}
					else
					{
						g2.setColor(new Color(255, 255, 255, 77));
					}
					g2.drawRect(3, 2, 12, 11);
					// Glass
					g2.setColor(new Color(highLight2.getRed(), highLight2.getGreen(), highLight2.getBlue(), 220));
					g2.fillRect(4, 3, 11, 10);
				}
				if (getSelectedIcon() != null)
				{
					ImageIcon icon = (ImageIcon) getSelectedIcon();
					int imgWidth = icon.getIconWidth();
					int imgHeight = icon.getIconHeight();
					// Calculate the centre
					int x = (w - imgWidth) / 2;
					int y = (h - imgHeight) / 2;
					g2.drawImage(icon.getImage(), x, y, imgWidth, imgHeight, null);
				}
			}
		}
		else
		{
			// A disabled button draws only its disabled icon, with no border, gradient or
			// highLight2 swatch.
			if (getDisabledIcon() != null)
			{
				ImageIcon icon = (ImageIcon) getDisabledIcon();
				int imgWidth = icon.getIconWidth();
				int imgHeight = icon.getIconHeight();
				// Calculate the centre
				int x = (w - imgWidth) / 2;
				int y = (h - imgHeight) / 2;
				g2.drawImage(icon.getImage(), x, y, imgWidth, imgHeight, null);
			}
		}
		// The highLight1 bar is painted last, so it sits on top in every state, disabled included,
		// at a fixed place near the bottom.
		if (highLight1 != null)
		{
			if (!isRolledover && !isPressed && !isSelected)
			{
				g2.setColor(new Color(0, 0, 0, 60));
			}
			else
			{
				g2.setColor(new Color(255, 255, 255, 77));
			}
			g2.drawRect(7, 18, 12, 3);
			// Glass
			g2.setColor(highLight1);
			g2.fillRect(8, 19, 11, 2);
		}
	}

	/**
	 * This method sets rolling group for this button.
	 * 
	 * @param group
	 */
	public void setRollingGroup(RolloverGroup group)
	{
		rollGroup = group;
	}

	/**
	 * This method sets this button to be rolledover or not.
	 * 
	 * @param b
	 */
	public void setRolledover(boolean b)
	{
		// Repaint only on a real change, because mouse movement calls this again and again.
		if (isRolledover != b)
		{
			isRolledover = b;
			repaint();
		}
	}

	/**
	 * This method returns whether this button is rolledover or not.
	 * 
	 * @return
	 */
	public boolean isRolledover()
	{
		return isRolledover;
	}

	/**
	 * This method is set whether this button is selected or not.
	 * 
	 * @param b
	 */
	@Override
	public void setSelected(boolean b)
	{
		// The equality guard ends the mutual calls: the group calls back setSelected with the same
		// value, which then returns at once.
		if (isSelected != b)
		{
			isSelected = b;
			// The superclass call keeps the ButtonModel in step with the local flag that
			// paintComponent reads.
			super.setSelected(b);
			repaint();
			if (selectGroup != null)
			{
				// The group deselects the button that was selected before.
				selectGroup.setSelected(this, b);
			}
		}
	}

	/**
	 * This method returns whether this term is selected or not
	 * 
	 * @return
	 */
	@Override
	public boolean isSelected()
	{
		return isSelected;
	}

	/**
	 * This method is used to set selection group for this button.
	 * 
	 * @param group
	 */
	public void setSelectGroup(ToolButtonGroup group)
	{
		selectGroup = group;
	}

	/**
	 * This method is used to set the first base shape colour of this button.
	 */
	public void setHighlight1(Color c)
	{
		highLight1 = c;
	}

	/**
	 * This method is used to set the second base shape colour of this button.
	 * 
	 * @param c
	 */
	public void setHighlight2(Color c)
	{
		highLight2 = c;
	}

	/**
	 * This method is used to get the first base shape colour of this button.
	 * 
	 * @return
	 */
	public Color getHighlight1()
	{
		return highLight1;
	}

	/**
	 * This method is used to get the second base shape colour of this button.
	 * 
	 * @return
	 */
	public Color getHighlight2()
	{
		return highLight2;
	}

	/**
	 * This method sets the width for this button.
	 * 
	 * @param w
	 */
	public void setOriginalWidth(int w)
	{
		originalWidth = w;
	}

	/**
	 * This method sets the height for this button.
	 * 
	 * @param h
	 */
	public void setOriginalHeight(int h)
	{
		originalHeight = h;
	}

	/**
	 * This method sets the size of this button.
	 * 
	 * @param d
	 */
	public void setOriginalSize(Dimension d)
	{
		// Minimum, preferred and maximum are all set so layouts keep the button at this size;
		// setZoomFactor later changes only the preferred size.
		setOriginalWidth(d.width);
		setOriginalHeight(d.height);
		setMinimumSize(d);
		setPreferredSize(d);
		setMaximumSize(d);
	}

	/**
	 * This method sets the zoom factor for this button.
	 * 
	 * @param zoom
	 */
	public void setZoomFactor(float zoom)
	{
		zoomFactor = zoom;
		// The cast cuts off the fraction, e.g. 26 at zoom 1.25 gives 32, not 32.5.
		setPreferredSize(new Dimension((int) (originalWidth * zoomFactor), (int) (originalHeight * zoomFactor)));
		Font f = getFont();
		// The font scales from the base size of 11, e.g. zoom 0.05 gives 0, which is raised to 1.
		int size = (int) (fontSize * zoomFactor);
		if (size == 0)
		{
			size = 1;
		}
		setFont(new Font(f.getName(), f.getStyle(), size));
		// Validate so the layout picks up the new preferred size and font.
		validate();
	}

	/**
	 * This method initialise the components
	 */
	private void initComponents()
	{
		// Border and content fill are turned off because paintComponent draws the whole button
		// itself.
		setBorder(null);
		setBorderPainted(false);
		setContentAreaFilled(false);
		setCursor(new java.awt.Cursor(java.awt.Cursor.HAND_CURSOR));
		setFocusable(false);
		setHorizontalTextPosition(SwingConstants.CENTER);
		setIconTextGap(0);
		setMargin(new java.awt.Insets(2, 2, 2, 2));
		setName("Form");
		addMouseListener(new java.awt.event.MouseAdapter()
		{
			@Override
			public void mouseEntered(java.awt.event.MouseEvent evt)
			{
				formMouseEntered(evt);
			}

			@Override
			public void mouseExited(java.awt.event.MouseEvent evt)
			{
				formMouseExited(evt);
			}

			@Override
			public void mousePressed(java.awt.event.MouseEvent evt)
			{
				formMousePressed(evt);
			}

			@Override
			public void mouseReleased(java.awt.event.MouseEvent evt)
			{
				formMouseReleased(evt);
			}
		});
		addMouseMotionListener(new MouseMotionAdapter()
		{
			/**
			 * This method defines the tasks when mouse is moving around the
			 * button.
			 * 
			 * @see java.awt.event.MouseMotionListener#mouseMoved(java.awt.event.MouseEvent)
			 */
			@Override
			public void mouseMoved(java.awt.event.MouseEvent evt)
			{
				formMouseMoved(evt);
			}
		});
	}

	/**
	 * This method defines the tasks when mouse entered the area of the button.
	 */
	private void formMouseEntered(java.awt.event.MouseEvent evt)
	{
		// Rollover starts only while enabled, but exit always clears it, so a button disabled
		// while under the pointer does not stay highlighted.
		if (rollGroup != null && isEnabled())
		{
			rollGroup.setRolledover(this, true);
		}
	}

	/**
	 * This method defines the tasks when mouse exited the area of the button.
	 */
	private void formMouseExited(java.awt.event.MouseEvent evt)
	{
		if (rollGroup != null)
		{
			rollGroup.setRolledover(this, false);
		}
	}

	/**
	 * This method defines the tasks when the mouse pressed on the button.
	 */
	private void formMousePressed(java.awt.event.MouseEvent evt)
	{
		if (isEnabled())
		{
			// Selection changes on press, not on release; only toggle buttons in a group do this,
			// asking for the opposite of the current state.
			isPressed = true;
			if (rollGroup != null)
			{
				rollGroup.setEnabled(false);
			}
			if (selectGroup != null && toggleButton)
			{
				selectGroup.setSelected(this, !isSelected);
			}
		}
	}

	/**
	 * This method defines the tasks when the mouse released from the button.
	 */
	private void formMouseReleased(java.awt.event.MouseEvent evt)
	{
		isPressed = false;
		if (rollGroup != null)
		{
			// Release turns the rollover group back on after a press turned it off; a press while
			// disabled left it on.
			rollGroup.setEnabled(true);
		}
	}

	/**
	 * This method defines the tasks when the mouse is moving around the area of
	 * the button.
	 */
	private void formMouseMoved(java.awt.event.MouseEvent evt)
	{
		// Set the rollover when mouse is moving on the button
		if (rollGroup != null && isEnabled())
		{
			// Every move repeats the enter logic, so rollover is set again if it was cleared while
			// the pointer stayed over the button.
			rollGroup.setRolledover(this, true);
		}
	}

}
