// Stand-in for the Bolts app-link class; the SDK only checks that it is present.
package bolts;

/**
 * Empty in this stub, unlike Bolts, whose AppLink carries a source URL, targets and a web URL.
 */
public class AppLink {
}
