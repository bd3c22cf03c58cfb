package com.obnetra.gujaratibhaktigeet;

/**
 * Process-wide cache of the landing reply (wsLandingDataNewUIRevamp); empty until TabFragment
 * fetches it.
 */
public class Constant {
    public static String LandingData = "";
}
