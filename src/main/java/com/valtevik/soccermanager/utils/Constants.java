/*
 * Collects shared static values: starting finance figures, finance limits and prices, the name
 * list asset files, match delays, league size and broadcast identifiers.
 */
package com.valtevik.soccermanager.utils;

/**
 * Constants class
 */
public class Constants {

    public static final String PRIVACY_POLICY_URL = "https://privacy-policy.example/privacy-policy.html";

    /**
     * Base values for the finances.
     */
    public static final int cashBase = 10000;
    public static final int trainingCostsBase = 0;
    public static final int wageBase = 800;
    public static final int advertisingBase = 4500;
    public static final int ticketPriceBase = 10;
    public static final int stadiumStandingBase = 500;
    /**
     * Unlike its neighbours this field is not final, so any code can reassign it at runtime and
     * later readers see the new value.
     */
    public static int stadiumStandingMax = 80000;
    public static final int attendanceBase = 1800;
    public static final int squadSizeBase = 15;

    /**
     * Limits and prices for the finances.
     */
    public static final int TRAINING_COST_MAX = 11000;
    public static final int WAGE_MAX = 150000;
    public static final int STADIUM_PRICE = 60000;
    public static final int TICKET_PRICE_MAX = 200;

    public static final int MAX_WEEKS_NEGATIVE = 6;

    /**
     * Asset file names.
     */
    public static final String ASSET_NAMES = "firstnames.txt";
    public static final String ASSET_SURNAMES = "surnames.txt";
    public static final String ASSET_NAMES_CLUB = "teamFirstName.txt";
    public static final String ASSET_SURNAMES_CLUB = "teamSecondName.txt";

    public static final long MATCH_TIME_DELAY = 1000;
    /**
     * Derived from the base delay: 1000 * 60 = 60000, in the same unit as MATCH_TIME_DELAY, so the
     * live delay is sixty times longer.
     */
    public static final long MATCH_TIME_DELAY_LIVE = MATCH_TIME_DELAY * 60;

    public static final int leagueSize = 16;

    public static final String MATCH_LIVE_BROADCAST_KEY = "MATCH_LIVE_BROADCAST_KEY";
    public static final int SOCCER_MANAGER_BROADCAST = 9999;

}
