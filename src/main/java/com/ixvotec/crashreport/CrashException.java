/*
 * Unchecked exception that exposes a reason string through getReason.
 */
package com.ixvotec.crashreport;

public class CrashException extends RuntimeException
{
    private String reason;

    public String getReason()
    {
        return this.reason;
    }
}
