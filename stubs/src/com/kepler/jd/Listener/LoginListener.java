/*
 * Stand-in for JD's Kepler SDK (not served): the answer to a JD sign-in.
 */
package com.kepler.jd.Listener;

public interface LoginListener {

    void authSuccess(Object data);

    void authFailed(int errorCode);
}
