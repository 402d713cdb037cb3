package com.alterel.permission.requester;

import com.alterel.permission.CmPermissionManager;
import com.alterel.permission.PermissionParas;

public interface IPermissionRequest {

    void request(PermissionParas paras, CmPermissionManager.IPermissionRequestCallback callback);
}
