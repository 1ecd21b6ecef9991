/*
 * An integer text field that accepts a value only inside [minValue, maxValue] and keeps the last
 * accepted value in oldValue. Typed text is committed through the overridden setText on Enter, on
 * focus loss or through completeChecking; it is parsed and passed to setValue, which fires
 * onChange only when the accepted value changes. The arrow keys step the value by 1, 10 with Alt
 * or 100 with Shift, and the step is clamped to the bounds.
 */
package gui;

import control.Debug;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

public class IntValueTextField extends ParameterTextField
	{
	/**
	 * Text that is invalid or out of range still shows in the field, but this value stays
	 * unchanged.
	 */
	private int oldValue = 0;
	private int minValue;
	private int maxValue;

	public int getMinValue()
		{
		return minValue;
		}

	public int getMaxValue()
		{
		return maxValue;
		}

	public int getValue()
		{
		return oldValue;
		}

	public boolean setMinValue(int value)
		{
		// A new minimum above the current value is rejected. The result is true whenever the
		// minimum now equals value, which includes the case where it already did.
		if (value <= oldValue && value != minValue)
			{
			minValue = value;
			this.setToolTipText("[" + minValue + ",...," + maxValue + "]");
			}
		return (minValue == value);
		}

	public boolean setMaxValue(int value)
		{
		if (value >= oldValue && value != maxValue)
			{
			maxValue = value;
			this.setToolTipText("[" + minValue + ",...," + maxValue + "]");
			}
		return (maxValue == value);
		}

	public void setValue(int value, boolean fireEvent)
		{
		Debug.traceMethod("IntValueTextField::setValue(" + value + ")");
		// The text is written before the range check, so a rejected number stays visible next to
		// the error message.
		super.setText(Integer.toString(value));
		if (value >= minValue && value <= maxValue)
			{
			if (oldValue != value)
				{
				oldValue = value;
				if (fireEvent)
					{
					this.onChange();
					}
				}
			}
		else
			{
			this.showErrorMessage("The given value is invalid!");
			}
		}

	@Override
	protected void resetOldValue()
		{
		setValue(oldValue, false);
		}

	@Override
	public void setText(String text)
		{
		Debug.traceMethod("IntValueTextField::setText(" + text + ")");
		try
			{
			// Typed text changes fire onChange. Text that does not parse is still displayed, but
			// the value is kept.
			setValue(Integer.parseInt(text), true);
			}
		catch (NumberFormatException exception)
			{
			super.setText(text);
			this.showErrorMessage("The format of the given value is invalid!");
			}
		}

	public IntValueTextField(ChangeListener listener)
		{
		this(Integer.MIN_VALUE, Integer.MAX_VALUE, listener);
		}

	public IntValueTextField(int minValue, int maxValue, ChangeListener listener) throws IllegalArgumentException
		{
		super(listener);
		if ((minValue > maxValue))
			throw new IllegalArgumentException("(minValue  > maxValue)");
		Debug.traceMethod("IntValueTextField::Constructor");
		this.minValue = minValue;
		this.maxValue = maxValue;
		// Halving each bound before adding avoids int overflow. The default bounds give
		// -1073741824+1073741823=-1, and bounds 0 and 10 give 5.
		this.oldValue = minValue / 2 + maxValue / 2;
		// oldValue already equals the parsed text here, so no onChange fires during construction.
		setText(Integer.toString(oldValue));
		setToolTipText("[" + minValue + ",...," + maxValue + "]");

		addActionListener(new ActionListener()
			{
			@Override
			public void actionPerformed(ActionEvent event)
				{
				Debug.traceEvent("IntValueTextField::actionPerformed");
				setText(getText());
				}
			});

		addFocusListener(new FocusListener()
			{
			@Override
			public void focusGained(FocusEvent event)
				{
				Debug.traceEvent("IntValueTextField::focusGained");
				}

			@Override
			public void focusLost(FocusEvent event)
				{
				Debug.traceEvent("IntValueTextField::focusLost");
				setText(getText());
				}
			});

		addKeyListener(new KeyListener()
			{
			/**
			 * calculates and returns the scale factor of a pressed key
			 * (e.g. shift or alt) 
			 * @param event the key event (null safe) 
			 * @return the active scale factor
			 */
			private int getFactor(KeyEvent event)
				{
				// Alt is checked before Shift, so Alt+Shift steps by 10. Any other modifier, such
				// as Ctrl, gives 0 and keyPressed ignores the key.
				if (event!=null)
					{
					if (event.getModifiers() == 0)
						{
						return(1);
						}
					else if (event.isAltDown())
						{
						return(10);
						}
					else if (event.isShiftDown())
						{
						return(100);
						}
					else
						return(0);
					}
				return(0);
				}
			
			@Override
			public void keyPressed(KeyEvent event)
				{
				if (isEditable())
					{
					Debug.traceEvent("IntValueTextField::keyPressed");
					int scalingfactor = getFactor(event); //factor to modify value with
					if (scalingfactor == 0)
						return;
						
					switch (event.getKeyCode())
						{
						case KeyEvent.VK_UP:
							// Commits any typed text first, so the step starts from the value
							// shown.
							setText(getText());
							int up = getMaxValue();
							// With a negative value and a positive maximum, up-oldValue could
							// overflow, so the sum is compared instead. For example, oldValue 95,
							// max 100 and Shift give 100-95=5<100, so the value becomes 100.
							if (oldValue < 0 && up > 0)
								{
								setValue(((oldValue + scalingfactor) <= up) ? (oldValue + scalingfactor) : up, true);
								}
							else
								{
								setValue(((up - oldValue) >= scalingfactor) ? (oldValue + scalingfactor) : up, true);
								}
							break;
						case KeyEvent.VK_DOWN:
							setText(getText());
							int down = getMinValue();
							// This mirrors the up case: with a positive value and a negative
							// minimum, oldValue-down could overflow, so the difference is checked
							// on the sum instead.
							if (oldValue > 0 && down < 0)
								{
								setValue(((oldValue - scalingfactor) >= down) ? (oldValue - scalingfactor) : down, true);
								}
							else
								{
								setValue(((oldValue - down) >= scalingfactor) ? (oldValue - scalingfactor) : down, true);
								}
							break;
						}
					}	
				}

			@Override
			public void keyReleased(KeyEvent event)
				{
				}

			@Override
			public void keyTyped(KeyEvent event)
				{
				}
			});
		}
	/**
	 * Applies the current text if the field has the focus.
	 */
	@Override
	protected void completeChecking()
		{		
		// Text is committed only when the field has focus.
		if (this.hasFocus())
			{
			setText(getText());
			}
		}
	}
