// Replacement for SmartRefreshLayout 1.x's SpinnerStyle: how the header moves with the content.
package com.scwang.smartrefresh.layout.constant;

public enum SpinnerStyle {
    Translate,
    Scale,
    FixedBehind
}
