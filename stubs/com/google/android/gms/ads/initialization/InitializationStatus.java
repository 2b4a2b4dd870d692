/* Stand-in for AdMob's initialization status (no ad server here): initialization always completes. */
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
}
