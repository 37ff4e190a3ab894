/*
 * Stand-in for JD's Kepler SDK (not served): the status of opening a JD page (1: opened).
 */
package com.kepler.jd.Listener;

public interface OpenAppAction {

    void onStatus(int status);
}
