/*
 * Holds display preferences (an original size, a scaling size, an image type and a background
 * colour) as mutable values, set and read through paired accessors that do no checks.
 */
package ih.soft.app.gui.pref;

import java.awt.Color;
import java.awt.Dimension;

public class PrefObj 
{
	/**
	 * Null and -1 mark values not yet set; setters store any argument, including null or
	 * negatives.
	 */
	private Dimension original= null;
	private int scalingSize= -1;
	private Color bgColor= null;
	private int type= -1;

	public PrefObj()
	{
		
	}
	public void setOriginalSize(Dimension d)
	{
		// Stores the caller's Dimension reference itself, so later changes to that object show
		// through getOriginalSize.
		this.original= d;
	}
	public Dimension getOriginalSize()
	{
		return this.original;
	}
	public void setScalingSize(int scal)
	{
		this.scalingSize= scal;
	}
	public int getScalingSize()
	{
		return this.scalingSize;
	}
	public void setImageType(int type)
	{
		this.type= type;
	}
	public int getImageType()
	{
		return this.type;
	}
	public void setBackground(Color c)
	{
		this.bgColor= c;
	}
	public Color getBackground()
	{
		return this.bgColor;
	}
}
