/*
 * Builds the tool's run settings from command-line options, an optional settings file and a
 * recursive scan for ELF shared libraries. parse runs parseArgs once on a fresh object and returns
 * it only on success, so callers get either null or a filled object. Options are applied in the
 * order they appear. A -s settings file is read at that point and fills only fields still unset,
 * so options before -s win over the file and options after it overwrite it. Without -s, a
 * settings.txt next to the code is read after all options and fills only the gaps.
 */
package com.tencent.bugly.symtabtool.android;

import com.tencent.bugly.symtabtool.common.file.ConfigFile;
import com.tencent.bugly.symtabtool.common.utils.Logger2;
import com.tencent.bugly.symtabtool.proguard.ElfChecker;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Map;
import java.util.Vector;

public class SymtabArgs {
    /**
     * Accumulates across every input path given: a second -i adds to the list instead of replacing
     * it.
     */
    private Vector<File> soFiles = new Vector<>();
    private String outputPath = null;
    private String inputDir = null;
    private String appId = null;
    private String appKey = null;
    private String channel = null;
    private String appVersion = null;
    private String appPackage = null;
    /**
     * Zero also means "not set", so the settings file may replace an offset of 0 even when that
     * offset was given explicitly.
     */
    private long offset = 0L;
    private boolean upload = false;
    private boolean debug = false;
    private String mappingFile = null;
    public String buglyVersion = null;
    private boolean rqd = false;

    private SymtabArgs() {
    }

    public final boolean isUpload() {
        return this.upload;
    }

    public final boolean isDebug() {
        return this.debug;
    }

    public final boolean isRqd() {
        return this.rqd;
    }

    public final Vector<File> getFiles() {
        return this.soFiles;
    }

    public final String getBaseName(String path) {
        return this.extractBaseName(path);
    }

    public final String getInputDir() {
        return this.inputDir;
    }

    public final String getOutputPath() {
        return this.outputPath;
    }

    public final String getAppPackage() {
        return this.appPackage;
    }

    /**
     * Extends the path only when it names an existing directory, and stores the result, so a later
     * call sees the extended path. For example, output "/tmp/out" (a directory) plus "sym.zip"
     * gives "/tmp/out/sym.zip". Returns the stored path, which stays null if no output was set.
     */
    public final String appendToOutputPath(String str) {
        if (null != this.outputPath && null != str) {
            File f = new File(this.outputPath);
            if (f.isDirectory()) {
                this.outputPath = this.outputPath + File.separator + str;
            }
        }

        return this.outputPath;
    }

    public final String getAppId() {
        return this.appId;
    }

    public final String getAppKey() {
        return this.appKey;
    }

    public final String getAppVersion() {
        return this.appVersion;
    }

    public final String getChannel() {
        return this.channel;
    }

    public final String getMappingFile() {
        return this.mappingFile;
    }

    public final long getOffset() {
        return this.offset;
    }

    /**
     * Walks directories recursively and keeps regular files whose name ends in .so, in any letter
     * case, and whose content passes the ELF check. A single-file argument that fails either test
     * is reported as an error. The result tells whether the whole list is non-empty, so files
     * collected by an earlier call also count.
     */
    private boolean collectSoFiles(File path) {
        if (path.isDirectory()) {
            File[] children = path.listFiles();
            int count = children.length;

            for(int idx = 0; idx < count; ++idx) {
                File f = children[idx];
                if (f.isDirectory()) {
                    this.collectSoFiles(f);
                } else {
                    try {
                        // The canonical path is used so the suffix and ELF checks see the resolved
                        // file; an I/O error skips only this file.
                        String cp = f.getCanonicalPath();
                        if (!cp.toLowerCase().endsWith(".so")) {
                            continue;
                        }

                        if (ElfChecker.isElf(cp)) {
                            this.soFiles.add(f);
                        }
                    } catch (IOException e) {
                        Logger2.printThrowable(e);
                    }
                }
            }
        } else {
            try {
                String cp = path.getCanonicalPath();
                if (cp.toLowerCase().endsWith(".so") && ElfChecker.isElf(cp)) {
                    this.soFiles.add(path);
                } else {
                    Logger2.error("The file is not a SO file!");
                }
            } catch (IOException e) {
                Logger2.printThrowable(e);
            }
        }

        return !this.soFiles.isEmpty();
    }

