/*
 * A bare holder: pname is a public field read and written directly.
 */
package com.zalralix.overlaysystemmonitor.Manager;

/**
 * An installed app offered by the overlay's popup.
 */
public class PInfo {
    public String pname;
}
