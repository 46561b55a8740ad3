// Stand-in for the Adjust log levels.
package com.adjust.sdk;

public enum LogLevel {
    VERBOSE
}