    private synchronized boolean setInputPath(String inputPath) {
        if (inputPath == null) {
            return false;
        } else {
            File soFile = new File(inputPath);
            // Set before scanning and kept even when no SO is found. For "/data/libs/arm" it
            // becomes "/data/libs/", the parent of the given path and not the path itself.
            this.inputDir = soFile.getAbsoluteFile().getParent() + File.separator;
            if (!this.collectSoFiles(soFile)) {
                Logger2.error("There is no SO file in the path: %s", new Object[]{inputPath});
                return false;
            } else {
                return true;
            }
        }
    }

    private synchronized String extractBaseName(String filePath) {
        String fn = (new File(filePath)).getName();
        // Cuts at the first dot, so "libfoo.debug.so" gives "libfoo" and a name that starts with a
        // dot gives an empty string.
        return fn.contains(".") ? fn.substring(0, fn.indexOf(".")) : fn;
    }

    private synchronized boolean parseOffset(String offsetStr) {
        if (offsetStr == null) {
            return false;
        } else {
            try {
                // The value is read as hex with no prefix: "1a0" gives 416, while "0x1a0" throws
                // and leaves the previous offset in place.
                this.offset = Long.parseLong(offsetStr, 16);
                return true;
            } catch (NumberFormatException e) {
                Logger2.error("Failed to parse offset address: Wrong format!");
                return false;
            }
        }
    }

    private synchronized boolean setOutputPath(String outputPath) {
        if (outputPath == null) {
            return false;
        } else {
            File outputFile = new File(outputPath);
            // Accepts any path that is not an existing regular file, such as a directory or a file
            // not yet created, and also any path ending in .zip. An existing non-zip file is
            // rejected and the output stays unset.
            if (!outputFile.isFile() || outputPath.endsWith(".zip")) {
                this.outputPath = outputFile.getPath();
                return true;
            } else {
                Logger2.warn("The output specified hasn't suffix of zip!");
                return false;
            }
        }
    }

    private synchronized boolean loadSettings(String filePath) {
        if (filePath == null) {
            return false;
        } else {
            ConfigFile cfg = ConfigFile.load(filePath);
            if (cfg == null) {
                return false;
            } else {
                // Each key fills a field only while it still holds its unset value, so values
                // already given on the command line are kept. The input key is skipped once any SO
                // file is known, and the mapping file and the rqd flag are never read here.
                // Returns true whenever the file loads, even if single entries fail to parse.
                Map<String, String> entries = cfg.getEntries();
                if (this.soFiles.isEmpty() && entries.containsKey("input")) {
                    this.setInputPath(entries.get("input"));
                }

                if (this.outputPath == null && entries.containsKey("output")) {
                    this.setOutputPath(entries.get("output"));
                }

                if (this.appId == null && entries.containsKey("id")) {
                    this.appId = entries.get("id");
                }

                if (this.appKey == null && entries.containsKey("key")) {
                    this.appKey = entries.get("key");
                }

                if (this.appPackage == null && entries.containsKey("package")) {
                    this.appPackage = entries.get("package");
                }

                if (this.appVersion == null && entries.containsKey("version")) {
                    this.appVersion = entries.get("version");
                }

                if (this.channel == null && entries.containsKey("channel")) {
                    this.channel = entries.get("channel");
                }

                if (this.offset == 0L && entries.containsKey("offset")) {
                    this.parseOffset(entries.get("offset"));
                }

                if (this.buglyVersion == null && entries.containsKey("bugly")) {
                    this.buglyVersion = entries.get("bugly");
                }

                // Guarded by !upload, so the file can switch uploading on but never off. The
                // comparison ignores case, so "TRUE" counts.
                if (!this.upload && entries.containsKey("upload")) {
                    String upStr = entries.get("upload");
                    if (upStr.toLowerCase().equals("true")) {
                        this.upload = true;
                    } else if (upStr.toLowerCase().equals("false")) {
                        this.upload = false;
                    } else {
                        Logger2.warn("Setting of \"Upload\" should only be \"true\" or \"false\"");
                    }
                }

                // Same rule as upload: the file can turn debug mode on but cannot turn it off.
                if (!this.debug && entries.containsKey("debug")) {
                    String debugStr = entries.get("debug");
                    if (debugStr.toLowerCase().equals("true")) {
                        this.debug = true;
                    } else if (debugStr.toLowerCase().equals("false")) {
                        this.debug = false;
                    } else {
                        Logger2.warn("Setting of \"Debug\" should only be \"true\" or \"false\"");
                    }
                }

                return true;
            }
        }
    }

