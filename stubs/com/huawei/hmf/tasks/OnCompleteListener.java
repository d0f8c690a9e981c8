/* Stand-in for Huawei's task completion callback (the vendor SDK is not served here). */
package com.huawei.hmf.tasks;

public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}
