package com.tencent.bugly.symtabtool.proguard;

import java.io.FileInputStream;
import java.io.IOException;

/**
 * Tells ELF files by their magic number 0x7f 'E' 'L' 'F'.
 */
public final class ElfChecker
{
  private ElfChecker()
  {
  }

  public static boolean isElf(String path)
  {
    byte[] magic = new byte[4];
    try (FileInputStream in = new FileInputStream(path))
    {
      return in.read(magic) == 4 && magic[0] == 0x7f && magic[1] == 'E' && magic[2] == 'L' && magic[3] == 'F';
    }
    catch (IOException e)
    {
      return false;
    }
  }
}
