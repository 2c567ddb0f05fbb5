package com.unicom.center.common.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * On a ReleaseReactActivity subclass: true loads its page's module with the full hot-update flow
 * (LoadMode.AUTO), false only checks and loads the local bundle (LoadMode.JUST_CHECK).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface HotUpdateConfig {
    /**
     * Has no default, so the annotation must always give a value. A class without the annotation
     * loads as if it were true.
     */
    boolean value();
}
