/*
 * Stand-in for JD's Kepler SDK (not served): extra data sent along with an opened JD page. The app
 * sets none.
 */
package com.kepler.jd.sdk.bean;

public class KeplerAttachParameter {
}
