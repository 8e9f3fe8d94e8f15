package com.valtevik.soccermanager.enums;

/**
 * This Enum holds the match event types
 */

public enum MatchEventType {
    /**
     * Any reordering changes ordinal values.
     */
    GOAL,
    MISSED,
    START,
    HALFTIME,
    SUB,
    ATTENDANCE,
    FULLTIME
}
