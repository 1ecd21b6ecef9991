package gui;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A panel with a label and a component, to show parameters
 *
 */
@SuppressWarnings("serial")
public class ParameterPanel extends JPanel
{
	/**
	 * The label is created for every panel, even when no name is passed, so setParamName and
	 * getParamName always have a label to work on.
	 */
	private final JLabel nameLabel = new JLabel("");
	
	/**
	 * Constructor for a panel with text label and component
	 *
	 * @param name parameter name
	 * @param inputComponent Input component for the parameter
	 * @param inputComponentSize preferred size of inputComponent (null => default)
	 * @param unit Unit whith the parameter: e.g. "Hz". Set to null, if no unit is required.
	 */
	public ParameterPanel(String 		 name,
						JComponent inputComponent,
						Dimension  inputComponentSize,
						String unit)
	{
		/* Label */
		if(null != name)
		{
			this.nameLabel.setText(name);
			// Fixed at 65 x 20 and right-aligned, so the name ends next to the input component.
			this.nameLabel.setPreferredSize(new Dimension(65,20));
			this.nameLabel.setHorizontalAlignment(JLabel.RIGHT);
			
			this.add(this.nameLabel, BorderLayout.WEST);
		}
		
		/* Input component */
		if(null != inputComponent)
		{
			if(null != inputComponentSize)
			{
				// With a null size, the component keeps its own preferred size.
				inputComponent.setPreferredSize(inputComponentSize);
			}
			
			this.add(inputComponent, BorderLayout.CENTER);
		}
		
		/* Unit */
		if(null != unit)
		{
			JLabel unitLabel = new JLabel(unit);
			// The unit label gets a fixed 25 x 20 size whatever the unit text is.
			unitLabel.setPreferredSize(new Dimension(25,20));
			unitLabel.setHorizontalAlignment(JLabel.LEFT);
			
			this.add(unitLabel, BorderLayout.EAST);
		}
	}
	
	/**
	 * Constructor for a panel with text label and component
	 *
	 * @param name parameter name
	 * @param inputComponent Input component for the parameter
	 * @param inputComponentSize preferred size of inputComponent (null => default)
	 * @param labelSize The size of the label (if different to the default size)
	 * @param unit Unit whith the parameter: e.g. "Hz". Set to null, if no unit is required.
	 */
	public ParameterPanel(String 	  name,
						JComponent  inputComponent,
						Dimension	inputComponentSize,
						Dimension	labelSize,
						String 		unit)
	{
		/* Label */
		if(null != name)
		{
			this.nameLabel.setText(name);
			// labelSize is passed on as given, and unlike the other constructor the name is
			// left-aligned.
			this.nameLabel.setPreferredSize(labelSize);
			this.nameLabel.setHorizontalAlignment(JLabel.LEFT);
			
			this.add(this.nameLabel, BorderLayout.WEST);
		}
		
		/* Input component */
		if(null != inputComponent)
		{
			if(null != inputComponentSize)
			{
				inputComponent.setPreferredSize(inputComponentSize);
			}
			
			this.add(inputComponent, BorderLayout.CENTER);
		}
		
		/* Unit */
		if(null != unit)
		{
			JLabel unitLabel = new JLabel(unit);
			unitLabel.setPreferredSize(new Dimension(25,20));
			unitLabel.setHorizontalAlignment(JLabel.LEFT);
			
			this.add(unitLabel, BorderLayout.EAST);
		}
	}
	
	/**
	 * @param name the new parameter name
	 */
	public void setParamName(String name)
	{
		// If the constructor got a null name, the label was never added, so the new text is stored
		// but not shown.
		this.nameLabel.setText(name);
		return;
	}
	
	/**
	 * @return the name of the parameter
	 */
	public String getParamName()
	{
		return this.nameLabel.getText();
	}
}
