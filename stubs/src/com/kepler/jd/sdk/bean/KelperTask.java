/*
 * Stand-in for JD's Kepler SDK (not served): the handle of one page opening. The page is handed to
 * the system at once, so there is nothing left to run.
 */
package com.kepler.jd.sdk.bean;

public class KelperTask {
}
