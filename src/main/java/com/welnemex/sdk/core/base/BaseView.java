/*
 * Because the result handlers are empty defaults in an abstract class, a view overrides only the
 * results it needs. The biz code tells apart the different request kinds that one view can start.
 */
package com.welnemex.sdk.core.base;

import com.welnemex.sdk.frame.data.entity.BaseEntity;
import com.welnemex.sdk.frame.info.ErrorInfo;

/**
 * The view side of a presenter (see BasePresent): a presenter shows and hides the loading state
 * around a request and hands the result back with the biz code it was started with.
 */
public abstract class BaseView {

    public abstract void showLoading();

    public abstract void dismissLoading();

    /**
     * Result of a successful request. Views that start no request keep this empty default.
     */
    public void onPresentSuccess(int biz, BaseEntity.Response response) {
    }

    /**
     * Result of a failed or cancelled request. Views that start no request keep this empty default.
     */
    public void onPresentError(int biz, ErrorInfo errorInfo) {
    }
}
