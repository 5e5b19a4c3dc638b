package com.tencent.bugly.symtabtool.proguard;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * .debug_abbrev: the abbreviation tables that give each debug_info entry its tag and the
 * attributes and forms that follow it.
 */
public final class AbbrevSection extends DwarfSection
{
  private final Map<Long, Map<Long, Abbrev>> tables = new HashMap<Long, Map<Long, Abbrev>>();

  static final class Abbrev
  {
    long tag;
    Vector<long[]> specs = new Vector<long[]>();
  }

  public AbbrevSection(String filePath, long offset, long size)
  {
    super(filePath, offset, size);
  }

  /**
   * The table at the offset that a unit header names, keyed by abbreviation code.
   */
  synchronized Map<Long, Abbrev> getTable(long offset)
  {
    Map<Long, Abbrev> table = tables.get(offset);
    if (table != null)
    {
      return table;
    }
    table = new HashMap<Long, Abbrev>();
    buffer.position((int)offset);
    for (long code = readUleb(); code != 0L; code = readUleb())
    {
      Abbrev abbrev = new Abbrev();
      abbrev.tag = readUleb();
      buffer.get();// DW_CHILDREN_yes/no: the entries of a unit are read in order either way
      while (true)
      {
        long attribute = readUleb();
        long form = readUleb();
        if (attribute == 0L && form == 0L)
        {
          break;
        }
        // DW_FORM_implicit_const keeps its value here, not in the entry
        abbrev.specs.add(new long[]{attribute, form, form == 0x21L ? readSleb() : 0L});
      }
      table.put(code, abbrev);
    }
    tables.put(offset, table);
    return table;
  }
}
