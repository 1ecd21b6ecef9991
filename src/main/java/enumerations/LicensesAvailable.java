/*
 * Licensable features, each with a display text returned by toString and a short code matched by
 * compareString.
 */
package enumerations;

public enum LicensesAvailable {

    SAS                     ("Video Stream & Store",         "SAS"    ),
    OBJECT_LIST             ("Object List",                 "ObjList"),
    CLEAR_ZONE_MONITORING   ("Clear Zone Monitor",          "CZM"    );
    private final String humanDescription;
    private final String compareString;
    LicensesAvailable(String human, String compare )
    {
        humanDescription = human;
        compareString = compare;
    }

    public String getHumanReadable() { return humanDescription;}

    /**
     * Exact, case-sensitive match against the short code; toCompare must not be null.
     */
    public boolean compareString(String toCompare)
    {
        return toCompare.equals(compareString);
    }
    public String toString()
    {
        return humanDescription;
    }
}
