package com.zenlerel.commonlib.bean;

/**
 * Reply of GET platform_system_param, not wrapped in HttpResult: code 0 and the box firmware's
 * update record (version, file URL, cmac128 checksum, change log).
 */
public class UpLoadApkEntity {

    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private EmsRunUpdateInfoBean emsRunUpdateInfo;

        public EmsRunUpdateInfoBean getEmsRunUpdateInfo() {
            return emsRunUpdateInfo;
        }

        /**
         * fileLocalPath is not sent by the backend: the app sets it once the file is downloaded.
         */
        public static class EmsRunUpdateInfoBean {

            private String versionCode;
            private String apkURL;
            private String cmac128;
            private String changeLog;
            private String fileLocalPath;

            public String getVersionCode() {
                return versionCode;
            }

            public String getApkURL() {
                return apkURL;
            }

            public String getCmac128() {
                return cmac128;
            }

            public String getChangeLog() {
                return changeLog;
            }

            public String getFileLocalPath() {
                return fileLocalPath;
            }

            public void setFileLocalPath(String fileLocalPath) {
                this.fileLocalPath = fileLocalPath;
            }
        }
    }
}
