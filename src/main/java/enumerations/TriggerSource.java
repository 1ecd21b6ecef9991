/*
 * Trigger sources numbered 0 and 1; MinID and MaxID are read from External_SaS_Msg and
 * Door_Opening_State respectively.
 */
package enumerations;

public enum TriggerSource implements EnumIdInterface
{
	External_SaS_Msg(0),
    Door_Opening_State(1);

    private final int id;

    private TriggerSource(int id) {
        this.id = id;
    }

    @Override
    public int getID() {
        return id;
    }

    public static final int MinID = External_SaS_Msg.getID();
    public static final int MaxID = Door_Opening_State.getID();

}
