/*
 * Holds the ad backend's decoded reply; once valid, data's v01 and v02 switch AdApi's two kinds of
 * report on.
 */
package com.jaltalor.ad;

/**
 * The ad backend's reply. valid is set by AdApi once a reply with code 200 is taken.
 */
public class AdResp {
    public int code;
    public String msg;
    public boolean valid;
    public Data data;

    public static class Data {
        public int v01;
        public int v02;
    }
}
