/*
 * Checked error type that hands its message, and optionally a cause, to Throwable.
 */
package com.pelnotra.app.bean;

/**
 * @file <p>文件说明:错误处理</p>
 * @desc 错误处理
 */
public class UploadError extends Throwable {
    public UploadError(String message) {
        super(message);
    }

    public UploadError(String message, Throwable cause) {
        super(message, cause);
    }
}
