package com.tencent.bugly.symtabtool.proguard;

import com.tencent.bugly.symtabtool.common.utils.Logger2;
import java.util.Vector;

/**
 * .debug_line (versions 2 to 5): runs a unit's line number program and keeps a row for each
 * address it records. The file names are those of the program read last; version 5 takes its
 * paths from .debug_line_str.
 */
public final class LineSection extends DwarfSection
{
  private long addressBits = 0L;
  private final Vector<String> fileNames = new Vector<String>();
  private final Vector<String> dirNames = new Vector<String>();
  private StrSection lineStrings = null;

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
    SoFileInfo info = SoFileInfo.read(filePath);
    long[] section = info == null ? new long[]{-1L, 0L} : info.getSection(".debug_line_str");
    if (section[1] > 0L)
    {
      lineStrings = new StrSection(filePath, section[0], section[1]);
    }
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
   * Name of file index i of the program read last, with its directory; null when there is no
   * such file. Before version 5, index 0 is no file.
   */
  public synchronized String getFileName(int i)
  {
    return i >= 0 && i < fileNames.size() ? fileNames.get(i) : null;
  }

  private void addFile(String name, int dir)
  {
    String dirName = dir >= 0 && dir < dirNames.size() ? dirNames.get(dir) : "";
    fileNames.add(name == null || name.startsWith("/") || dirName.isEmpty() ? name : dirName + "/" + name);
  }

  /**
   * A version 5 directory or file name table: the formats of its entries, then the entries.
   */
  private void readEntries(boolean files, int offsetSize)
  {
    long[][] formats = new long[buffer.get() & 0xff][2];
    for (long[] format : formats)
    {
      format[0] = readUleb();
      format[1] = readUleb();
    }
    for (long count = readUleb(); count > 0L; count--)
    {
      String path = null;
      int dir = 0;
      for (long[] format : formats)
      {
        String text = null;
        long value = 0L;
        switch ((int)format[1])
        {
        case 0x08:// DW_FORM_string
          text = readString();
          break;
        case 0x1f:// DW_FORM_line_strp
          long at = readUnsigned(offsetSize);
          text = lineStrings == null ? null : lineStrings.getString(at);
          break;
        case 0x0b:// DW_FORM_data1
          value = readUnsigned(1);
          break;
        case 0x05:// DW_FORM_data2
          value = readUnsigned(2);
          break;
        case 0x0f:// DW_FORM_udata
          value = readUleb();
          break;
        case 0x1e:// DW_FORM_data16, the MD5
          buffer.position(buffer.position() + 16);
          break;
        default:
          throw new IllegalArgumentException("Unknown line table form: 0x" + Long.toHexString(format[1]));
        }
        if (format[0] == 1L)// DW_LNCT_path
        {
          path = text;
        }
        else if (format[0] == 2L)// DW_LNCT_directory_index
        {
          dir = (int)value;
        }
      }
      if (files)
      {
        addFile(path, dir);
      }
      else
      {
        dirNames.add(path == null ? "" : path);
      }
    }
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
      if (version < 2 || version > 5)
      {
        Logger2.error("Unsupported debug line version: %d", version);
        return rows;
      }
      if (version >= 5)
      {
        buffer.get();// address size
        buffer.get();// segment selector size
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
      if (version >= 5)
      {
        readEntries(false, offsetSize);
        readEntries(true, offsetSize);
      }
      else
      {
        dirNames.add("");// the compilation directory, which the header does not name
        fileNames.add(null);
        for (String dir = readString(); !dir.isEmpty(); dir = readString())
        {
          dirNames.add(dir);
        }
        for (String name = readString(); !name.isEmpty(); name = readString())
        {
          addFile(name, (int)readUleb());
          readUleb();// modification time
          readUleb();// length
        }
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
            String name = readString();
            addFile(name, (int)readUleb());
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
