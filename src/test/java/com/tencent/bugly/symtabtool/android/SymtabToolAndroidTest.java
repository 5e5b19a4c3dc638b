package com.tencent.bugly.symtabtool.android;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipFile;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import standin.SymbolUploadServer;

public class SymtabToolAndroidTest {

    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();
    private static File so;
    private static File so4;
    private SymbolUploadServer host;
    private File out;

    /** Small ELF .so files with debug sections: gcc's default DWARF (5 since gcc 11) and DWARF 4. */
    @BeforeClass
    public static void buildSo() throws Exception {
        File src = tmp.newFile("calc.c");
        Files.writeString(src.toPath(), "int multiply(int a, int b) {\n    return a * b;\n}\n"
                + "int sum_squares(int n) {\n    int s = 0;\n    for (int i = 1; i <= n; i++)\n        s += multiply(i, i);\n    return s;\n}\n");
        so = gcc(src, "libcalc.so", "-g");
        so4 = gcc(src, "libcalc4.so", "-gdwarf-4");
    }

    private static File gcc(File src, String name, String debug) throws Exception {
        File out = new File(tmp.getRoot(), name);
        Process gcc = new ProcessBuilder("gcc", debug, "-O0", "-shared", "-fPIC", "-o", out.getPath(), src.getPath()).inheritIO().start();
        assertEquals(0, gcc.waitFor());
        return out;
    }

    @Before
    public void start() throws Exception {
        host = new SymbolUploadServer(0);
        System.setProperty("host.api.bugly.qq.com", host.url());
        out = tmp.newFolder();
        SymtabToolAndroid.extracted = false;
        SymtabToolAndroid.uploaded = false;
        SymtabToolAndroid.symtabFileName = null;
    }

    @After
    public void stop() {
        host.stop();
        System.clearProperty("host.api.bugly.qq.com");
    }

    private static String run(String... args) {
        PrintStream console = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            SymtabToolAndroid.main(args);
        } finally {
            System.setOut(console);
        }
        return printed.toString();
    }

    private static String symbols(String zip) throws Exception {
        try (ZipFile z = new ZipFile(zip)) {
            assertEquals(1, z.size());
            return new String(z.getInputStream(z.entries().nextElement()).readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static String nmAddress(File so, String function) throws Exception {
        Process nm = new ProcessBuilder("nm", so.getPath()).start();
        for (String line : new String(nm.getInputStream().readAllBytes()).split("\n")) {
            if (line.endsWith(" " + function)) {
                return Long.toHexString(Long.parseLong(line.split(" ")[0], 16));
            }
        }
        throw new AssertionError(function + " not in nm output");
    }

    @Test
    public void usageWithoutInput() {
        String printed = run();
        assertTrue(printed, printed.contains("Usage"));
        assertTrue(printed.contains("-mapping"));
        assertFalse(SymtabToolAndroid.extracted);
    }

    @Test
    public void symbolTableFromSoIntoZip() throws Exception {
        String zip = new File(out, "symbols.zip").getPath();
        run("-i", so.getPath(), "-o", zip);
        assertTrue(SymtabToolAndroid.extracted);
        assertEquals(zip, SymtabToolAndroid.symtabFileName);
        String table = symbols(zip);
        assertTrue(table, table.contains("SO: libcalc.so\n"));
        assertTrue(table.contains("UUID: " + SymtabToolAndroid.getSoFileUuid(so.getPath())));
        assertFunctionRows(table, so);
        assertFalse(SymtabToolAndroid.uploaded);
    }

    /** The first row of each function starts at its symbol's address, on the line it is defined. */
    private static void assertFunctionRows(String table, File so) throws Exception {
        assertTrue(table, table.matches("(?s).*\n" + nmAddress(so, "multiply") + "\t[0-9a-f]+\tmultiply\t\t\\S*calc.c\t1\t.*"));
        assertTrue(table, table.matches("(?s).*\n" + nmAddress(so, "sum_squares") + "\t[0-9a-f]+\tsum_squares\t\t\\S*calc.c\t4\t.*"));
        assertTrue(table, table.matches("(?s).*\tsum_squares\t\t\\S*calc.c\t7\t.*"));
    }

    @Test
    public void symbolTableFromDwarf4() throws Exception {
        String zip = new File(out, "symbols4.zip").getPath();
        run("-i", so4.getPath(), "-o", zip);
        assertFunctionRows(symbols(zip), so4);
    }

    @Test
    public void settingsFileWithOutputFolder() throws Exception {
        File settings = tmp.newFile();
        Files.writeString(settings.toPath(), "* symbol tool settings\ninput = " + so.getPath() + "\noutput = " + out.getPath() + "\n");
        run("-s", settings.getPath());
        assertEquals(new File(out, "libcalc.zip").getPath(), SymtabToolAndroid.symtabFileName);
        assertTrue(symbols(SymtabToolAndroid.symtabFileName).contains("\tmultiply\t"));
    }

    @Test
    public void uploadsNativeSymbolZip() throws Exception {
        String zip = new File(out, "symbols.zip").getPath();
        run("-i", so.getPath(), "-o", zip, "-u", "-id", "app1", "-key", "key1", "-package", "com.example", "-version", "1.2");
        assertTrue(SymtabToolAndroid.uploaded);
        SymbolUploadServer.Upload upload = host.uploads.get(0);
        assertEquals("3", upload.fields.get("symbolType"));
        assertEquals("symbols.zip", upload.fields.get("fileName"));
        assertEquals("com.example", upload.fields.get("bundleId"));
        assertEquals("application/zip", upload.contentType);
        assertArrayEquals(Files.readAllBytes(new File(zip).toPath()), upload.file);
    }

    @Test
    public void uploadsMappingFile() throws Exception {
        File mapping = tmp.newFile("mapping.txt");
        Files.writeString(mapping.toPath(), "com.example.Main -> a.a:\n");
        run("-u", "-mapping", mapping.getPath(), "-id", "app1", "-key", "key1", "-package", "com.example", "-version", "1.2", "-channel", "store");
        assertTrue(SymtabToolAndroid.uploaded);
        assertFalse(SymtabToolAndroid.extracted);
        SymbolUploadServer.Upload upload = host.uploads.get(0);
        assertEquals("1", upload.fields.get("symbolType"));
        assertEquals("store", upload.fields.get("channel"));
        assertEquals("1.2", upload.fields.get("productVersion"));
        assertArrayEquals(Files.readAllBytes(mapping.toPath()), upload.file);
    }

    @Test
    public void refusedUploadIsRetriedOnceThenShowsManualPage() throws Exception {
        File mapping = tmp.newFile("empty.txt");
        String printed = run("-u", "-mapping", mapping.getPath(), "-id", "app1", "-key", "key1", "-package", "p", "-version", "1");
        assertEquals(2, host.requests.get());
        assertTrue(host.uploads.isEmpty());
        assertFalse(SymtabToolAndroid.uploaded);
        assertTrue(printed, printed.contains("http://bugly.qq.com/manage?app=app1&pid=1"));
    }

    @Test
    public void optionValueIsNotReadAsOption() throws Exception {
        String printed = run("-i", so.getPath(), "-o", new File(out, "s.zip").getPath(), "-channel", "-u");
        assertTrue(SymtabToolAndroid.extracted);
        assertFalse(printed, printed.contains("Can not upload"));
        assertEquals(0, host.requests.get());
    }
}
