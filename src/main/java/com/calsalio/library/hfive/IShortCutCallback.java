package com.calsalio.library.hfive;

/**
 * T is the type of the shortcut device object handed to onShortcut.
 */
public interface IShortCutCallback<T> {
    /**
     * 快捷窗回调
     *
     * @param remoteCfgBean 唯一可用的 快捷菜单设备对象
     */
    public void onShortcut(T remoteCfgBean);
}
