package com.valtevik.soccermanager.enums;

/**
 * This Enum holds the player position types
 */

public enum PlayerPosition {
    /**
     * SUB is the value for a player outside the starting positions.
     */
    GK,
    DEF,
    MID,
    ATT,
    SUB
}
