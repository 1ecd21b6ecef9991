package de.javasoft.swing;

import com.sun.java.swing.plaf.windows.WindowsLookAndFeel;

import de.javasoft.plaf.synthetica.SyntheticaLookAndFeel;
import de.javasoft.plaf.synthetica.painter.SyntheticaBasicIconPainter;

import java.awt.Color;
import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.geom.GeneralPath;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.plaf.InsetsUIResource;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.metal.MetalLookAndFeel;
import javax.swing.plaf.synth.SynthContext;

/**
 * A button that opens a popup menu and paints a drop-down arrow.
 */
public class SimpleDropDownButton extends JButton implements PropertyChangeListener,PopupMenuListener{
    
    private static final long serialVersionUID = 9122091784625141251L;

    public static final String uiClassID = "SimpleDropDownButtonUI";

    protected JPopupMenu popup;

    private int arrowIconSpace;
    
    private boolean useLargeArrowIcon = false;

    private Icon arrowIcon = null;

    private Border originalBorder; // Used for restoring the original border

    private int hPos = SwingConstants.RIGHT, vPos = SwingConstants.CENTER;

    private boolean openPopupByArrow = false;

    private boolean arrowVisible = true;

    /**
     * Creates a <code>SimpleDropDownButton</code> with no set text or icon.
     */
    public SimpleDropDownButton() {
        super();
        init();
    }

    /**
     * Creates a <code>SimpleDropDownButton</code> where properties are taken from the
     * Action supplied.
     *
     * @param a
     *            the <code>Action</code> used to specify the new button.
     */
    public SimpleDropDownButton(Action a) {
        super(a);
        init();
    }

    /**
     * Creates a <code>SimpleDropDownButton</code> with text.
     *
     * @param text
     *            the text of the button.
     */
    public SimpleDropDownButton(String text) {
        super(text);
        init();
    }

    /**
     * Creates a <code>SimpleDropDownButton</code> with an icon.
     *
     * @param icon
     *            the <code>Icon</code> image to display on the button.
     */
    public SimpleDropDownButton(Icon icon) {
        super(icon);
        init();
    }

    /**
     * Creates a <code>SimpleDropDownButton</code> with initial text and an icon.
     *
     * @param text
     *            the text of the button.
     * @param icon
     *            the <code>Icon</code> image to display on the button.
     */
    public SimpleDropDownButton(String text, Icon icon) {
        super(text, icon);
        init();
    }

