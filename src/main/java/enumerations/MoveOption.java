package enumerations;

/**
 * Directions and targets of a move operation.
 */
public enum MoveOption {
    /**
     * The four compass directions come first; MOVE_AOI and MOVE_ALL name targets instead.
     */
    MOVE_NORTH,
    MOVE_EAST,
    MOVE_SOUTH,
    MOVE_WEST,
    MOVE_AOI,
    MOVE_ALL,
    MOVE_UNDEFINED
}
