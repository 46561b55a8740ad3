// Stand-in for a consentmanager CMP error (never raised by the stand-in).
package net.consentmanager.sdk.common;

public class CmpError {
}
