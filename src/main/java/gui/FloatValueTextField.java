package gui;

import control.Debug;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

public class FloatValueTextField extends ParameterTextField
	{
	private float oldValue = 0.0f;
	private float minValue;
	private float maxValue;

	public float getValue()
		{
		return oldValue;
		}

	public boolean setMinValue(float value)
		{
		// A new minimum is taken only if it does not exceed the current value. The result is true
		// whenever minValue ends up equal to the argument, including when it already was.
		if (value <= oldValue && value != minValue)
			{
			minValue = value;
			this.setToolTipText("[" + minValue + ",...," + maxValue + "]");
			}
		return (minValue == value);
		}

	public boolean setMaxValue(float value)
		{
		// Same rule as setMinValue: the maximum may not drop below the current value.
		if (value >= oldValue && value != maxValue)
			{
			maxValue = value;
			this.setToolTipText("[" + minValue + ",...," + maxValue + "]");
			}
		return (maxValue == value);
		}

	public void setValue(float value, boolean fireEvent)
		{
		Debug.traceMethod("FloatValueTextField::setValue(" + value + ")");
		// The text is shown even when out of range. oldValue keeps the last valid value, and that
		// is what getValue returns.
		super.setText(Float.toString(value));
		if (value >= minValue && value <= maxValue)
			{
			// The listener fires only on a real change, and only if fireEvent is set.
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
		// Puts the last valid value back into the text without notifying the listener.
		setValue(oldValue, false);
		}

	@Override
	public void setText(String text)
		{
		Debug.traceMethod("FloatValueTextField::setText(" + text + ")");
		try
			{
			setValue(Float.parseFloat(text), true);
			}
		catch (NumberFormatException exception)
			{
			// Text that cannot be parsed stays visible, and the value is left unchanged.
			super.setText(text);
			this.showErrorMessage("The format of the given value is invalid!");
			}
		}

	public FloatValueTextField(float minValue, float maxValue, ChangeListener listener) throws IllegalArgumentException
		{
		super(listener);
		if ((minValue > maxValue))
			throw new IllegalArgumentException("(minValue  > maxValue)");
		Debug.traceMethod("FloatValueTextField::Constructor");
		this.minValue = minValue;
		this.maxValue = maxValue;
		// Halving before adding keeps min+max from overflowing to infinity for large floats.
		// Example: 0 and 10 give 5.0.
		this.oldValue = minValue / 2 + maxValue / 2;
		// This sets the text through setText(). The value equals oldValue already, so no onChange
		// fires.
		setText(Float.toString(oldValue));
		setToolTipText("[" + minValue + ",...," + maxValue + "]");

		addActionListener(new ActionListener()
			{
			@Override
			public void actionPerformed(ActionEvent event)
				{
				Debug.traceEvent("FloatValueTextField::actionPerformed");
				// Enter and focus loss both parse the text again and apply it.
				setText(getText());
				}
			});

		addFocusListener(new FocusListener()
			{
			@Override
			public void focusGained(FocusEvent event)
				{
				Debug.traceEvent("FloatValueTextField::focusGained");
				}

			@Override
			public void focusLost(FocusEvent event)
				{
				Debug.traceEvent("FloatValueTextField::focusLost");
				setText(getText());
				}
			});
		}
	/**
	 * Applies the current text if the field has the focus.
	 */
	@Override
	protected void completeChecking()
		{		
		if (this.hasFocus())
			{
			setText(getText());
			}
		}
	}
