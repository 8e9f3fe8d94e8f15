package com.valtevik.soccermanager.enums;

/**
 * This Enum holds the language types:
 * automatic, English or Portuguese
 */

public enum Language {
    /**
     * The declaration order is also the ordinal order.
     */
    AUTO,
    ENGLISH,
    PORTUGUESE
}
