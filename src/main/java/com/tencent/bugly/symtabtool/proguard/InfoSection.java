package com.tencent.bugly.symtabtool.proguard;

import com.tencent.bugly.symtabtool.common.utils.Logger2;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * .debug_info (DWARF 2 to 5), read one compile unit at a time. Entries are keyed by their offset
 * in the section. Attribute values are hex text, references included (as section offsets), except
 * inline strings, which are the text itself; blocks are skipped.
 */
public final class InfoSection extends DwarfSection
{
  private long nextUnitOffset = 0L;
  private long unitOffset = 0L;
  private int addressSize = 0;

  public static final class DebugInfoEntry
  {
    private final long tag;
    private final int order;
    private final Map<Long, String> attributes = new HashMap<Long, String>();

    DebugInfoEntry(long tag, int order)
    {
      this.tag = tag;
      this.order = order;
    }

    public String getAttribute(long attribute)
    {
      return attributes.get(attribute);
    }

    public long getTag()
    {
      return tag;
    }

    /**
     * Position of the entry within its unit.
     */
    public int getOrder()
    {
      return order;
    }
  }

  public InfoSection(String filePath, long offset, long size)
  {
    super(filePath, offset, size);
  }

  /**
   * Offset of the current unit's first entry, its compile unit entry.
   */
  public synchronized long getUnitOffset()
  {
    return unitOffset;
  }

  public synchronized int getAddressSize()
  {
    return addressSize;
  }

