/*
 * Log takes a message and discards it, so no Logger call prints anything.
 */
package net.evmerix.base.core;

public class Logger
{
    public static void Log(String msg)
    {
    }
}
