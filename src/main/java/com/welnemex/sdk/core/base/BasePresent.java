/*
 * Declares only the contract. The biz codes, the model and the attach bookkeeping are up to each
 * implementation, and the failure path passes the request along so the presenter can tell which
 * call failed.
 */
package com.welnemex.sdk.core.base;

import com.welnemex.sdk.frame.data.entity.BaseEntity;
import com.welnemex.sdk.frame.info.ErrorInfo;

/**
 * Presenter contract: a view attaches itself, the presenter runs requests through a model, and the
 * model reports back through onModelSuccess / onModelFail. Results reach only an attached view.
 */
public interface BasePresent {

    void attachView(BaseView baseView);

    void detachView(BaseView baseView);

    boolean isViewAttached();

    /**
     * Cancels the running task; the view is told with the given biz code.
     */
    void cancelTask(int biz);

    void onModelSuccess(BaseEntity.Response response);

    /**
     * request is null when the failure did not come from a model request (e.g. a provider login).
     */
    void onModelFail(BaseEntity.Request request, ErrorInfo errorInfo);
}
