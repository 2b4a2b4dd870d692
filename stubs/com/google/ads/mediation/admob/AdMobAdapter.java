/* Stand-in for AdMob's adapter class, the key under which a request carries its AdMob extras. */
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