  /**
   * Reads the unit whose header starts at offset. Null at the end of the section or when the unit
   * cannot be read.
   */
  public synchronized LinkedHashMap<Long, DebugInfoEntry> readUnit(AbbrevSection abbrevSection, long offset)
  {
    if (buffer == null || offset >= buffer.limit())
    {
      return null;
    }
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
      nextUnitOffset = buffer.position() + length;
      int version = (int)readUnsigned(2);
      if (version < 2 || version > 5)
      {
        Logger2.error("Unsupported DWARF version: %d", version);
        return null;
      }
      int unitType = version >= 5 ? (int)readUnsigned(1) : 1;
      if (version >= 5)
      {
        addressSize = (int)readUnsigned(1);
      }
      Map<Long, AbbrevSection.Abbrev> abbrevs = abbrevSection.getTable(readUnsigned(offsetSize));
      if (version < 5)
      {
        addressSize = (int)readUnsigned(1);
      }
      // DWARF 5 type and skeleton units carry a signature or an id (and a type offset)
      skip(unitType == 2 || unitType == 6 ? 8 + offsetSize : (unitType == 4 || unitType == 5 ? 8 : 0));
      unitOffset = buffer.position();
      LinkedHashMap<Long, DebugInfoEntry> entries = new LinkedHashMap<Long, DebugInfoEntry>();
      while (buffer.position() < nextUnitOffset)
      {
        long entryOffset = buffer.position();
        long code = readUleb();
        if (code == 0L)
        {
          continue;
        }
        AbbrevSection.Abbrev abbrev = abbrevs.get(code);
        if (abbrev == null)
        {
          Logger2.error("Unknown abbreviation code: %d", code);
          return null;
        }
        DebugInfoEntry entry = new DebugInfoEntry(abbrev.tag, entries.size());
        for (long[] spec : abbrev.specs)
        {
          String value = spec[1] == 0x21L ? Long.toHexString(spec[2]) : readValue(spec[1], offset, offsetSize, version);
          if (value != null)
          {
            entry.attributes.put(spec[0], value);
          }
        }
        entries.put(entryOffset, entry);
      }
      return entries;
    }
    catch (RuntimeException e)
    {
      Logger2.printThrowable(e);
      return null;
    }
  }

  public synchronized LinkedHashMap<Long, DebugInfoEntry> readNextUnit(AbbrevSection abbrevSection)
  {
    return readUnit(abbrevSection, nextUnitOffset);
  }

  private String readValue(long form, long unitStart, int offsetSize, int version)
  {
    switch ((int)form)
    {
    case 0x01:// DW_FORM_addr
      return Long.toHexString(readUnsigned(addressSize));
    case 0x03:// DW_FORM_block2
      skip(readUnsigned(2));
      return null;
    case 0x04:// DW_FORM_block4
      skip(readUnsigned(4));
      return null;
    case 0x09:// DW_FORM_block
    case 0x18:// DW_FORM_exprloc
      skip(readUleb());
      return null;
    case 0x0a:// DW_FORM_block1
      skip(readUnsigned(1));
      return null;
    case 0x05:// DW_FORM_data2
      return Long.toHexString(readUnsigned(2));
    case 0x06:// DW_FORM_data4
      return Long.toHexString(readUnsigned(4));
    case 0x07:// DW_FORM_data8
    case 0x20:// DW_FORM_ref_sig8
      return Long.toHexString(readUnsigned(8));
    case 0x08:// DW_FORM_string
      return readString();
    case 0x0b:// DW_FORM_data1
    case 0x0c:// DW_FORM_flag
      return Long.toHexString(readUnsigned(1));
    case 0x0d:// DW_FORM_sdata
      return Long.toHexString(readSleb());
    case 0x0f:// DW_FORM_udata
      return Long.toHexString(readUleb());
    case 0x0e:// DW_FORM_strp
    case 0x17:// DW_FORM_sec_offset
      return Long.toHexString(readUnsigned(offsetSize));
    case 0x1e:// DW_FORM_data16
      skip(16L);
      return null;
    case 0x10:// DW_FORM_ref_addr
      return Long.toHexString(readUnsigned(version == 2 ? addressSize : offsetSize));
    case 0x11:// DW_FORM_ref1
      return Long.toHexString(unitStart + readUnsigned(1));
    case 0x12:// DW_FORM_ref2
      return Long.toHexString(unitStart + readUnsigned(2));
    case 0x13:// DW_FORM_ref4
      return Long.toHexString(unitStart + readUnsigned(4));
    case 0x14:// DW_FORM_ref8
      return Long.toHexString(unitStart + readUnsigned(8));
    case 0x15:// DW_FORM_ref_udata
      return Long.toHexString(unitStart + readUleb());
    case 0x16:// DW_FORM_indirect
      return readValue(readUleb(), unitStart, offsetSize, version);
    case 0x19:// DW_FORM_flag_present
      return "1";
    case 0x1f:// DW_FORM_line_strp: a path in .debug_line_str, which no symbol needs
    case 0x1f20:// DW_FORM_GNU_ref_alt and DW_FORM_GNU_strp_alt point into another file
    case 0x1f21:
    case 0x1d:// DW_FORM_strp_sup
      readUnsigned(offsetSize);
      return null;
    case 0x1a:// DW_FORM_strx: this and the index forms below point into tables not read here
    case 0x1b:// DW_FORM_addrx
    case 0x22:// DW_FORM_loclistx
    case 0x23:// DW_FORM_rnglistx
    case 0x1f01:// DW_FORM_GNU_addr_index
    case 0x1f02:// DW_FORM_GNU_str_index
      readUleb();
      return null;
    case 0x25:// DW_FORM_strx1
    case 0x29:// DW_FORM_addrx1
      skip(1L);
      return null;
    case 0x26:// DW_FORM_strx2
    case 0x2a:// DW_FORM_addrx2
      skip(2L);
      return null;
    case 0x27:// DW_FORM_strx3
    case 0x2b:// DW_FORM_addrx3
      skip(3L);
      return null;
    case 0x28:// DW_FORM_strx4
    case 0x2c:// DW_FORM_addrx4
    case 0x1c:// DW_FORM_ref_sup4
      skip(4L);
      return null;
    case 0x24:// DW_FORM_ref_sup8
      skip(8L);
      return null;
    default:
      throw new IllegalArgumentException("Unknown attribute form: 0x" + Long.toHexString(form));
    }
  }

  private void skip(long length)
  {
    buffer.position(buffer.position() + (int)length);
  }
}
