/*
 * Maps protocol IDs to display names and a CID range, which is 0 to 127 for every constant.
 * getProtocolConst turns a raw ID into a constant and falls back to S_PROT_UNKNOWN.
 */
package enumerations;

public enum ProtocolConst
{
	S_HAGL_OVER_ETH( 0x00, "HAGL over Ethernet"               , /*minCID*/ 0, /*maxCID*/ 127),
	S_IBIS_HAGL_OVER_ETH( 0x01, "IBIS HAGL over Ethernet"     , 0, 127),
	S_IBIS_OVER_WAGENBUS_HAGL( 0x02, "IBIS over Wagenbus (HAGL compatible)" , 0, 127),
	S_IBIS_OVER_RS485_HAGL( 0x03, "IBIS over RS485 (HAGL compatible)" , 0, 127),
	S_J1708( 0x04, "J1708/J1587"                              , 0, 127),
	S_IBIS_OVER_WAGENBUS_IRMA( 0x05, "IBIS over Wagenbus (IRMA compatible)" , 0, 127),
	S_IBIS_OVER_RS485_IRMA( 0x06, "IBIS over RS485 (IRMA compatible)" , 0, 127),
	S_CUSTOMER( 0x1F, "Customer specific"                     , 0, 127),
	S_PROT_UNKNOWN( 0xFF, "Unknown"                           , 0, 127);

	/**
	 * Narrowed to short in the constructor; the largest ID, 0xFF, still fits as 255.
	 */
	public final short m_protocolID;
	public final String m_protocolName;
	public final int    m_minCID;
	public final int    m_maxCID;
	
	private ProtocolConst(int protocolID, String protocolName, int minCID, int maxCID)
	{
		m_protocolID   = (short) protocolID;
		m_protocolName = protocolName;
		m_minCID       = minCID;
		m_maxCID       = maxCID;
	}
	
	public static ProtocolConst getProtocolConst(short protocolID)
	{
		// Linear scan in declaration order returns the first constant whose ID equals the
		// argument; for example 0x04 gives S_J1708, while 0x10 matches nothing and yields
		// S_PROT_UNKNOWN.
		for (ProtocolConst pc : values())
		{
			if(pc.m_protocolID == protocolID)
			{
				return pc;
			}
		}
		return S_PROT_UNKNOWN;
	}
}
