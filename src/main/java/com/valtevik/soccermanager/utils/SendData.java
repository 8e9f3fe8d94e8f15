/*
 * Holds one public, mutable string in a Serializable object, readable directly or through getData.
 */
package com.valtevik.soccermanager.utils;

import java.io.Serializable;

/**
 * Serializable wrapper around a string.
 */
public class SendData implements Serializable {

    public String data;

    public SendData(String data) {
        this.data = data;

    }

    public String getData() {
        return data;
    }
}
