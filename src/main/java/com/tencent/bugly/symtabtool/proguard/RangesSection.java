package com.tencent.bugly.symtabtool.proguard;

import com.tencent.bugly.symtabtool.common.utils.Logger2;
import java.util.Vector;

/**
 * .debug_ranges: address range lists, each ended by a 0/0 pair. A base address selection entry
 * moves the ranges after it.
 */
public final class RangesSection extends DwarfSection
{
  private long addressBits = 0L;

  public static final class RangeRow
  {
    private final long start;
    private final long end;

    RangeRow(long start, long end)
    {
      this.start = start;
      this.end = end;
    }

    public long getStart()
    {
      return start;
    }

    public long getEnd()
    {
      return end;
    }
  }

  public RangesSection(String filePath, long offset, long size)
  {
    super(filePath, offset, size);
  }

  public synchronized void setAddressBits(long addressBits)
  {
    this.addressBits = addressBits;
  }

  /**
   * Null when the list cannot be read.
   */
  public synchronized Vector<RangeRow> getRanges(long offset)
  {
    int size = (int)(addressBits / 8L);
    long baseSelection = size == 8 ? -1L : 0xffffffffL;
    long base = 0L;
    Vector<RangeRow> ranges = new Vector<RangeRow>();
    try
    {
      buffer.position((int)offset);
      while (true)
      {
        long start = readUnsigned(size);
        long end = readUnsigned(size);
        if (start == 0L && end == 0L)
        {
          return ranges;
        }
        if (start == baseSelection)
        {
          base = end;
        }
        else if (start != end)
        {
          ranges.add(new RangeRow(base + start, base + end));
        }
      }
    }
    catch (RuntimeException e)
    {
      Logger2.printThrowable(e);
      return null;
    }
  }
}
