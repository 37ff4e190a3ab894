/*
 * Stand-in for JD's Kepler SDK (not served): thrown when the data sent along with a page is too
 * large. The stand-in sends none, so it never throws it.
 */
package com.kepler.jd.sdk.exception;

public class KeplerBufferOverflowException extends Exception {
}
