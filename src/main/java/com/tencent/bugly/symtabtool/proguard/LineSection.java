package com.tencent.bugly.symtabtool.proguard;

import com.tencent.bugly.symtabtool.common.utils.Logger2;
import java.util.Vector;

/**
 * .debug_line (versions 2 to 4): runs a unit's line number program and keeps a row for each
 * address it records. The file names are those of the program read last.
 */
public final class LineSection extends DwarfSection
{
  private long addressBits = 0L;
  private final Vector<String> fileNames = new Vector<String>();
  private final Vector<String> dirNames = new Vector<String>();

  public static final class LineRow
  {
    private final long address;
    private final String file;
    private final long line;
    private final long column;

    LineRow(long address, String file, long line, long column)
    {
      this.address = address;
      this.file = file;
      this.line = line;
      this.column = column;
    }

    public long getAddress()
    {
      return address;
    }

    public String getFile()
    {
      return file;
    }

    public long getLine()
    {
      return line;
    }

    public long getColumn()
    {
      return column;
    }
  }

  public LineSection(String filePath, long offset, long size)
  {
    super(filePath, offset, size);
  }

  public synchronized void setAddressBits(long addressBits)
  {
    this.addressBits = addressBits;
  }

  public synchronized long getAddressBits()
  {
    return addressBits;
  }

  /**
   * Name of file index i (counted from 1) of the program read last, with its directory; null when
   * there is no such file.
   */
  public synchronized String getFileName(int i)
  {
    return i >= 1 && i <= fileNames.size() ? fileNames.get(i - 1) : null;
  }

  private void addFile(String name)
  {
    int dir = (int)readUleb();
    readUleb();// modification time
    readUleb();// length
    fileNames.add(dir > 0 && dir <= dirNames.size() && !name.startsWith("/") ? dirNames.get(dir - 1) + "/" + name : name);
  }

  public synchronized Vector<LineRow> getLineRows(long offset)
  {
    Vector<LineRow> rows = new Vector<LineRow>();
    fileNames.clear();
    dirNames.clear();
    try
    {
      buffer.position((int)offset);
      long length = readUnsigned(4);
      int offsetSize = 4;
      if (length == 0xffffffffL)
      {
        length = readUnsigned(8);
        offsetSize = 8;
      }
      long end = buffer.position() + length;
      int version = (int)readUnsigned(2);
      if (version < 2 || version > 4)
      {
        Logger2.error("Unsupported debug line version: %d", version);
        return rows;
      }
      long headerLength = readUnsigned(offsetSize);
      long program = buffer.position() + headerLength;
      int minLength = buffer.get() & 0xff;
      if (version >= 4)
      {
        buffer.get();// maximum operations per instruction
      }
      buffer.get();// default is_stmt
      int lineBase = buffer.get();
      int lineRange = buffer.get() & 0xff;
      int opcodeBase = buffer.get() & 0xff;
      int[] argCounts = new int[opcodeBase];
      for (int i = 1; i < opcodeBase; i++)
      {
        argCounts[i] = buffer.get() & 0xff;
      }
      for (String dir = readString(); !dir.isEmpty(); dir = readString())
      {
        dirNames.add(dir);
      }
      for (String name = readString(); !name.isEmpty(); name = readString())
      {
        addFile(name);
      }
      buffer.position((int)program);
      long address = 0L;
      int file = 1;
      long line = 1L;
      long column = 0L;
      while (buffer.position() < end)
      {
        int opcode = buffer.get() & 0xff;
        if (opcode >= opcodeBase)
        {
          int adjusted = opcode - opcodeBase;
          address += (adjusted / lineRange) * minLength;
          line += lineBase + adjusted % lineRange;
          rows.add(new LineRow(address, getFileName(file), line, column));
          continue;
        }
        switch (opcode)
        {
        case 0:
          int next = (int)readUleb();
          next += buffer.position();
          int extended = buffer.get() & 0xff;
          if (extended == 1)// DW_LNE_end_sequence: the address after the sequence gets no row
          {
            address = 0L;
            file = 1;
            line = 1L;
            column = 0L;
          }
          else if (extended == 2)// DW_LNE_set_address
          {
            address = readUnsigned((int)(addressBits / 8L));
          }
          else if (extended == 3)// DW_LNE_define_file
          {
            addFile(readString());
          }
          buffer.position(next);
          break;
        case 1:// DW_LNS_copy
          rows.add(new LineRow(address, getFileName(file), line, column));
          break;
        case 2:// DW_LNS_advance_pc
          address += readUleb() * minLength;
          break;
        case 3:// DW_LNS_advance_line
          line += readSleb();
          break;
        case 4:// DW_LNS_set_file
          file = (int)readUleb();
          break;
        case 5:// DW_LNS_set_column
          column = readUleb();
          break;
        case 8:// DW_LNS_const_add_pc
          address += ((255 - opcodeBase) / lineRange) * minLength;
          break;
        case 9:// DW_LNS_fixed_advance_pc
          address += readUnsigned(2);
          break;
        default:
          for (int i = 0; i < argCounts[opcode]; i++)
          {
            readUleb();
          }
        }
      }
    }
    catch (RuntimeException e)
    {
      Logger2.printThrowable(e);
    }
    return rows;
  }
}
