// Stand-in for the Huawei HMF tasks API's OnCanceledListener.
package com.huawei.hmf.tasks;

public interface OnCanceledListener {
    void onCanceled();
}
