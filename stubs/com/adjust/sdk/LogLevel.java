/* Stand-in for Adjust's SDK (see Adjust): how much the SDK logs. */
package com.adjust.sdk;

public enum LogLevel {
    WARN
}
