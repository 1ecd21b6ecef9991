/*
 * Shows a read-only report of licence state in a vertical split pane, with a fixed-size table at
 * the top and the licence texts at the bottom. onOpen fills both views from ControlModule through
 * getLicenseData, and onHide empties the text area. The table is built once in initGUI; each
 * opening overwrites its cells in place. Licence texts are appended, so the text area only avoids
 * repeating them because onHide clears it between openings.
 */
package gui;

import control.ControlModule;
import control.Debug;

import de.javasoft.plaf.synthetica.SyntheticaStandardLookAndFeel;

import enumerations.LicensesAvailable;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.util.EnumSet;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;

@SuppressWarnings("serial")
public class LicencesViewPanelSM extends ParameterSetPanel {

  /**
   * Table that is created once in initGUI and refilled by getLicenseData on every opening.
   */
  private JTable stateTable = null;

  private DefaultTableModel tableModel = null;

  private JPanel helpPanel = null;

  /**
   * Receives the licence texts by appending. It is emptied only in onHide.
   */
  private JTextArea licenseText = new JTextArea();
  
  public LicencesViewPanelSM(String headLine) {
    super(headLine);
    initGUI();
  }

  private void initGUI() {
    mainDataPanel.setLayout(new BorderLayout());

    helpPanel = new JPanel(new BorderLayout());   

    // The 12 rows are fixed. Entries start at row 3 and step by 2, so rows 3, 5, 7, 9 and 11 leave
    // room for five licence kinds. Only columns 0 and 1 are written.
    tableModel = new DefaultTableModel(12, 4);
         
    
    stateTable = new JTable(tableModel) {

      // The font is set for every cell, not only the header cell. Table renderers reuse one
      // component across cells, so a bold font set for one cell would otherwise carry over to
      // later cells.
      public Component prepareRenderer(TableCellRenderer renderer, int row,
              int column) {
        Component c = super.prepareRenderer(renderer, row, column);

        // use bold font for certain cells
        if ((row == 1) && (column == 0 )) {
          c.setFont(new Font(SyntheticaStandardLookAndFeel.getFont()
                  .getFontName(), Font.BOLD, SyntheticaStandardLookAndFeel
                  .getFontSize()));
        } else {
          c.setFont(SyntheticaStandardLookAndFeel.getFont());
        }

        return c;
      }

      @Override
      public boolean isCellEditable(int rowIndex, int colIndex) {
        return false; // Disallow the editing of any cell
      }

    };
    
    

    stateTable.setColumnSelectionAllowed(false);
    stateTable.setRowSelectionAllowed(false);
    stateTable.setCellSelectionEnabled(false);
    stateTable.setShowGrid(false);
    stateTable.setFocusable(false);
    stateTable.setRowHeight(24);
    stateTable.setBackground(new Color(238, 237, 229));

    helpPanel.add(stateTable,BorderLayout.CENTER);
    // The split pane puts the status table on top and the licence text below. Each part gets its
    // own scroll pane.
    JSplitPane splitPanel = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
        
    licenseText.setAutoscrolls(true);
    licenseText.setEditable(false);
    
    splitPanel.add(new JScrollPane(helpPanel));
    splitPanel.add(new JScrollPane(licenseText));
    mainDataPanel.add(splitPanel, BorderLayout.CENTER);
    
  }

  public static final String LIC_STATE_VALID = "Valid license found";

  public static final String LIC_STATE_NOTEXIST = "License not found";

  /**
   * Writes the header into row 1, column 0, the cell that prepareRenderer draws in bold. It then
   * lists every LicensesAvailable value with either LIC_STATE_VALID or LIC_STATE_NOTEXIST,
   * depending on whether ControlModule reports that licence.
   */
  private void getLicenseData() {

    stateTable.setValueAt("License File Information", 1, 0);
    EnumSet<LicensesAvailable> licAvailSet = ControlModule
            .getLicensesAvailable();
    // Each licence takes every second row, leaving a blank row between entries. For example, the
    // third enum value lands at row 3 + 2·2 = 7.
    int row = 3;
    for (LicensesAvailable la : LicensesAvailable.values()) {
      if (licAvailSet.contains(la)) {
        stateTable.setValueAt(la.getHumanReadable(), row, 0);
        stateTable.setValueAt(LIC_STATE_VALID, row, 1);
      } else {
        stateTable.setValueAt(la.getHumanReadable(), row, 0);
        stateTable.setValueAt(LIC_STATE_NOTEXIST, row, 1);
      }
      row += 2;
    }
    
    
    // The texts are appended one per line onto whatever the area already holds.
    List<String> texts = ControlModule.getLicensesText();
    for (String str : texts) {
      licenseText.append(str + "\n");
    }
    

  }

  @Override
  public void onHide() {
    // Clearing here keeps the next onOpen from appending the same licence texts a second time.
    licenseText.setText("");
  }

  @Override
  public void onOpen() {

    Debug.traceMethod("LicencesViewPanelSM: on open");

    getLicenseData();

  }

}
