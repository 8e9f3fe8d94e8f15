package com.valtevik.soccermanager.enums;

/**
 * Enum to hold possible styles of matches played by a
 * soccer team
 */

public enum MatchStyle {
    /**
     * Styles are listed in order.
     */
    LOCKOUT,
    DEFENSIVE,
    NEUTRAL,
    ATTACK,
    BLITZ
}
