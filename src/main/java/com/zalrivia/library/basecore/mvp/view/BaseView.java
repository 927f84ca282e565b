/*
 * Empty marker interface for views; it declares no methods.
 */
package com.zalrivia.library.basecore.mvp.view;

public interface BaseView {

}
