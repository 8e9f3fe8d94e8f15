/*
 * Base contract for model objects: advance one step, and log state.
 */
package com.valtevik.soccermanager.model;

import android.content.Context;

public abstract class GameElement {


    public abstract void updateElement(Context context);
    public abstract void elementConsolePrint();

}
