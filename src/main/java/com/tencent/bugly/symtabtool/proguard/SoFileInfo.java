package com.tencent.bugly.symtabtool.proguard;

import com.tencent.bugly.symtabtool.common.utils.Logger2;
import com.tencent.bugly.symtabtool.common.utils.Utils;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads an ELF file's header: its machine, its sections (name to offset and size) and its GNU
 * build id.
 */
public final class SoFileInfo
{
  private final Map<String, long[]> sections = new HashMap<String, long[]>();
  private ByteBuffer buffer;
  private boolean is64;
  private int machine;

  private SoFileInfo()
  {
  }

  /**
   * Returns null when the file cannot be read as ELF.
   */
  static SoFileInfo read(String path)
  {
    if (!ElfChecker.isElf(path))
    {
      Logger2.error("Not an ELF file: %s", path);
      return null;
    }
    try (RandomAccessFile file = new RandomAccessFile(path, "r"))
    {
      SoFileInfo info = new SoFileInfo();
      ByteBuffer b = file.getChannel().map(FileChannel.MapMode.READ_ONLY, 0, file.length());
      b.order(b.get(5) == 2 ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);
      info.buffer = b;
      info.is64 = b.get(4) == 2;
      info.machine = b.getShort(18) & 0xffff;
      long shoff = info.is64 ? b.getLong(0x28) : b.getInt(0x20) & 0xffffffffL;
      int entSize = b.getShort(info.is64 ? 0x3a : 0x2e) & 0xffff;
      int count = b.getShort(info.is64 ? 0x3c : 0x30) & 0xffff;
      int strIndex = b.getShort(info.is64 ? 0x3e : 0x32) & 0xffff;
      long[] headers = new long[count * 3];
      for (int i = 0; i < count; i++)
      {
        int base = (int)(shoff + (long)i * entSize);
        headers[i * 3] = b.getInt(base) & 0xffffffffL;
        headers[i * 3 + 1] = info.is64 ? b.getLong(base + 24) : b.getInt(base + 16) & 0xffffffffL;
        headers[i * 3 + 2] = info.is64 ? b.getLong(base + 32) : b.getInt(base + 20) & 0xffffffffL;
      }
      for (int i = 0; strIndex < count && i < count; i++)
      {
        StringBuilder name = new StringBuilder();
        for (int p = (int)(headers[strIndex * 3 + 1] + headers[i * 3]); b.get(p) != 0; p++)
        {
          name.append((char)b.get(p));
        }
        info.sections.put(name.toString(), new long[]{headers[i * 3 + 1], headers[i * 3 + 2]});
      }
      return info;
    }
    catch (Exception e)
    {
      Logger2.printThrowable(e);
      return null;
    }
  }

  /**
   * Offset and size of the named section; a missing one gives offset -1 and size 0.
   */
  long[] getSection(String name)
  {
    long[] section = sections.get(name);
    return section != null ? section : new long[]{-1L, 0L};
  }

  /**
   * The GNU build id in hex. A file without one is told by the SHA-1 of its content.
   */
  public static String getUuid(String soFilePath)
  {
    SoFileInfo info = read(soFilePath);
    if (info == null)
    {
      return null;
    }
    long[] note = info.getSection(".note.gnu.build-id");
    if (note[1] <= 16L)
    {
      return Utils.getFileSha1(soFilePath);
    }
    int base = (int)note[0];
    int nameSize = info.buffer.getInt(base);
    int descSize = info.buffer.getInt(base + 4);
    byte[] desc = new byte[descSize];
    info.buffer.position(base + 12 + ((nameSize + 3) & ~3));
    info.buffer.get(desc);
    return Utils.byteArrayToHexString(desc);
  }

  /**
   * The Android ABI name of the file's machine.
   */
  public static String getArch(String soFilePath)
  {
    SoFileInfo info = read(soFilePath);
    if (info == null)
    {
      return null;
    }
    switch (info.machine)
    {
    case 3:
      return "x86";
    case 8:
      return info.is64 ? "mips64" : "mips";
    case 40:
      return "armeabi";
    case 62:
      return "x86_64";
    case 183:
      return "arm64-v8a";
    default:
      return "unknown";
    }
  }
}
