package gui;

import control.Debug;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import messages.ParamClearZoneMonitoringMessage;
import messages.ParamElev2Message;
import messages.ParamGridMessage;

import transformations.Transformer;
import transformations.Vector;

/**
 * Base for image-based parameter panels: legend entries and helpers that turn grid parameters into
 * world and image coordinates.
 */
public abstract class ImageParameterSetPanel extends ParameterSetPanel
	{
	/**
	 * Legend entries pair an outline colour with a label; several entries share a colour.
	 */
	public static enum ColorLegend
		{
		ElevationGridAtGround(Color.BLUE,"Monitored area at ground"),
		ElevationGridAtHeight(Color.MAGENTA,"Monitored area at min. height"),
		ElevationGridReferencePoint(Color.CYAN, "RP (reference point)"),
		AOI(Color.YELLOW, "Area of interest in monitored area"),
		AOI_SINGLE(Color.YELLOW, "Area of interest"),
		CL_HEADLINE(new Color(0xee, 0xed, 0xe5), "Counting lines (CL)"),
		ENTER_PLANE(Color.GREEN,"Enter plane"),
		EXIT_PLANE(Color.RED,"Exit plane"),
		ENTER_LINE(Color.GREEN,"Enter line at ground"),
		EXIT_LINE(Color.RED,"Exit line at ground"),
		POLYGON_LINE(Color.MAGENTA,"Polygon Baseline at ground"),
		AGC_AOI(Color.ORANGE, "Exposure control area"),
		DISP_AOI(Color.CYAN, "Area to fade out certain zones"),
		DOOR_CENTER_POINT(Color.MAGENTA,"Door center point at ground"),
		STAIRS_HEIGHT_1(new Color(0x00, 0xb9, 0xf6), "Height 1 (H 1)"),
		STAIRS_HEIGHT_M(new Color(0xf8, 0x62, 0x17), "Height M (H M)"),
		STAIRS_HEIGHT_2(new Color(0x00, 0xb8, 0x39), "Height 2 (H 2)"),
		STAIRS_DISTANCE_1(new Color(0x00, 0xb9, 0xf6), "Distance 1 (D 1)"),
		STAIRS_DISTANCE_M(new Color(0xf8, 0x62, 0x17), "Distance M (D M)"),
		STAIRS_DISTANCE_2(new Color(0x00, 0xb8, 0x39), "Distance 2 (D 2)"),
		CZA_AOI(Color.CYAN, "Clear Zone"),
		/**
		 * NONE has no colour, so its legend swatch is drawn without a border.
		 */
		NONE(null, "");

		public final Color color;
		public final String description;

		ColorLegend(Color color, String description)
			{
			this.color = color;
			this.description = description;
			}
		}

	/**
	 * Panel size for parameter elements
	 */
	public final static Dimension PARAMETER_PANELSIZE = new Dimension(230, 1);
	/**
	 * Panel size for hint to the user
	 */
	public final static Dimension HINT_PANELSIZE = new Dimension(230, 1);
	/**
	 * Size of parameter fields (width should always be at least 4 px smaller than
	 * panel size)
	 */
	public final static Dimension PARAMETER_FIELDSIZE = new Dimension(84, 25);
	/**
	 * Size of parameter labels (width should always be at least 4 px smaller than panel size)
	 */
	public final static Dimension PARAMETER_LABELSIZE = new Dimension(70, 25);
	/** 
		*The number of bits by which the values of a 16 bit half frame have to be 
		*right shifted so that they fit to the values of a 32*32 pixels field
		*/
	public final static int ELEV32_AOI_VIS_SHIFTFACTOR = 2;
	/** 
		*The number of bits by which the values of a 16 bit half frame have to be 
		*right shifted so that they fit to the values of a 64*64 pixels field
		*/
	public final static int ELEV64_AOI_VIS_SHIFTFACTOR = 1;
	/** 
		*The number of bits by which the values of a 16 bit half frame have to be 
		*right shifted so that they fit to the values of a 128*128 pixels field
		*/
	public final static int ELEV128_AOI_VIS_SHIFTFACTOR = 0;
	/**
	 * footLinePanel and mainDataPanel are inherited and must exist before this constructor body
	 * runs.
	 */
	public ImageParameterSetPanel(String title)
		{
		super(title);
		this.setLayout(new BorderLayout());
		this.add(footLinePanel, BorderLayout.SOUTH);
		this.add(mainDataPanel, BorderLayout.CENTER);
		}
	/**
	 * A null entry yields an empty panel; otherwise a 16x16 swatch is placed west and a 180 px
	 * wide label east.
	 */
	public JPanel getLegendEntry(ColorLegend entry)
		{
		JPanel legend_panel = new JPanel();
		legend_panel.setLayout(new BorderLayout(5,5));
		if (entry != null)
			{
			JLabel entry_color = new JLabel();
			if (entry.color!=null)
				{
				entry_color.setBorder(BorderFactory.createLineBorder(entry.color));
				}
			entry_color.setHorizontalAlignment(SwingConstants.LEFT);
			entry_color.setPreferredSize(new Dimension(16, 16));
			legend_panel.add(entry_color, BorderLayout.WEST);

			JLabel entry_text = new JLabel(entry.description);
			entry_text.setFont(new Font("Arial", Font.PLAIN, 10));
			entry_text.setHorizontalAlignment(SwingConstants.LEFT);
			entry_text.setPreferredSize(new Dimension(180, 16));
			legend_panel.add(entry_text, BorderLayout.EAST);
			}
		return legend_panel;
		}
	/**
	 * Returns null if the input is null or no W2I instance exists; on the first point that fails
	 * to transform, the loop stops and the remaining slots stay null, so callers must check each
	 * element.
	 */
	public Vector[] getImageCoordinates(Vector[] ccoord)
		{
		Vector[] result = null;
		if (ccoord != null)
			{
			Transformer.W2I w2i = Transformer.W2I.getInstance();
			if (w2i != null)
				{
				result = new Vector[ccoord.length];
				for(int i=0; i<ccoord.length; i++)
					{
					result[i] = w2i.transform(ccoord[i]);
					if (result[i] == null)
						{
						break;
						}
					}
				}
			}
		return result;
		}
	/**
	 * grid must not be null. Corners lie in the plane y = plane, in the order (x0,z0), (x0,z1),
	 * (x1,z1), (x1,z0). Example: lowerLeftX -1000, cx 10, edgeX 200 gives x1 = 1000.
	 */
	public Vector[] getMapRectInWorldCoordinates(ParamGridMessage grid, int plane)
		{
		Vector[] result = new Vector[4];
		int x0 = grid.lowerLeftX.getValueSInt32();
		int z0 = grid.lowerLeftZ.getValueSInt32();
		int x1 = x0 + grid.cx.getValueUInt16() * grid.edgeX.getValueUInt16();
		int z1 = z0 + grid.cy.getValueUInt16() * grid.edgeY.getValueUInt16();
		result[0] = new Vector(x0, plane, z0);
		result[1] = new Vector(x0, plane, z1);
		result[2] = new Vector(x1, plane, z1);
		result[3] = new Vector(x1, plane, z0);
		return result;
		}
	/**
	 * Returns null if either message is null.
	 */
	public Vector[] getElevationMapInWorldCoordinates(ParamGridMessage grid, ParamElev2Message aoi)
		{
		if (grid != null && aoi != null)
			{
			return getGridMapInWorldCoords(grid,
					aoi.evalRect_X0.getValueUInt16(),
					aoi.evalRect_X1.getValueUInt16(),
					aoi.evalRect_Y0.getValueUInt16(),
					aoi.evalRect_Y1.getValueUInt16());
			}
		return null;
		}
	/**
	 * Same as above, using the clear zone rectangle instead of the evaluation rectangle.
	 */
	public Vector[] getElevationMapInWorldCoordinates(ParamGridMessage grid, ParamClearZoneMonitoringMessage aoi)
		{
		if (grid != null && aoi != null)
			{
			return getGridMapInWorldCoords(grid,
					aoi.clearZoneRect_X0.getValueUInt16(),
					aoi.clearZoneRect_X1.getValueUInt16(),
					aoi.clearZoneRect_Y0.getValueUInt16(),
					aoi.clearZoneRect_Y1.getValueUInt16());
			}
		return null;
		}
	/**
	 * Grid cell indices become world coordinates as lowerLeft + index * edge, e.g. lowerLeftX
	 * -500, x0 2, edgeX 100 gives -300. Z uses edgeY. Corners lie at y = 0 in the order (X0,Z0),
	 * (X1,Z0), (X1,Z1), (X0,Z1), which differs from getMapRectInWorldCoordinates.
	 */
	private Vector[] getGridMapInWorldCoords(ParamGridMessage grid, int x0, int x1, int z0,  int z1)
		{
		Vector[] result = null;
		int X0 = grid.lowerLeftX.getValueSInt32() + (x0 * grid.edgeX.getValueUInt16());
		Debug.traceStatement("X0= "+X0+" lowerLeftX= "+grid.lowerLeftX.getValueSInt32()+" evalRectX0= "+x0+" edgeX= "+grid.edgeX.getValueUInt16());
		int Z0 = grid.lowerLeftZ.getValueSInt32() + (z0 * grid.edgeY.getValueUInt16());
		int X1 = grid.lowerLeftX.getValueSInt32() + (x1 * grid.edgeX.getValueUInt16());
		int Z1 = grid.lowerLeftZ.getValueSInt32() + (z1 * grid.edgeY.getValueUInt16());
		result = new Vector[] { new Vector(X0, 0, Z0), 
										new Vector(X1, 0, Z0),
										new Vector(X1, 0, Z1),
										new Vector(X0, 0, Z1)};
		return result;
		}
	}
