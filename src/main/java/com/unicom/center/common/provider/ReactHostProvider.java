/*
 * Declares a single hook that builds an ApiInterceptor from the Application.
 */
package com.unicom.center.common.provider;

import android.app.Application;

import com.unicom.center.common.task.ApiInterceptor;

public interface ReactHostProvider {
    ApiInterceptor createReactHost(Application application);
}
