// Part of the HMS In-App Purchases stand-in: a task that has already succeeded with its result.
// Success listeners are called on the main looper; failure and cancel listeners never are.
package com.huawei.hms.iap;

import android.os.Handler;
import android.os.Looper;

import com.huawei.hmf.tasks.OnCanceledListener;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;

final class IapTask<TResult> extends Task<TResult> {
    private final TResult result;

    IapTask(TResult result) {
        this.result = result;
    }

    @Override
    public Task<TResult> addOnSuccessListener(final OnSuccessListener<TResult> listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onSuccess(result));
        return this;
    }

    @Override
    public Task<TResult> addOnFailureListener(OnFailureListener listener) {
        return this;
    }

    @Override
    public Task<TResult> addOnCanceledListener(OnCanceledListener listener) {
        return this;
    }
}
