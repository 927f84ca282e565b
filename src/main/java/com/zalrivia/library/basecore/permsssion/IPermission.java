/*
 * Receives the grant or denial result from PermissionManager.requestPermission.
 */
package com.zalrivia.library.basecore.permsssion;

public interface IPermission {

    public void onPermissionYes();

    public void onPermissionNo();
}
