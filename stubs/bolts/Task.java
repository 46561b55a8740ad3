// Stand-in for the Bolts task class; the SDK only checks that it is present (no task is ever run
// through it).
package bolts;

/**
 * Empty in this stub, unlike Bolts, whose Task offers callable, continuation and result methods.
 */
public class Task<TResult> {
}
