/*
 * Uploads a symbol file to a remote symbol-upload endpoint and reports whether the server accepted
 * it. Callers fill an UploadInfo and pass it to uploadSymtabFile. That method runs validate and
 * then makes up to two attempts through uploadOnce, pausing 3 seconds between them. Each attempt
 * builds a URL with the app key and id in its query, fills a form-field map from the UploadInfo
 * and hands both to HttpUploader.upload. It then scans the response text for a numeric response
 * code. If both attempts fail, the method logs a web page address and the local file path so the
 * user can upload the file by hand.
 */
package com.tencent.bugly.symtabtool.common.upload;

import com.tencent.bugly.symtabtool.common.utils.Logger2;
import com.tencent.bugly.symtabtool.common.utils.Utils;
import com.tencent.bugly.symtabtool.proguard.HttpUploader;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SymtabFileUploader {
    /**
     * Plain mutable holder that callers fill field by field. The SYMBOL_TYPE_* constants are the
     * values expected in symbolType, and isRqd selects which base host uploadOnce posts to.
     */
    public static class UploadInfo {
        public static final String SYMBOL_TYPE_IOS = "2";
        public static final String SYMBOL_TYPE_JAVA = "1";
        public static final String SYMBOL_TYPE_NATIVE = "3";
        public String appId = null;
        public String appKey = null;
        public String appChannel = null;
        public String appPackage = null;
        public String appVersion = null;
        public String symbolType = null;
        public String fileName = null;
        public String buglyVersion = null;
        public File file = null;
        public boolean isRqd = false;

        /**
         * Checks the fields in a fixed order and returns false at the first gap, so only one
         * missing field is ever reported per call. appId, appKey, symbolType, file and fileName
         * are required in every mode.
         */
        public boolean validate() {
            if (null == appId) {
                Logger2.warn("Uploading info is missing: APP ID", new Object[0]);
                return false;
            } else if (null == appKey) {
                Logger2.warn("Uploading info is missing: APP key", new Object[0]);
                return false;
            } else if (null == symbolType) {
                Logger2.warn("Uploading info is missing: symbol type", new Object[0]);
                return false;
            } else if (null == file) {
                Logger2.warn("Uploading info is missing: file", new Object[0]);
                return false;
            } else if (null == fileName) {
                Logger2.warn("Uploading info is missing: file name", new Object[0]);
                return false;
            } else if (buglyVersion != null && buglyVersion.equals("2.x")) {
                if (null != symbolType && symbolType.equals(SYMBOL_TYPE_JAVA)) {
                    if (null == appChannel) {
                        Logger2.warn("Uploading info is missing: APP channel", new Object[0]);
                        return false;
                    } else if (null == appVersion) {
                        Logger2.warn("Uploading info is missing: APP version", new Object[0]);
                        return false;
                    }
                }
                return true;
            } else if (null == appPackage) {
                Logger2.debug("Uploading info for Bugly 1.x is missing: APP package", new Object[0]);
                return false;
            } else if (null != appVersion) {
                return true;
            } else {
                Logger2.debug("Uploading info for Bugly 1.x is missing: APP version", new Object[0]);
                return false;
            }
        }
    }

    public static final String BUGLY_VERSION_2X = "2.x";

    /**
     * Makes one upload attempt and returns true only when the response body holds a response code
     * of 0. A null response, missing content, an unmatched pattern or any other code all give
     * false.
     */
    private static boolean uploadOnce(UploadInfo uploadInfo) {
        StringBuilder uploadURL = new StringBuilder();
        // The base host can be overridden through a JVM system property, and the property name
        // differs for the two hosts.
        if (!uploadInfo.isRqd) {
            uploadURL.append(System.getProperty("host.api.bugly.qq.com", "https://api.bugly.qq.com") + "/openapi/file/upload/symbol");
        } else {
            uploadURL.append(System.getProperty("host.api.rqd-upload.example", "https://api.rqd-upload.example") + "/openapi/file/upload/symbol");
        }
        StringBuilder accessString = new StringBuilder();
        accessString.append("?");
        accessString.append(Utils.urlEncodeString("app_key")).append("=").append(Utils.urlEncodeString(uploadInfo.appKey));
        accessString.append("&");
        accessString.append(Utils.urlEncodeString("app_id")).append("=").append(Utils.urlEncodeString(uploadInfo.appId));
        uploadURL.append(accessString);
        // Credentials travel both in the query string and again as form fields. Optional fields
        // are only added when set, so the map never carries a bundleId key for a null appPackage.
        Map<String, String> args = new HashMap<>();
        args.put("api_version", "1");
        args.put("app_id", uploadInfo.appId);
        args.put("app_key", uploadInfo.appKey);
        args.put("symbolType", uploadInfo.symbolType);
        args.put("fileName", uploadInfo.fileName);
        if (null != uploadInfo.appPackage) {
            args.put("bundleId", uploadInfo.appPackage);
        }
        if (null != uploadInfo.appVersion) {
            args.put("productVersion", uploadInfo.appVersion);
        }
        // 0 for Java symbol files, 1 for all other symbol types
        int isZip = 1;
        // For Java symbols, productVersion is written again, unconditionally, and isZip becomes 0.
        // Every other symbol type keeps isZip at 1.
        if (uploadInfo.symbolType.equals(UploadInfo.SYMBOL_TYPE_JAVA)) {
            if (null != uploadInfo.appChannel) {
                args.put("channel", uploadInfo.appChannel);
            }
            args.put("productVersion", uploadInfo.appVersion);
            isZip = 0;
        }
        UploadResponse uploadResponse = HttpUploader.upload(uploadURL.toString(), true, uploadInfo.file, isZip, args);
        if (null != uploadResponse && null != uploadResponse.content) {
            // Searches for the JSON-like fragment "reponseCode":"<digits>" anywhere in the body.
            // For example, a body containing "reponseCode":"0" gives group "0" and success, while
            // "reponseCode":"101" logs a warning and fails.
            Pattern r2 = Pattern.compile("\"reponseCode\":\"([\\d]+)\"");
            Matcher m = r2.matcher(uploadResponse.content);
            if (m.find() && m.groupCount() == 1) {
                try {
                    // A digit run too long for an int, such as eleven digits, throws here and is
                    // treated as a failed attempt.
                    int reponseCode = Integer.parseInt(m.group(1));
                    if (reponseCode == 0) {
                        return true;
                    }
                    Logger2.warn("ReponseCode from server is %s.", m.group(1));
                } catch (NumberFormatException e) {
                }
            }
        }
        return false;
    }

    /**
     * Entry point, which returns false without any network call when validate fails. The
     * manual-upload page URL is built before the attempts because it is only printed on the
     * failure path.
     */
    public static boolean uploadSymtabFile(UploadInfo uploadInfo) {
        if (!uploadInfo.validate()) {
            Logger2.info("Can not upload symtab file.", new Object[0]);
            return false;
        }
        StringBuilder uploadURL = new StringBuilder();
        uploadURL.append("http://bugly.qq.com/");
        uploadURL.append("manage");
        uploadURL.append("?app=");
        uploadURL.append(uploadInfo.appId);
        uploadURL.append("&");
        // Symbol types "1" and "3" map to pid=1 and "2" maps to pid=2. Any other type leaves the
        // URL ending in a bare "&".
        if (uploadInfo.symbolType.equals(UploadInfo.SYMBOL_TYPE_JAVA) || uploadInfo.symbolType.equals("3")) {
            uploadURL.append("pid=1");
        } else if (uploadInfo.symbolType.equals(UploadInfo.SYMBOL_TYPE_IOS)) {
            uploadURL.append("pid=2");
        }

        Logger2.info("Upload symbol file: %s", uploadInfo.fileName);
        // Runs two attempts in total, with the 3 second sleep only before the second. The loop
        // returns on the first success.
        for (int i = 0; i < 2; ++i) {
            if (i > 0) {
                Utils.sleep(3000);
            }
            if (uploadOnce(uploadInfo)) {
                Logger2.info("Successfully uploaded.", new Object[0]);
                return true;
            }
        }

        Logger2.error("Failed to upload symtab file.");
        Logger2.info("You can manually upload the file on Bugly website: %s", uploadURL.toString());
        Logger2.info("The file should be manually uploaded is: %s", uploadInfo.file.getAbsolutePath());

        return false;
    }
}
