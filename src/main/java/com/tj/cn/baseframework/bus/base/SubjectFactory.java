/*
 * Supplies an S on each create call; implementations decide which instance.
 */
package com.tj.cn.baseframework.bus.base;

public interface SubjectFactory<S> {
    S create();
}
