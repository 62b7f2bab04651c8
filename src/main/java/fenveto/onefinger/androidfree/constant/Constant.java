/*
 * Holds two links to the same store listing: a web page address and a market scheme address.
 */
package fenveto.onefinger.androidfree.constant;

public class Constant {

    public static final String UPDATE_URL = "https://play.google.com/store/apps/details?id=fenveto.onefinger.androidfree";
    public static final String UPDATE_MARKET="market://details?id=fenveto.onefinger.androidfree";



}
