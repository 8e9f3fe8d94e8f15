package com.valtevik.soccermanager.model;

import com.valtevik.soccermanager.enums.MatchEventType;

/**
 * One line of a match's commentary: its type, text and minute, with the player and team for a
 * goal, and whether a notification was already raised for it. Saved with the game by Gson.
 */
public class MatchEvent {

    private MatchEventType type;
    private String eventString;
    private int minutesPlayed;
    private String playerName;
    private String teamName;
    /**
     * False until a notification is raised. Events loaded by Gson keep the saved value.
     */
    private boolean read;

    /**
     * A plain event keeps minute 0 and null player and team names.
     */
    public MatchEvent(MatchEventType type, String eventString) {
        this.type = type;
        this.eventString = eventString;
    }

    public MatchEvent(MatchEventType type, String eventString, int minutesPlayed) {
        this(type, eventString);
        this.minutesPlayed = minutesPlayed;
    }

    public MatchEvent(MatchEventType type, String eventString, String playerName, String teamName, int minutesPlayed) {
        this(type, eventString, minutesPlayed);
        this.playerName = playerName;
        this.teamName = teamName;
    }

    /**
     * A substitution: playerIn comes on for playerOut, both named in the text.
     */
    public MatchEvent(String eventString, String playerIn, String playerOut, int minutesPlayed) {
        // Only playerIn is kept as the event's player. teamName stays null.
        this(MatchEventType.SUB, eventString, minutesPlayed);
        this.playerName = playerIn;
    }

    public MatchEventType getType() {
        return type;
    }

    public String getEventString() {
        return eventString;
    }

    public int getMinutesPlayed() {
        return minutesPlayed;
    }

    public String getPlayerName() {
        return playerName;
    }

    public String getTeamName() {
        return teamName;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }
}
