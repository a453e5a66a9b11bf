// Stand-in for HUAWEI Mobile Services (not the vendor's code): describes an available update.
package com.huawei.updatesdk.service.appmgr.bean;

import java.io.Serializable;

public class ApkUpgradeInfo implements Serializable {
}
