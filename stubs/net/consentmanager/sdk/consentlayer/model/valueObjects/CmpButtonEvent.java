// Stand-in for a consentmanager CMP button event (never raised by the stand-in).
package net.consentmanager.sdk.consentlayer.model.valueObjects;

public class CmpButtonEvent {
}
