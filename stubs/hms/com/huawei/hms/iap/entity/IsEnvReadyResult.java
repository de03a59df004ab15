// Stand-in for HMS IAP (not on Maven Central): IAP is ready on this device.
package com.huawei.hms.iap.entity;

public class IsEnvReadyResult {
}
