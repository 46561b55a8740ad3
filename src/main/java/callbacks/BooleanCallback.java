/*
 * Callback interface that receives a single boolean through results.
 */
package callbacks;

public interface BooleanCallback {
    void results(boolean value);
}
