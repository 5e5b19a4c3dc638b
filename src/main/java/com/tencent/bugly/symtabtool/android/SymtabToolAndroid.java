/*
 * Command-line entry point that parses arguments, extracts a symbol file from the given SO
 * libraries, and can then upload it together with a mapping file. Results are left in public
 * static fields, so a caller that runs main in-process can read whether extraction and upload
 * succeeded and where the symbol file was written.
 */
package com.tencent.bugly.symtabtool.android;

import com.tencent.bugly.symtabtool.common.upload.SymtabFileUploader;
import com.tencent.bugly.symtabtool.common.utils.ConsolePrinter;
import com.tencent.bugly.symtabtool.common.utils.Logger2;
import com.tencent.bugly.symtabtool.proguard.HttpUploader;
import com.tencent.bugly.symtabtool.proguard.SoFileInfo;

import java.io.File;

public class SymtabToolAndroid {
    public static final String SYMTAB_TOOL_VERSION = "2.6.4";
    public static boolean isDebug = false;
    public static boolean extracted = false;
    public static boolean uploaded = false;
    public static String symtabFileName = null;

    public static String getSoFileUuid(String soFilePath) {
        return SoFileInfo.getUuid(soFilePath);
    }

    public static String getSoFileArch(String soFilePath) {
        return SoFileInfo.getArch(soFilePath);
    }

    public static void setLogPrinter() {
        Logger2.setPrefixes(new ConsolePrinter());
    }

    public static void setDebugMode(boolean isDebug) {
        Logger2.setDebugEnabled(isDebug);
    }

    public static void main(String[] args) {
        setLogPrinter();
        // With the debug switch on, the real arguments are replaced by a fixed sample set.
        if (isDebug) {
            args = new String[]{"-d", "-u", "-mapping", "..\\TestLibs\\Android\\mapping.txt", "-package", "com.tencent.bugly.demo", "-version", "5.4", "-id", "YOUR_APP_ID", "-key", "YOUR_APP_KEY", "-i", "..\\TestLibs\\Android\\libtest.so"};
        }

        SymtabArgs symtabArgs = SymtabArgs.parse(args);
        // On a parse failure main returns without touching the result fields, so they keep their
        // previous values.
        if (symtabArgs != null) {
            setDebugMode(symtabArgs.isDebug());
            symtabFileName = HttpUploader.generateSymtabFile(symtabArgs);
            // A null file name marks a failed extraction; the upload step still runs and may send
            // the mapping file alone.
            extracted = symtabFileName != null;
            boolean uploadResult = true;
            if (symtabArgs.isUpload()) {
                // One UploadInfo is reused for both uploads, so the second keeps every field set
                // for the first except those it overwrites.
                SymtabFileUploader.UploadInfo sui = new SymtabFileUploader.UploadInfo();
                sui.appId = symtabArgs.getAppId();
                sui.appKey = symtabArgs.getAppKey();
                sui.appVersion = symtabArgs.getAppVersion();
                sui.appPackage = symtabArgs.getAppPackage();
                sui.buglyVersion = symtabArgs.buglyVersion;
                sui.isRqd = symtabArgs.isRqd();
                if (symtabFileName != null) {
                    sui.symbolType = "3";
                    sui.file = new File(symtabFileName);
                    sui.fileName = sui.file.getName();
                    uploadResult = SymtabFileUploader.uploadSymtabFile(sui);
                    // A failed symbol upload stops here, and the mapping file is never sent.
                    if (!uploadResult) {
                        uploaded = uploadResult;
                        return;
                    }
                }

                if (symtabArgs.getMappingFile() != null) {
                    sui.symbolType = "1";
                    File f = new File(symtabArgs.getMappingFile());
                    // The mapping file must exist and end in .txt; the channel is filled in only
                    // for this upload.
                    if (f.exists() && f.getName().endsWith(".txt")) {
                        sui.appChannel = symtabArgs.getChannel();
                        sui.file = f;
                        sui.fileName = sui.file.getName();
                        uploadResult = SymtabFileUploader.uploadSymtabFile(sui);
                    } else {
                        Logger2.error("Mapping file to upload is not valid: %s", new Object[]{f.getAbsolutePath()});
                        uploadResult = false;
                    }
                }
            } else {
                // When upload was not requested, uploaded is reported as false.
                uploadResult = false;
            }

            uploaded = uploadResult;
        }
    }
}
