/*
 * A shared buffer size and two connection-state codes.
 */
package com.selrorel.uair.util;

public class Constant {

    public static final int BUFF_SIZE = 1024;

    public static final int UNCONNECTED = 0;
    public static final int CONNECTED = 1;

}
