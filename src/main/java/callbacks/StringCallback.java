/*
 * Callback interface that receives a single string through results.
 */
package callbacks;

public interface StringCallback {
    void results(String str);
}
