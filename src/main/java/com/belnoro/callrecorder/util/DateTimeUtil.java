/*
 * Declares an empty utility class that has no fields or methods.
 */
package com.belnoro.callrecorder.util;

public class DateTimeUtil {

}
