// Stand-in for HUAWEI Mobile Services (not the vendor's code): a failed billing call; its Status may hold a resolution Intent.
package com.huawei.hms.iap;

import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.api.client.Status;

public class IapApiException extends ApiException {
    public IapApiException(Status status) {
        super(status);
    }

    public Status getStatus() {
        return status;
    }
}
