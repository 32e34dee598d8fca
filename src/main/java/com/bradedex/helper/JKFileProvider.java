/*
 * A FileProvider subclass that adds no behaviour of its own.
 */
package com.bradedex.helper;

import android.support.v4.content.FileProvider;

/**
 7.0适配类
 */
public class JKFileProvider extends FileProvider {
    public JKFileProvider() {
        super();
    }
}
