/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package com.zalralix.overlaysystemmonitor.Ads;

public class AdView {
}
