/*
 * Declares getDeviceId_2, returning a String, and showInterstitialAd for implementers.
 */
package com.priretec.ballingball;

public interface IActivityRequestHandler {
    String getDeviceId_2();
    void showInterstitialAd();
}
