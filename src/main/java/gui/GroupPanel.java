/*
 * Holds ParameterSetPanels as tabs and shows a placeholder text until the first tab is added. A
 * tab change listener calls onHide on the previously current panel and onOpen on the newly
 * selected one, but only while enableChange is set. onOpen clears that gate while it resets the
 * selection to the first tab, so that panel's onOpen runs once through the explicit call rather
 * than through the listener.
 */
package gui;

import control.Debug;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextPane;
import javax.swing.event.ChangeEvent;

public class GroupPanel extends JPanel {

	private JTabbedPane myTabbedPane = null;
	private ParameterSetPanel currentParameterSetPanel = null;
	/**
	 * Gates the tab change listener; it is false until unlockChangeListener or the end of onOpen
	 * sets it.
	 */
	private boolean enableChange = false;
	private JPanel backgroundPanel = null;

	public GroupPanel() {

		myTabbedPane = new JTabbedPane();

		this.setLayout(new BorderLayout());
		backgroundPanel = new JPanel();
		backgroundPanel.setBorder(BorderFactory.createTitledBorder("Information"));
		JTextPane tempTxt = new JTextPane();
		tempTxt.setEditable(false);
		tempTxt.setFocusable(false);
		tempTxt.setSelectedTextColor(Color.BLACK);
		tempTxt.setSelectionColor(new Color(238, 237, 229));
		tempTxt.setBackground(new Color(238, 237, 229));
		tempTxt.setText("\n\n\n\n No Features available.");
		backgroundPanel.add(tempTxt);
		add(backgroundPanel);

		// Every selected tab is cast to ParameterSetPanel, so addTab is the only way tabs should
		// be added.
		myTabbedPane.addChangeListener(new javax.swing.event.ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {

				Debug.traceMethod("GroupPanel::stateChanged()");

				if (enableChange) {
					Debug.traceMethod("GroupPanel::stateChanged() enableChange");

					if(currentParameterSetPanel != null) {
						currentParameterSetPanel.onHide();
					}

					Component comp = myTabbedPane.getSelectedComponent();

					if (comp != null) {
						currentParameterSetPanel = (ParameterSetPanel) comp;
						((ParameterSetPanel) comp).onOpen();
					}
				}
			}
		});
	}

	public void addTab(ParameterSetPanel pSP) {
		// The first tab swaps the placeholder for the tabbed pane and becomes current without an
		// onOpen call.
		if (myTabbedPane.getTabCount() == 0) {
			currentParameterSetPanel = pSP;
			remove(backgroundPanel);
			add(myTabbedPane, BorderLayout.CENTER);
		}
		myTabbedPane.add(pSP, pSP.getHeadLine());
		pSP.setGroup(this);
	}

	// Loads previous tab
	public void stepBack() {

		Debug.traceMethod("GroupPanel::stepBack");

		int currentIndex = myTabbedPane.getSelectedIndex();

		// getSelectedIndex returns -1 with no tabs; index 0 stays put, so there is no wrap-around.
		if (currentIndex >= 1) {
			myTabbedPane.setSelectedIndex(currentIndex - 1);
		}
	}

	// Loads next tab
	public void stepNext() {

		Debug.traceMethod("GroupPanel::stepNext");

		int currentIndex = myTabbedPane.getSelectedIndex();
		int listSize = myTabbedPane.getTabCount();

		// A next tab exists when currentIndex + 2 <= tab count; with 3 tabs, index 1 moves to 2,
		// and index 2 stays because 4 > 3.
		if (currentIndex >= 0 && ((currentIndex+2) <= listSize)) {
			myTabbedPane.setSelectedIndex(currentIndex + 1);
		}
	}

	public void unlockChangeListener() {
		enableChange = true;
	}

	public void onOpen() {

		Debug.traceMethod("GroupPanel::onOpen()");

		// Keeps setSelectedIndex(0) from firing onHide/onOpen through the listener; the previously
		// current panel is not hidden here.
		enableChange = false;

		if (myTabbedPane.getTabCount() > 0) {
			myTabbedPane.setSelectedIndex(0);						// reset to first tab
			currentParameterSetPanel = (ParameterSetPanel)myTabbedPane.getComponentAt(0);
			currentParameterSetPanel.onOpen();
		}

		enableChange = true;
	}

	public void onHide() {

		Debug.traceMethod("GroupPanel::onHide()");

		if(currentParameterSetPanel != null) {
			currentParameterSetPanel.onHide();
		}
	}
}
