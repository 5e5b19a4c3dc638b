/*
 * Loads a settings file of name=value lines into a map keyed by lowercased names. load is the only
 * way to get an instance: it runs parse once and returns null for a null name or for a file that
 * cannot be opened or read. Callers then read the pairs through getEntries.
 */
package com.tencent.bugly.symtabtool.common.file;

import com.tencent.bugly.symtabtool.common.utils.Logger2;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public final class ConfigFile {

    private final File file;
    /**
     * A later line whose lowercased name repeats an earlier one replaces its value.
     */
    private Map<String, String> entries = new HashMap<String, String>();

    private ConfigFile(String fileName) throws Exception {
        file = new File(fileName);
    }

    public final Map<String, String> getEntries() {
        return entries;
    }

    private boolean parse() {
        Logger2.info("Begin to parse configuration file: %s",
                file.getAbsolutePath());

        BufferedReader reader = FileHelper.openFileReader(file);

        if (reader == null) {
            Logger2.info("Failed to open configuration file: %s",
                    file.getAbsolutePath());
            return false;
        }

        try {
            do {
                String line = reader.readLine();
                if (line == null)
                    break;
                // Strips every space, also inside values, so "Out Dir = a b" becomes "OutDir=ab";
                // tabs stay.
                line = line.replaceAll("[ ]*", "");
                if (line == null) {
                    continue;
                }

                if (line.startsWith("*")) {
                    continue;
                }

                // Runs of '=' act as one separator: "a==b" gives two parts, while "a=b=c" (three
                // parts) and "a=" (one part, as split drops trailing empties) are skipped.
                String[] nameAndValue = line.split("[=]+");

                if (nameAndValue.length != 2) {
                    continue;
                }
                if (nameAndValue[0].isEmpty() || nameAndValue[1].isEmpty()) {
                    continue;
                }
                entries.put(nameAndValue[0].toLowerCase(), nameAndValue[1]);

            } while (true);

            // An empty file still succeeds, giving an empty map.
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            FileHelper.closeFile(reader);
        }

        return false;
    }

    public static ConfigFile load(String fileName) {
        if (fileName == null) {
            return null;
        }

        ConfigFile result = null;
        try {
            result = new ConfigFile(fileName);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        if (!result.parse()) {
            return null;
        }

        return result;
    }

}
