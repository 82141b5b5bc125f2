/*
 * Declares an empty class that holds no fields and defines no methods.
 */
package com.belnoro.callrecorder.util;

public class MessageEvent {
}
