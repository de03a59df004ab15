// Stand-in for HMS (not on Maven Central): the task library's failure listener.
package com.huawei.hmf.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}