    /**
     * Also runs after the super constructor, because field initializers reset arrowIcon to null
     * and arrowVisible to true after super() returns.
     */
    private void init(){
        updateArrowIcon();
        setArrowIconSpace(4);

        // Copying the combo box's hidden "doNotCancelPopup" value keeps a press on this button
        // from closing the open popup first. The press then reaches "openPopup", which toggles the
        // popup closed instead of reopening it.
        putClientProperty("doNotCancelPopup", new JComboBox().getClientProperty("doNotCancelPopup"));
        addPropertyChangeListener(this);

        getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, InputEvent.ALT_DOWN_MASK),"openPopup");
        getActionMap().put("openPopup",new AbstractAction(){
            public void actionPerformed(ActionEvent e){
                if(getPopupMenu().isVisible()) popup.setVisible(false);
                else{
                    // Reads the live pointer position, so with openPopupByArrow set, Alt+Down also
                    // opens the popup only while the pointer is over the arrow.
                    if(!getOpenPopupByArrow() || (getOpenPopupByArrow()&&isMouseInArrowArea())){
                        JComponent button = (JComponent)e.getSource();
                        MenuSelectionManager.defaultManager().clearSelectedPath();
                        button.requestFocusInWindow();
            
                        boolean isLeftToRight = button.getComponentOrientation().isLeftToRight();
                        // Right-to-left aligns the popup's right edge with the button's. For a 100
                        // px button and a 160 px popup, x = -60.
                        int x = (isLeftToRight) ? 0 : getWidth()-popup.getPreferredSize().width;
                        
                        int xOffset = SyntheticaLookAndFeel.getInt("DropDownButton.popup.xOffset", SimpleDropDownButton.this, 0);
                        int yOffset = SyntheticaLookAndFeel.getInt("DropDownButton.popup.yOffset", SimpleDropDownButton.this, 0);
            
                        // Listener keeps the button in rollover state while the popup is shown
                        popup.addPopupMenuListener(SimpleDropDownButton.this);
                        Point p = SwingUtilities.convertPoint(button, 0, button.getHeight(), SimpleDropDownButton.this);
            
                        // The x offset is mirrored for right-to-left, so a positive offset always
                        // moves away from the aligned edge.
                        popup.show(SimpleDropDownButton.this, x + ((isLeftToRight) ? xOffset : -xOffset), p.y+yOffset);
                    }
                }
            }
        });

        addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e){
                // Mouse clicks go through the same action as Alt+Down, so both share the toggle
                // and arrow-area rules.
                getActionMap().get("openPopup").actionPerformed(e);
            }
        });
    }

    public boolean isMouseInArrowArea(){
       Point p = MouseInfo.getPointerInfo().getLocation();
       SwingUtilities.convertPointFromScreen(p, SimpleDropDownButton.this);
       return isMouseInArrowArea(p);
    }

    /**
     * The arrow area is the strip added by the arrow insets around the inner area. With the arrow
     * on the right, a 9 px icon and a space of 4, it is a 13 px strip right of the content, as
     * tall as the content.
     */
    private boolean isMouseInArrowArea(Point p){
        Rectangle r = SwingUtilities.calculateInnerArea(this, null);
        if(r.contains(p)) return false; // Mouse in inner content -> no show

        // Null when the arrow is hidden. With openPopupByArrow set, the popup then never opens.
        Border b = getArrowBorder();
        if(b!=null){
            Insets in = b.getBorderInsets(SimpleDropDownButton.this);
            r.x -= in.left; r.y -= in.top; r.width += in.left+in.right; r.height += in.top+in.bottom;
            return r.contains(p); // Use the complete border size
        } else
            return false;
    }

    @Override
    public void updateUI(){
        // super.updateUI installs the look-and-feel border, which is captured before wrapping.
        // Capturing after installBorder would store the wrapper, and setArrowVisible(false) could
        // not unwrap it. The popup is not in the button's tree, so it is updated explicitly.
        super.updateUI();
        SwingUtilities.updateComponentTreeUI(getPopupMenu());

        updateArrowIcon();
        originalBorder = getBorder();
        // False while the super constructor runs, so the first wrap happens on the "ancestor"
        // change when the button gets a parent.
        if(isArrowVisible()) installBorder(isToolBarButton());
    }

    private boolean isToolBarButton(){
        if(getParent()!=null && getParent() instanceof JToolBar) return true;
        return false;
    }

    private void installBorder(boolean toolBarButton) {
        Border b = originalBorder;

        CompoundArrowBorder cab;
        // A Metal toolbar button keeps only the outer part of its compound border, with a 3 px
        // inner margin. A Windows toolbar button drops its border for a 3 px empty one.
        if(UIManager.getLookAndFeel() instanceof MetalLookAndFeel && toolBarButton && b instanceof CompoundBorder)
            cab = new CompoundArrowBorder(new CompoundBorder(((CompoundBorder)b).getOutsideBorder(), new EmptyBorder(3, 3, 3, 3)), new ArrowBorder());
        else if(UIManager.getLookAndFeel() instanceof WindowsLookAndFeel && toolBarButton)
            cab = new CompoundArrowBorder(new EmptyBorder(3, 3, 3, 3), new ArrowBorder());
        else
            cab = new CompoundArrowBorder(b, new ArrowBorder());

        Insets margin = SyntheticaLookAndFeel.getInsets("SimpleDropDownButton.margin", SimpleDropDownButton.this, true);
        // Wrapped as a UIResource so a later look-and-feel change may replace the margin.
        if(margin!=null) setMargin(new InsetsUIResource(margin.top, margin.left, margin.bottom, margin.right));

        setBorder(cab);
    }

    private Border getArrowBorder(){
        Border b = getBorder();
        if(b instanceof CompoundArrowBorder) return ((CompoundArrowBorder)b).getInsideBorder();
        else return null;
    }

    private void updateArrowIcon() {
        Icon ai = getArrowIcon();
        if(ai==null || ai instanceof UIResource){ // nothing to do if user has set an Icon
            if(UIManager.getLookAndFeel() instanceof SyntheticaLookAndFeel){
                String key = "Synthetica.arrow.down";
                // Precedence is the toolbar icon, then the small 8x8 icon, then the default down
                // arrow.
                if(getParent() instanceof JToolBar && SyntheticaLookAndFeel.get("DropDownButton.toolBarArrowIcon", this)!=null) key = "DropDownButton.toolBarArrowIcon";
                else if(getUseSmallArrowIcon() && UIManager.getString("Synthetica.arrow.8x8.down")!=null) key = "Synthetica.arrow.8x8.down";
                ai = SyntheticaLookAndFeel.loadIcon(key);
            } else{ // For other LAFs
                ai = new SyntheticaBasicIconPainter(null, 9, 4){
                    public void paint2D(SynthContext context, Graphics2D g2, float xo, float yo, float w, float h){
                        if(isEnabled()) g2.setPaint(Color.BLACK);
                        else g2.setPaint(Color.GRAY);
                        float x = xo, y = yo;

                        GeneralPath gp = new GeneralPath();
                        // A filled triangle from top-left to bottom-center to top-right, pointing
                        // down.
                        gp.moveTo(x, y);                          //Start position of line
                        gp.lineTo(x+(w/2f), y+h);                  //draw line
                        gp.lineTo(x+w, y);                     //draw line
                        g2.fill(gp);                              //now fill our path
                    }
                };
            }
        }
        arrowIcon = ai;
    }

    /**
     * Returns the popup menu that is the popup menu for this button. If no
     * popup menu has been set, it creates one.
     *
     * @see #setPopupMenu
     * @see #createPopupMenu
     */
    public JPopupMenu getPopupMenu() {
        // Created lazily on first use, which may be during the super constructor's updateUI.
        if (popup == null) popup = createPopupMenu();
        return popup;
    }

    /**
     * Sets the popup menu
     *
     * @see #createPopupMenu
     * @see #getPopupMenu
     */
    public void setPopupMenu(JPopupMenu popup) {
        this.popup = popup;
    }

    /**
     * Creates the popup menu. This method is only called if no popup menu has
     * been set.
     *
     * @see #setPopupMenu
     * @see #getPopupMenu
     */
    protected JPopupMenu createPopupMenu() {
        return new JPopupMenu();
    }

    /**
     * Set if the arrow should be visible or not.
     */
    public void setArrowVisible(boolean v){
        arrowVisible = v;
        if(v) installBorder(isToolBarButton());
        else setBorder(originalBorder);
    }

    public boolean isArrowVisible(){
        return arrowVisible;
    }

    /**
     * Sets if the popup should open only when user clicks on the arrow. Default is <code>false</code>
     *
     * @param b <code>true</code> enables opening the popup only by clicking the arrow
     */
    public void setOpenPopupByArrow(boolean b){
        openPopupByArrow = b;
    }

    /**
     * Returns true if the popup opens only when user clicks on the arrow. Default is <code>false</code>
     *
     * @return <code>true</code> enables opening the popup only by clicking the arrow
     */
    public boolean getOpenPopupByArrow(){
        return openPopupByArrow;
    }

    /**
     * Set if small or large arrow icon should be used
     *
     * @param b <code>true</code> use small arrow icon
     */
    public void setUseSmallArrowIcon(boolean b) {
        boolean bOld = !useLargeArrowIcon;
        useLargeArrowIcon = !b;
        firePropertyChange("useSmallArrowIcon", bOld, b);
    }

    /**
     * Returns if the small or large arrow icon should be used
     */
    public boolean getUseSmallArrowIcon() {
        return !useLargeArrowIcon;
    }

    /**
     * Set the arrow Icon that should be used
     *
     * @param icon the icon that should be used as arrow
     */
    public void setArrowIcon(Icon icon){
        Icon iOld = arrowIcon;
        arrowIcon = icon;
        // propertyChange then calls updateArrowIcon, which keeps a non-UIResource icon. Passing
        // null reverts to the default arrow.
        firePropertyChange("arrowIcon", iOld, icon);
    }

    /**
     * Returns the Icon which is used as arrow
     *
     * @return the icon that is used as arrow
     */
    public Icon getArrowIcon(){
        return arrowIcon;
    }

    public void setArrowIconSpace(int space){
        arrowIconSpace = space;
    }

    public int getArrowIconSpace(){
        return arrowIconSpace;
    }

    public void setHorizontalArrowPosition(int align){
        int iOld = hPos;
        hPos = align;
        // Both positions share "arrowPosition", which propertyChange ignores. The insets and paint
        // position read the fields directly.
        firePropertyChange("arrowPosition", iOld, align);
    }

    public int getHorizontalArrowPosition(){
        return hPos;
    }

    public void setVerticalArrowPosition(int align){
        int iOld = vPos;
        vPos = align;
        firePropertyChange("arrowPosition", iOld, align);
    }

    public int getVerticalArrowPosition(){
        return vPos;
    }

    /**
     * Called when a property is changed
     *
     * @param e the property changed event
     */
    public void propertyChange(PropertyChangeEvent e) {
        String pn = e.getPropertyName();
        if(pn.equals("useSmallArrowIcon") || pn.equals("arrowIcon")) updateArrowIcon();
        else if(pn.equals("arrowPosition")) return;
        else if(pn.equals("ancestor")){
            updateArrowIcon();
            // Uses the new parent to choose the toolbar border variant, re-wrapping originalBorder
            // each time.
            if(isArrowVisible()) installBorder(((Component)e.getSource()).getParent() instanceof JToolBar);

            return;
        } else if(pn.equals("componentOrientation")) getPopupMenu().applyComponentOrientation((ComponentOrientation) e.getNewValue());
        else if(pn.equals("name")){
            // Only a look-and-feel border is rebuilt; a user-set border is kept. Clearing it first
            // lets updateUI install and wrap a fresh one.
            if(getBorder() instanceof UIResource){
                setBorder(null); updateUI(); // Create new border UIResource
            }
        }
    }

    /**
     * Keeps the button in rollover state while the popup is visible
     */
    public void popupMenuWillBecomeVisible(PopupMenuEvent e){
        // We want the rollover effect
        setRolloverEnabled(false); getModel().setRollover(true);
    }

    /**
     * Restores the normal rollover handling when the popup becomes invisible
     */
    public void popupMenuWillBecomeInvisible(PopupMenuEvent e){
        // reset rollover
        setRolloverEnabled(true); getModel().setRollover(false);
        ((JPopupMenu)e.getSource()).removePopupMenuListener(this);
    }

    /**
     * Method needed by PopupMenuListener interface
     */
    public void popupMenuCanceled(PopupMenuEvent e){}

    /**
     * Being a UIResource lets look-and-feel updates replace it. Its type also marks the border as
     * wrapped for getArrowBorder.
     */
    private static class CompoundArrowBorder extends CompoundBorder implements UIResource{

        private static final long serialVersionUID = -7456112460542420750L;

        public CompoundArrowBorder(Border outBorder, Border inBorder){
            super(outBorder, inBorder);
        }
    }

    private class ArrowBorder implements Border{
        public void paintBorder(Component c, Graphics g, int x, int y, int w, int h){
            paintArrow(g, x, y, w, h);
        }

        private void paintArrow(Graphics g, int x, int y, int w, int h) {
            int a = 0, b = 0;

            // X position
            switch(getHorizontalArrowPosition()){
                // LEFT and TOP fall through, leaving the origin. For w = 50 and a 9 px icon,
                // CENTER adds 20 and RIGHT adds 41.
                case SwingConstants.CENTER:
                    x += (w-getArrowIcon().getIconWidth())/2;
                    break;
                case SwingConstants.RIGHT:
                    x += (w-getArrowIcon().getIconWidth());
                    break;
            }

            // Y position
            switch(getVerticalArrowPosition()){
                case SwingConstants.CENTER:
                    y += (h-getArrowIcon().getIconHeight())/2;
                    break;
                case SwingConstants.BOTTOM:
                    y += (h-getArrowIcon().getIconHeight());
                    break;
            }

            int textShiftOffset = SyntheticaLookAndFeel.getInt("Button.textShiftOffset", SimpleDropDownButton.this);

            // don't shift the arrow if the button icon is not shifted
            if(!SimpleDropDownButton.this.getModel().isArmed() || !SimpleDropDownButton.this.getModel().isPressed()) textShiftOffset = 0;
            getArrowIcon().paintIcon(SimpleDropDownButton.this, g, x+textShiftOffset, y+textShiftOffset);
        }

        public Insets getBorderInsets(Component c){
            // A LEFT or RIGHT horizontal position wins over the vertical one. When both are
            // CENTER, no space is reserved and the arrow paints over the content.
            if(hPos==SwingConstants.LEFT) return new Insets(0, getArrowIcon().getIconWidth()+getArrowIconSpace(), 0, 0);
            else if(hPos==SwingConstants.RIGHT) return new Insets(0, 0, 0, getArrowIcon().getIconWidth()+getArrowIconSpace());
            else if(vPos==SwingConstants.TOP) return new Insets(getArrowIcon().getIconHeight()+getArrowIconSpace(), 0, 0, 0);
            else if(vPos==SwingConstants.BOTTOM) return new Insets(0, 0, getArrowIcon().getIconHeight()+getArrowIconSpace(), 0);
            else return new Insets(0, 0, 0, 0);
        }

        public boolean isBorderOpaque(){
            return false;
        }
    }
}
