/*
 * Mutable holder for the text body of an upload response.
 */
package com.tencent.bugly.symtabtool.common.upload;

public final class UploadResponse {
    public String content = null;

    public UploadResponse() {
    }
}
