package control;

public class ComProtocolListEntry
{
   private short protocolNumber;
   private String protocolName;
   
   public ComProtocolListEntry( short protNumber, String protName )
   {
      protocolName = protName;
      protocolNumber = protNumber;
   }
   
   public void setProtocolName( String protName )
   {
      protocolName = protName;
   }
   
   /**
    * Combo boxes and lists show an entry through toString, so they display only the protocol name.
    */
   public String toString()
   {
      return protocolName;
   }
   
   public short getProtocolNumber()
   {
      return protocolNumber;
   }
}
