package com.tencent.bugly.symtabtool.proguard;

/**
 * .debug_str: the strings that DW_FORM_strp attributes point at.
 */
public final class StrSection extends DwarfSection
{
  public StrSection(String filePath, long offset, long size)
  {
    super(filePath, offset, size);
  }

  /**
   * Null when the offset is outside the section.
   */
  public synchronized String getString(long offset)
  {
    if (buffer == null || offset < 0L || offset >= buffer.limit())
    {
      return null;
    }
    buffer.position((int)offset);
    return readString();
  }
}
