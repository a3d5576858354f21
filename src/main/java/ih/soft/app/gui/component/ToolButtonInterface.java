package ih.soft.app.gui.component;

/**
 * Interface for ToolButton.
 * 
 * 
 */
public interface ToolButtonInterface
{
	/**
	 * This method is selection model
	 */
	public boolean isSelected();

	/**
	 * This method is selection model
	 */
	public void setSelected(boolean b);

	/**
	 * Sets the selectGroup.
	 * 
	 * @param selectGroup
	 *            The selectGroup to set
	 */
	public void setSelectGroup(ToolButtonGroup selectGroup);

	/**
	 * This method is button model
	 */
	public boolean isRolledover();

	/**
	 * This method is button model
	 */
	public void setRolledover(boolean b);

	/**
	 * Sets the rollGroup.
	 * 
	 * @param rollGroup
	 *            The rollGroup to set
	 */
	public void setRollingGroup(RolloverGroup rollGroup);

}
