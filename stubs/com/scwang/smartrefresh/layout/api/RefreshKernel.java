// Replacement for SmartRefreshLayout 1.x's RefreshKernel: what a header may ask of its layout.
package com.scwang.smartrefresh.layout.api;

public interface RefreshKernel {

    RefreshLayout getRefreshLayout();
}