    private synchronized boolean parseArgs(String[] args) {
        if (args == null) {
            return false;
        } else {
            // Records that a settings file was requested. This suppresses the default settings.txt
            // lookup below, even when the -s value itself was missing.
            boolean cfgSettings = false;

            String defCfgPath;
            // An option's value is read from the next slot, which is then skipped.
            for(int i = 0; i < args.length; ++i) {
                if (args[i].equals("-i")) {
                    // A missing value ends parsing entirely, so any later options are ignored;
                    // arguments that are not recognised are skipped silently.
                    if (i + 1 >= args.length) {
                        Logger2.error("The arguments are not enough!");
                        break;
                    }

                    this.setInputPath(args[++i]);
                } else if (args[i].equals("-o")) {
                    if (i + 1 >= args.length) {
                        Logger2.error("The arguments are not enough!");
                        break;
                    }

                    this.setOutputPath(args[++i]);
                } else if (args[i].equals("-id")) {
                    if (i + 1 >= args.length) {
                        Logger2.error("The arguments are not enough!");
                        break;
                    }

                    this.appId = args[++i];
                } else if (args[i].equals("-key")) {
                    if (i + 1 >= args.length) {
                        Logger2.error("The arguments are not enough!");
                        break;
                    }

                    this.appKey = args[++i];
                } else if (args[i].equals("-version")) {
                    if (i + 1 >= args.length) {
                        Logger2.error("The arguments are not enough!");
                        break;
                    }

                    this.appVersion = args[++i];
                } else if (args[i].equals("-channel")) {
                    if (i + 1 >= args.length) {
                        Logger2.error("The arguments are not enough!");
                        break;
                    }

                    this.channel = args[++i];
                } else if (args[i].equals("-package")) {
                    if (i + 1 >= args.length) {
                        Logger2.error("The arguments are not enough!");
                        break;
                    }

                    this.appPackage = args[++i];
                } else if (args[i].equals("-bugly")) {
                    if (i + 1 >= args.length) {
                        Logger2.error("The arguments are not enough!");
                        break;
                    }

                    this.buglyVersion = args[++i];
                } else if (args[i].equals("-mapping")) {
                    if (i + 1 >= args.length) {
                        Logger2.error("The arguments are not enough!");
                        break;
                    }

                    this.mappingFile = args[++i];
                } else if (args[i].equals("-s")) {
                    if (i + 1 >= args.length) {
                        Logger2.error("The arguments are not enough!");
                        cfgSettings = true;
                        break;
                    }

                    this.loadSettings(args[++i]);
                    cfgSettings = true;
                } else if (args[i].equals("-u")) {
                    this.upload = true;
                } else if (args[i].equals("-d")) {
                    this.debug = true;
                } else if (args[i].equals("-rqd")) {
                    this.rqd = true;
                } else if (args[i].equals("-oa")) {
                    if (i + 1 >= args.length) {
                        Logger2.error("The arguments are not enough!");
                        break;
                    }

                    this.parseOffset(args[++i]);
                }
            }

            if (!cfgSettings) {
                // Finds the default settings.txt beside the running code. For a jar the path is
                // cut back to its folder, and the URL path is decoded so escapes such as %20
                // become spaces. If decoding throws, the relative "settings.txt" in the working
                // directory is used instead.
                URL localURL = SymtabArgs.class.getProtectionDomain().getCodeSource().getLocation();
                defCfgPath = null;

                try {
                    defCfgPath = URLDecoder.decode(localURL.getPath(), "utf-8");
                    if (defCfgPath.endsWith(".jar")) {
                        defCfgPath = defCfgPath.substring(0, defCfgPath.lastIndexOf("/") + 1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                String cfgFilePath;
                if (defCfgPath != null) {
                    cfgFilePath = defCfgPath + "settings.txt";
                } else {
                    cfgFilePath = "settings.txt";
                }

                defCfgPath = cfgFilePath;
                File cfgFile = new File(defCfgPath);
                if (cfgFile.exists()) {
                    this.loadSettings(cfgFile.getAbsolutePath());
                }
            }

            // Succeeds if any -i path was processed, because inputDir is set even when no SO was
            // found. It also succeeds if a mapping file is to be uploaded on its own. Otherwise
            // the usage text is printed and parsing fails.
            if (this.inputDir == null) {
                if (this.upload && this.mappingFile != null) {
                    return true;
                } else {
                    // The "2.x" value only chooses which usage text is shown.
                    if (this.buglyVersion != null && this.buglyVersion.equals("2.x")) {
                        System.out.println("\nBugly(bugly.qq.com)符号表工具Android版 -- Bugly Symtab Tool for Android\n-----------------------------------------------------------------------\n通过本工具可以提取出SO文件中的符号信息，用于还原Native堆栈! -- The tool help to get symbols from ELF SO File for retracing native stack!\n");
                        System.out.println("用法 -- Usage\n Java -jar buglySymbolAndroid.jar -i <input> [-o <output>] [-d] [-s <setting file>] [-u -id <APP ID> -key <APP key>] [-mapping <mapping file> -version <APP version> -channel <APP channel>]\n");
                        System.out.println("参数说明 -- Introduction for arguments\n -i    指定文件路径，可指定目录 -- File path which contain debug info\n -o    输出的符号表zip文件的路径，必须是zip文件 -- The output symbol.zip file path, it need to be named *.zip\n -d    开启调试模式 -- Open debug mode\n -s    指定配置文件（默认读取JAR目录下的“settings.txt”文件） -- Specify the setting file\n -u    上传 -- Upload to Bugly\n -id   APP ID -- APP ID of Bugly\n -key  APP key -- APP key of Bugly\n -mapping  mapping文件 -- mapping file\n -version  APP版本 -- APP version\n -channel  APP渠道 -- APP channel\n");
                    } else {
                        System.out.println("\nBugly(bugly.qq.com)符号表工具Android版 -- Bugly Symtab Tool for Android\n-----------------------------------------------------------------------\n通过本工具可以提取出SO文件中的符号信息，用于还原Native堆栈! -- The tool help to get symbols from ELF SO File for retracing native stack!\n");
                        System.out.println("用法 -- Usage\n Java -jar buglySymbolAndroid.jar -i <input> [-o <output>] [-d] [-s <settings file>] [-u -id <APP ID> -key <APP key> -package <APP package> -version <APP version> -channel <APP channel>] [-mapping <mapping file>]\n");
                        System.out.println("参数说明 -- Introduction for arguments\n -i        指定文件路径，可指定目录 -- File path which contain debug info\n -o        输出的符号表zip文件的路径，必须是zip文件-- The output symbol.zip file path, it need to be named *.zip\n -d        开启调试模式 -- Open debug mode\n -s        指定配置文件（默认读取JAR目录下的“settings.txt”文件） -- Specify the setting file\n -u        上传 -- Upload to Bugly\n -id       APP ID -- APP ID of Bugly\n -key      APP key -- APP key of Bugly\n -package  APP包名 -- APP package name\n -version  APP版本 -- APP version\n -channel  APP渠道 -- APP channel\n -mapping  mapping文件 -- mapping file\n");
                    }

                    return false;
                }
            } else {
                return true;
            }
        }
    }

    /**
     * Returns null when parsing fails; by then the usage text may already have been printed.
     */
    public static SymtabArgs parse(String[] args) {
        SymtabArgs parser = new SymtabArgs();
        return !parser.parseArgs(args) ? null : parser;
    }
}
