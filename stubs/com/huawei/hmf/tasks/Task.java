// Stand-in for the Huawei HMF tasks API's Task: a result that arrives later; listeners added to it
// are called on the main looper.
package com.huawei.hmf.tasks;

/**
 * Only the three listener methods; Huawei's Task also has getResult, isSuccessful and more.
 */
public abstract class Task<TResult> {
    public abstract Task<TResult> addOnSuccessListener(OnSuccessListener<TResult> listener);

    public abstract Task<TResult> addOnFailureListener(OnFailureListener listener);

    public abstract Task<TResult> addOnCanceledListener(OnCanceledListener listener);
}
