package ih.soft.app.gui.component;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Group of Tool button.
 * 
 * 
 */

public class ToolButtonGroup
{
	/**
	 * Vector of button.
	 */
	protected Vector<ToolButtonInterface> buttons = new Vector<ToolButtonInterface>();
	/**
	 * Tool button interface.
	 */
	private ToolButtonInterface selection = null;
	/**
	 * Boolean to store whether selection is enabled or not.
	 */
	private boolean selectEnable = true;

	/**
	 * Constructor.
	 */
	public ToolButtonGroup()
	{

	}

	/**
	 * This method adds a button to this button group.
	 * 
	 * @param b
	 */
	public void add(ToolButtonInterface b)
	{
		if (b == null)
		{
			return;
		}
		// Duplicates are not checked; adding the same button twice lists it twice.
		buttons.addElement(b);
		if (b.isSelected())
		{
			// The first already-selected button becomes the selection; any later selected one is
			// cleared, so at most one stays selected.
			if (selection == null)
			{
				selection = b;
			}
			else
			{
				// The group is attached only after this call, so the deselect does not call back
				// into this group.
				b.setSelected(false);
			}
		}
		b.setSelectGroup(this);
	}

	/**
	 * This method removes a button from this button group.
	 * 
	 * @param b
	 */
	public void remove(ToolButtonInterface b)
	{
		if (b == null)
		{
			return;
		}
		// Removing a button leaves its own selected state as it is.
		buttons.removeElement(b);
		if (b == selection)
		{
			selection = null;
		}
		b.setSelectGroup(null);
	}

	/**
	 * This method removes the selection from the buttons.
	 */
	public void clearSelection()
	{
		if (selection != null)
		{
			ToolButtonInterface oldSelection = selection;
			// The field is cleared before the callback, so the button's call back into setSelected
			// no longer matches the selection.
			selection = null;
			oldSelection.setSelected(false);
		}
	}

	/**
	 * This method gets the buttons from this button group.
	 * 
	 * @return
	 */
	public Enumeration<ToolButtonInterface> getElements()
	{
		return buttons.elements();
	}

	/**
	 * This method returns the selected button.
	 * 
	 * @return
	 */
	public ToolButtonInterface getSelected()
	{
		return selection;
	}

	/**
	 * This method set whether this button is selected or not.
	 * 
	 * @param button
	 * @param b
	 */
	public void setSelected(ToolButtonInterface button, boolean b)
	{
		if (selectEnable && b)
		{
			// Set current button as selection.
			if (button != selection && button != null)
			{
				ToolButtonInterface oldSelection = selection;
				// The new selection is stored first, so the old button's callback with false does
				// not clear it.
				selection = button;
				// Remove selection from other buttons.
				if (oldSelection != null)
				{
					oldSelection.setSelected(false);
				}
			}
		}
		else if (!b && button == selection)
		{
			// Remove selection for this button.
			selection = null;
		}
		// The call always reaches the button, even when selection is turned off; ToolButton
		// ignores a call that does not change its state.
		button.setSelected(b);
	}

	/**
	 * This method set whether selection is enabled or not for this button
	 * group.
	 * 
	 * @param b
	 */
	public void setEnabled(boolean b)
	{
		selectEnable = b;
	}

	/**
	 * This method returns whether selection is enabled or not for this button
	 * group.
	 * 
	 * @return
	 */
	public boolean isEnabled()
	{
		return selectEnable;
	}

	/**
	 * This method returns whether the given button is selected or not.
	 * 
	 * @param b
	 * @return
	 */
	public boolean isSelected(ToolButtonInterface b)
	{
		// With nothing selected, a null argument gives true.
		return b == selection;
	}

	/**
	 * This method returns the number of buttons in this button group
	 * 
	 * @return
	 */
	public int getButtonsCount()
	{
		if (buttons == null)
		{
			return 0;
		}
		else
		{
			return buttons.size();
		}
	}

}
