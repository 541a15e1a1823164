/*
 * Declares the callback that receives a log-file upload result as a bare int code. It also defines
 * the enum that names those codes with short messages, and a default listener that only logs the
 * code.
 */
package com.mivaro.statistics;

import com.mivaro.statistics.tools.StatisticsLogger;

public interface CloudytraceLogFileUploadListener {
    /**
     * 日志文件上传结果回调值
     *
     * @param resultCoder 结果码
     */
    void getUploadLogFileResult(int resultCoder);

    /**
     * 日志文件上传结果
     */
    public static enum UploadLogFileResult {
        //成功|进展
        SUCCESS(0, "上传成功"), ZIP_SUCCESS(1, "压缩成功"),

        //失败
        //1.不满足能上传的环境条件
        UPLOAD_IT_LATER(2, "当前环境不符合上传条件"),

        //2.文件类异常
        EMPTY_DIRECTORY(101, "目录为空"), FILE_NO_EXIST(102, "文件不存在"),
        LOG_FILE_TOO_LARGE(103, "文件过大"),

        //3.日志包异常
        ZIP_FAILED(201, "压缩失败"), ZIP_TOO_LARGE(202, "压缩文件过大"),
        PACKAGE_WRITE_FAILED(203, "pageInfo写入失败"), DELETE_FAILED(204, "删除失败");

        private int code;
        private String msg;

        private UploadLogFileResult(int resultCode, String msg) {
            this.code = resultCode;
            this.msg = msg;
        }

        public final int getCode() {
            return code;
        }

        public final String getMsg() {
            return msg;
        }
    }

    public static class CloudytraceSimpleLogFileUploadListener
            implements CloudytraceLogFileUploadListener {
        @Override
        public void getUploadLogFileResult(int resultCoder) {
            StatisticsLogger.logInfo("日志上传结果回调：" + resultCoder);
        }
    }
}
