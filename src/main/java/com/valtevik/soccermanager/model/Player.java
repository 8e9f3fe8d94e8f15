/*
 * Holds the immersive-mode flag and the league currently being played.
 */
package com.valtevik.soccermanager.model;

public class Player {

    public boolean enableImmersiveMode = false;
    public League currentLeague;

}
