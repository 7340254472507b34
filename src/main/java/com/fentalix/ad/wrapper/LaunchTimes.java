/*
 * Declares an empty class with no fields or methods.
 */
package com.fentalix.ad.wrapper;

public class LaunchTimes
{
}
