package com.tencent.bugly.symtabtool.proguard;

/**
 * The file to read and, for each DWARF section, its offset and size in that file. A section the
 * file lacks has offset -1 and size 0.
 */
public final class SymtabInput
{
  private final String filePath;
  private final SoFileInfo info;

  public SymtabInput(String filePath)
  {
    this.filePath = filePath;
    this.info = SoFileInfo.read(filePath);
  }

  private long[] section(String name)
  {
    return info == null ? new long[]{-1L, 0L} : info.getSection(name);
  }

  public String getFilePath()
  {
    return info == null ? null : filePath;
  }

  public long getAbbrevOffset()
  {
    return section(".debug_abbrev")[0];
  }

  public long getAbbrevSize()
  {
    return section(".debug_abbrev")[1];
  }

  public long getInfoOffset()
  {
    return section(".debug_info")[0];
  }

  public long getInfoSize()
  {
    return section(".debug_info")[1];
  }

  public long getLineOffset()
  {
    return section(".debug_line")[0];
  }

  public long getLineSize()
  {
    return section(".debug_line")[1];
  }

  public long getStrOffset()
  {
    return section(".debug_str")[0];
  }

  public long getStrSize()
  {
    return section(".debug_str")[1];
  }

  public long getRangesOffset()
  {
    return section(".debug_ranges")[0];
  }

  public long getRangesSize()
  {
    return section(".debug_ranges")[1];
  }
}
