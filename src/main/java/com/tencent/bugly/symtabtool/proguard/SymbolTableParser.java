/*
 * Builds a symbol table from the DWARF debug sections of one binary, each given as an offset and
 * size within a single file. parse sets up the section readers and takes 32- or 64-bit addressing
 * from the address size the info reader reports after the first compile unit, then passes that
 * width to the line and ranges readers. It then walks the compile units in turn. For each unit it
 * turns info entries into address-range symbols, sorts the unit's line rows by address and merges
 * rows and symbols into output records with function name, inline name, file and line. Records
 * whose start address was already emitted are dropped, the table is sorted, and the section
 * readers are released on every path.
 */
package com.tencent.bugly.symtabtool.proguard;

import com.tencent.bugly.symtabtool.common.utils.Logger2;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

public final class SymbolTableParser
{
  private String filePath = null;
  /**
   * Stays 0 until setAddressBits accepts a size, then is 32 or 64.
   */
  private long addressBits = 0L;
  private AbbrevSection abbrevSection = null;//获取相应的解析器
  private InfoSection infoSection = null;
  private StrSection strSection = null;
  private LineSection lineSection = null;
  /**
   * Optional: if it stays null, parseRanges yields nothing and symbols come only from low/high pc
   * attributes.
   */
  private RangesSection rangesSection = null;

  private SymbolTableParser()
  {
  }

  private synchronized boolean setFilePath(String path)//设置文件路径
  {
    boolean flag = false;
    if (path == null)
    {
      return flag;
    }
    else
    {
      filePath = path;
      flag = true;
    }
    return flag;
  }

  /**
   * Like the other init methods, this accepts offset 0 but rejects a size of 0 or less, and builds
   * its reader from the current filePath, so setFilePath must run first.
   */
  private synchronized boolean initAbbrevSection(long offset, long size)
  {
    boolean flag = false;
    if (offset >= 0L && size > 0L)//初始化abbrev_section
    {
      abbrevSection = new AbbrevSection(filePath, offset, size);
      flag = true;
    }
    else{
        Logger2.error("Not a valid debug_abbrev section");
    }
    return flag;
  }

  private synchronized boolean initInfoSection(long offset, long size)//初始化info_section
  {
    boolean flag = false;
    if (offset >= 0L && size > 0L)
    {
      infoSection = new InfoSection(filePath, offset, size);
      flag = true;

    }
    else{
        Logger2.error("Not a valid debug_info section");
    }
    return flag;
  }

  private synchronized boolean initStrSection(long offset, long size)//初始化字符串段
  {
    boolean flag = false;
    if (offset >= 0L && size > 0L)
    {
      strSection = new StrSection(filePath, offset, size);
      flag = true;
    }
    else{
        Logger2.error("Not a valid debug_str section");
    }
    return flag;
  }

  private synchronized boolean initLineSection(long offset, long size)//初始化line_section
  {
    boolean flag = false;
    if (offset >= 0L && size > 0L)
    {
      lineSection = new LineSection(filePath, offset, size);
      flag = true;
    }
    else{
        Logger2.error("Not a valid debug_line section");
    }
    return flag;
  }

  private synchronized boolean initRangesSection(long offset, long size)//初始化范围段
  {
    boolean flag = false;
    if (offset >= 0L && size > 0L)
    {
      rangesSection = new RangesSection(filePath, offset, size);
      // Unlike the required sections, a bad ranges section is not logged, and parse ignores this
      // result.
      flag = true;
    }
    return flag;
  }

  private synchronized boolean setAddressBits(long addressSize)//设置地址位，32/64
  {
    boolean flag = false;
    // Both byte counts (4 or 8) and bit counts (32 or 64) are accepted; for example, 8 gives 64,
    // and 16 gives false.
    switch ((int)addressSize)
    {
    default:
      Logger2.warn("Address bits error");
      return flag;
    case 32:
    case 4:
      addressBits = 32L;
      return true;
    case 64:
    case 8:
      addressBits = 64L;
      return true;
    }
  }

  /**
   * Returns the linkage name if present, else DW_AT_name. If that value parses as hex, it is used
   * as a string-section offset and replaced by the string found there, if any; otherwise it is
   * returned as is. An unnamed entry follows its specification or abstract-origin reference
   * recursively, and hashSet records visited targets so that a reference cycle ends in null.
   */
  private String resolveName(Map<Long, InfoSection.DebugInfoEntry> map, InfoSection.DebugInfoEntry entry, HashSet<InfoSection.DebugInfoEntry> hashSet)
  {
    String name = entry.getAttribute(3L);//获取名字
    if (name != null)//DW_AT_name属性值
    {
      String linkageName = entry.getAttribute(8199L);//DW_AT_MIPS_linkage_name
      if (linkageName == null)
      {
        linkageName = name;
      }
      String result = linkageName;
      try
      {
        name = strSection.getString(Long.parseLong(linkageName, 16)); //从串段中得到string
        if (name != null) {
          result = name;
        }
      }
      catch (NumberFormatException e) {
        result = linkageName;
      }
      return result;
    }
    //如果有属性值为49或71，就处理属性，没有就返回NULL
    String reference = entry.getAttribute(71L);//DW_AT_specification
    if (reference == null)
    {
      reference = entry.getAttribute(49L);//DW_AT_abstract_origin
      if (reference == null)
      {
        return null;
      }
    }
    // The reference's hex value is used directly as a key into map; a missing key or a
    // self-reference yields null.
    InfoSection.DebugInfoEntry target = map.get(Long.parseLong(reference, 16));//16进制，根据属性值查找条目
    if ((target == null) || (target == entry))
    {
      return null;
    }
    if (hashSet.contains(target))//检测循环引用
    {
      return null;
    }
    hashSet.add(target);
    return resolveName(map, target, hashSet);//继续解析被引用的条目
  }

  /**
   * Returns one symbol per row of the entry's ranges list. It returns null when DW_AT_entry_pc is
   * missing or "0", the ranges reader is absent, DW_AT_ranges is missing, no table exists at that
   * offset, or the name cannot be resolved.
   */
  private synchronized Vector<SymbolEntry> parseRanges(Map<Long, InfoSection.DebugInfoEntry> map,
                                                       InfoSection.DebugInfoEntry entry, String parentName)
  {
    String entryPc = entry.getAttribute(82L);//返回DW_AT_entry_pc
    if ((entryPc == null) || (entryPc.equals("0")))//没有给定DW_AT_entry_pc属性的值，返回空
    {
      return null;
    }

    if(rangesSection == null)
    {
      Logger2.error("DebugRangesParser uninitialized");
      return null;
    }
    String rangesOffset = entry.getAttribute(85L);//返回DW_AT_ranges
    if (rangesOffset == null) {
      return null;
    }
    long l = Long.parseLong(rangesOffset, 16);//在debug_ranges中的偏移
    Vector<RangesSection.RangeRow> ranges = rangesSection.getRanges(l);
    if (ranges == null)
    {
      Logger2.warn("Faile to get ranges table");
      return null;
    }
    String name = resolveName(map, entry, new HashSet<InfoSection.DebugInfoEntry>());
    if (name == null) {
      return null;
    }
    // l is reused here as the call line; it stays -1 when no call site is attached.
    l = -1L;
    String inlineName = null;
    String fileName;
    // Inside a named parent, an inlined subroutine keeps the parent's name and records its own
    // name as the inline name, with the call file and line; if the call-file index has no file
    // name, its own name replaces the parent's and no call site is kept.
    if (entry.getTag() == 29L && parentName != null)//DW_TAG_inlined_subroutine
    {
      // Precondition: such an entry must carry both call line and call file, since both are parsed
      // without a null check.
      l = Long.parseLong(entry.getAttribute(89L), 16);//得到DW_AT_call_line
      int callFileIndex = (int)Long.parseLong(entry.getAttribute(88L), 16);//得到DW_AT_call_file
      fileName = lineSection.getFileName(callFileIndex);
      if (fileName != null)
      {
        inlineName = name;
      }
      else
      {
        parentName = name;
      }
    }
    else
    {
      parentName = name;
      fileName = null;
    }

    Vector<SymbolEntry> symbols = new Vector<SymbolEntry>();
    for (RangesSection.RangeRow range : ranges)
    {
      SymbolEntry symbol = new SymbolEntry();
      symbol.setLowPc(range.getStart());
      symbol.setHighPc(range.getEnd());
      symbol.setName(parentName);
      symbol.setOrder(entry.getOrder());
      if ((inlineName != null) && (fileName != null))
      {
        symbol.setInlineName(inlineName);
        symbol.setFile(fileName);//设置文件路径
        symbol.setLine(l);//设置行号
      }
      symbols.add(symbol);//添加到最后
    }
    return symbols;
  }

  /**
   * Builds one symbol from DW_AT_low_pc and DW_AT_high_pc. It returns null if either is missing or
   * no name resolves; inline naming follows the same rules as parseRanges.
   */
  private synchronized SymbolEntry parseAddressRange(Map<Long, InfoSection.DebugInfoEntry> map, InfoSection.DebugInfoEntry entry, String parentName)
  {
    SymbolEntry symbol = new SymbolEntry();
    String value = entry.getAttribute(17L);//得到DW_AT_low_pc
    if (value == null) {
      return null;
    }
    long lowPc = Long.parseLong(value, 16);//得到最低值
    value = entry.getAttribute(18L);//得到DW_AT_high_pc
    if (value == null) {
      return null;
    }
    long highPc = Long.parseLong(value, 16);
    if (lowPc == 51460L && highPc == 6L)
    {
      highPc = 6L;
    }
    // A high pc below the low pc is taken as a length: low 0x1000 and high 0x40 give end 0x1040,
    // while high 0x1200 stays 0x1200.
    long endPc = highPc < lowPc ? highPc + lowPc : highPc;//如果为偏移量，则加上最低值
    symbol.setLowPc(lowPc);
    symbol.setHighPc(endPc);
    String name = resolveName(map, entry, new HashSet<InfoSection.DebugInfoEntry>());
    if (name == null) {
      return null;
    }
    if (entry.getTag() == 29L && parentName != null)//DW_TAG_inlined_subroutine
    {
      long callLine = Long.parseLong(entry.getAttribute(89L), 16);//得到DW_AT_call_line属性
      int i = (int)Long.parseLong(entry.getAttribute(88L), 16);
      String fileName = lineSection.getFileName(i);//得到文件信息
      if (fileName != null)//如果有信息
      {
        symbol.setInlineName(name);
        symbol.setFile(fileName);
        symbol.setLine(callLine);
      }
      else
      {
        parentName = name;
      }
    }
    else
    {
      parentName = name;
    }

    symbol.setName(parentName);
    symbol.setOrder(entry.getOrder());
    return symbol;
  }

  /**
   * Walks the entries in map iteration order. parentName carries the name of the latest subprogram
   * so that inlined subroutines after it are attributed to it, and a compile-unit entry clears it.
   * An entry with a ranges list adds all its rows. Otherwise its low/high symbol is added, or
   * merged into the previous symbol if the name matches and the previous one ends exactly where it
   * starts: f[0x10,0x20) followed by f[0x20,0x30) becomes f[0x10,0x30).
   */
  private Vector<SymbolEntry> collectSymbols(Map<Long, InfoSection.DebugInfoEntry> map)
  {
    Vector<SymbolEntry> symbols = new Vector<SymbolEntry>();//创建一个动态数组
    Iterator<InfoSection.DebugInfoEntry> iterator = map.values().iterator();
    String parentName = null;
    while (iterator.hasNext())
    {
      InfoSection.DebugInfoEntry entry = iterator.next();
      if (entry.getTag() == 17L)//DW_TAG_compile_unit
      {
        parentName = null;
        continue;
      }
      Vector<SymbolEntry> ranges = parseRanges(map, entry, parentName);
      SymbolEntry symbol;
      if (ranges != null)//获取到了ranges
      {
        symbols.addAll(ranges);//将范围加入vector
        symbol = null;
      }else{//没有ranges
        symbol = parseAddressRange(map, entry, parentName);//查找地址范围
        if (symbol != null)
        {
          //与上一个同名且相邻的符号合并
          if ((!symbols.isEmpty()) && (symbols.lastElement().getName().equals(symbol.getName())) && (symbols.lastElement().getHighPc() == symbol.getLowPc()))
          {
            symbols.lastElement().setHighPc(symbol.getHighPc());
            // A merged entry skips the parentName update below.
            continue;
          }
          symbols.add(symbol);
        }
      }
      if (entry.getTag() == 46L)//DW_TAG_subprogram
      {
        if ((ranges != null) && (ranges.size() > 0))
        {
          parentName = ranges.get(0).getName();
          continue;
        }
        if (symbol != null) {
          parentName = symbol.getName();
        }
      }
    }
    // Sorts by low pc and breaks ties with each entry's order value; mergeLines relies on this
    // ascending order.
    Collections.sort(symbols, new Comparator<SymbolEntry>()
    {
      @Override
      public final int compare(SymbolEntry first, SymbolEntry second)
      {
        if (first.getLowPc() == second.getLowPc()) {
          return first.getOrder() - second.getOrder();
        }
        return (int)(first.getLowPc() - second.getLowPc());
      }
    });
    return symbols;
  }

  /**
   * Sets only the line-table fields; the function and inline names stay unset.
   */
  private static void copyLine(OutputSymbol output, LineSection.LineRow row)
  {
    output.setAddress(row.getAddress());
    output.setFile(row.getFile());
    output.setLine(row.getLine());
    output.setColumn(row.getColumn());
  }

  /**
   * Copies the symbol's whole range, its names and its call site into output, overwriting any
   * address, file and line already set.
   */
  private static void copyLineRow(OutputSymbol output, SymbolEntry symbol)
  {
    output.setAddress(symbol.getLowPc());
    output.setEndAddress(symbol.getHighPc());
    output.setFunctionName(symbol.getName());
    output.setInlineName(symbol.getInlineName());
    output.setFile(symbol.getFile());
    output.setLine(symbol.getLine());
  }

  /**
   * Walks the address-sorted rows and the sorted symbols together, with i pointing at the current
   * symbol. A row before the symbol is emitted as a plain line. A symbol ending before the row is
   * emitted on its own, and the same row is retried against the next symbol. A row inside the
   * symbol is tagged with its name and refined by inner symbols. Rows left after all symbols are
   * emitted as plain lines.
   */
  private Vector<OutputSymbol> mergeLines(Vector<LineSection.LineRow> lineRows, Vector<SymbolEntry> symbols)
  {
    Vector<OutputSymbol> outputs = new Vector<OutputSymbol>();
    int i = 0;//当前符号下标
    for (int lineIndex = 0; lineIndex < lineRows.size(); lineIndex++)
    {
      LineSection.LineRow line = lineRows.elementAt(lineIndex);
      LineSection.LineRow nextLine = null;
      if (lineIndex + 1 < lineRows.size()) {
        nextLine = lineRows.elementAt(lineIndex + 1);
      }
      OutputSymbol output = new OutputSymbol();
      if (i >= symbols.size())
      {
        copyLine(output, line);
        outputs.add(output);
        continue;
      }
      SymbolEntry symbol = symbols.elementAt(i);
      if (symbol.startsAfter(line.getAddress()))
      {
        copyLine(output, line);
        outputs.add(output);
      }
      else if (symbol.endsBefore(line.getAddress()))
      {
        copyLineRow(output, symbol);
        outputs.add(output);
        i++;
        lineIndex--;//用下一个符号重新处理当前行
      }
      else if (symbol.contains(line.getAddress()))
      {
        copyLine(output, line);
        output.setFunctionName(symbol.getName());
        // The end defaults to the symbol's end, narrowed to the next row's address when that row
        // is still inside the symbol.
        output.setEndAddress(symbol.getHighPc());
        if ((nextLine != null) && (symbol.contains(nextLine.getAddress()))) {
          output.setEndAddress(nextLine.getAddress());
        }
        // j scans forward over the symbols this one encloses. If the scan reaches the end of the
        // list, j is reset to i; otherwise j stops at the first symbol not enclosed.
        int j = i;
        int lastInner = 0;
        boolean inlineSet = false;
        //查找被当前符号包含且包含该行的内层符号
        while (true)
        {
          j++;
          if (j >= symbols.size())
          {
            j = i;
            break;
          }
          SymbolEntry inner = symbols.elementAt(j);
          if (!symbol.encloses(inner)) {
            break;
          }
          if (!inner.contains(line.getAddress()))
          {
            // Any enclosed symbol that misses the row clears inlineSet, so the next covering
            // inline symbol sets file and line again; back-to-back covering inline symbols keep
            // the first one's call site.
            inlineSet = false;
            continue;
          }
          if (inner.getInlineName() != null)
          {
            if (!inlineSet)
            {
              if (!inner.getInlineName().equals(output.getInlineName())) {
                output.setInlineName(inner.getInlineName());
              }
              output.setFile(inner.getFile());
              output.setLine(inner.getLine());
              inlineSet = true;
            }
          }
          else
          {
            // A covering non-inline symbol overrides the function name, so the last such symbol in
            // the scan wins.
            output.setFunctionName(inner.getName());
          }
          if ((nextLine != null) && (!inner.contains(nextLine.getAddress()))) {
            output.setEndAddress(inner.getHighPc());
          }
          lastInner = j;
        }
        outputs.add(output);
        // lastInner stays 0 when no inner symbol covered the row; a real index cannot be 0, since
        // j always starts above i.
        if ((lastInner != 0) && (nextLine != null))
        {
          //追加紧接其后、在下一行之前结束的符号
          while (true)
          {
            lastInner++;
            if (lastInner >= symbols.size()) {
              break;
            }
            SymbolEntry following = symbols.elementAt(lastInner);
            // Appends each following symbol that starts exactly at the current end and ends before
            // the next row as its own record, chained through each new output's end. For example,
            // with end 0x20, symbol [0x20,0x24) and next row 0x30, a record is added, and the next
            // candidate must start at 0x24.
            if ((following.getLowPc() != output.getEndAddress()) || (!following.endsBefore(nextLine.getAddress()))) {
              break;
            }
            output = new OutputSymbol();
            copyLine(output, line);
            copyLineRow(output, following);
            outputs.add(output);
          }
        }
        // Moves past the symbol only once the next row leaves it: to j, the first symbol outside
        // its enclosed run, or by one when the scan reached the end.
        if ((nextLine != null) && (!symbol.contains(nextLine.getAddress())))
        {
          if (i == j) {
            i++;
          } else {
            i = j;
          }
        }
      }
    }
    return outputs;
  }

  /**
   * parse shares hashSet across all compile units, so only the first record for each start address
   * in the whole file is kept, in input order.
   */
  private static Vector<OutputSymbol> removeDuplicateSymbols(HashSet<Long> hashSet, Vector<OutputSymbol> symbols)
  {
    Vector<OutputSymbol> result = new Vector<OutputSymbol>();
    for (OutputSymbol symbol : symbols)
    {
      if (!hashSet.contains(symbol.getAddress()))
      {
        hashSet.add(symbol.getAddress());
        result.add(symbol);
      }
    }
    return result;
  }

  /**
   * Returns the sorted table, or null on failure, for example an invalid required section, an
   * unreadable first unit, an address size other than 4, 8, 32 or 64, or a failed final sort.
   */
  public static SymbolTable parse(SymtabInput input)
  {
    SymbolTableParser parser = new SymbolTableParser();
    // The && chain stops at the first failing step and leaves later sections unset; ranges is
    // tried only if every required section succeeded.
    if ((parser.setFilePath(input.getFilePath())) && (parser.initAbbrevSection(input.getAbbrevOffset(), input.getAbbrevSize())) && (parser.initInfoSection(input.getInfoOffset(), input.getInfoSize())) && (parser.initLineSection(input.getLineOffset(), input.getLineSize())) && (parser.initStrSection(input.getStrOffset(), input.getStrSize())))
    {
      parser.initRangesSection(input.getRangesOffset(), input.getRangesSize());
    }
    boolean ready = false;
    if ((parser.filePath != null) && (parser.abbrevSection != null) && (parser.infoSection != null) && (parser.strSection != null) && (parser.lineSection != null)) {
      if ((32L != parser.lineSection.getAddressBits()) && (64L == parser.lineSection.getAddressBits()))
      {
        Logger2.error("File format no setting");
      }
      else
      {
        ready = true;
      }
    }
    SymbolTable result = null;
    if (ready)
    {
      // Reads the compile unit at offset 0; the address size the info reader reports after it
      // fixes the bit width for every unit.
      LinkedHashMap<Long, InfoSection.DebugInfoEntry> unitMap = parser.infoSection.readUnit(parser.abbrevSection, 0L);
      if (unitMap == null) {
        Logger2.error("Failed to get debug info table");
      }else if (!parser.setAddressBits(parser.infoSection.getAddressSize()))//编译单元头中的地址大小
      {
        Logger2.error("Failed to set file format");
      }else
      {
        long addressBits = parser.addressBits;
        boolean lineBitsSet;
        if (32L == addressBits)
        {
          parser.lineSection.setAddressBits(32L);
          lineBitsSet = true;
        }
        else if (64L != addressBits)
        {
          Logger2.error("File format error");
          lineBitsSet = false;
        }else{
          parser.lineSection.setAddressBits(64L);
          lineBitsSet = true;
        }
        if (!lineBitsSet) {
          Logger2.error("Failed to set address bits of debug line");
        }else{
          boolean rangesBitsSet;
          if (parser.rangesSection != null)//如果有ranges
          {
            if (32L == parser.addressBits)
            {
              parser.rangesSection.setAddressBits(32L);
              rangesBitsSet = true;
            }else if (64L != parser.addressBits)
            {
              Logger2.error("File format error");
              rangesBitsSet = false;
            }else{
              parser.rangesSection.setAddressBits(64L);
              rangesBitsSet = true;
            }
          }
          else{
            rangesBitsSet = true;
          }
          if (!rangesBitsSet) {
            Logger2.error("Failed to set address bits of debug rages");
          }else{
            HashSet<Long> addresses = new HashSet<Long>();
            LinkedHashMap<Long, InfoSection.DebugInfoEntry> units = unitMap;
            SymbolTable table = new SymbolTable();
            // readNextUnit advances the info reader, and the loop ends when it returns null; empty
            // units add nothing but still advance.
            while (units != null)
            {
              if (!units.isEmpty())
              {
                // If the unit's own entry or its DW_AT_stmt_list is missing, an error is logged
                // and line rows are read from offset 0.
                InfoSection.DebugInfoEntry unitEntry = units.get(parser.infoSection.getUnitOffset());//编译单元
                long stmtOffset;
                if (unitEntry == null)
                {
                  Logger2.error("Failed to get debug info table");
                  stmtOffset = 0L;
                }else{
                  String stmtList = unitEntry.getAttribute(16L);//DW_AT_stmt_list
                  if (stmtList != null)
                  {
                    stmtOffset = Long.parseLong(stmtList, 16);
                  }else{
                    Logger2.error("Compilation unit has not DW_AT_stmt_list");
                    stmtOffset = 0L;
                  }
                }
                Vector<LineSection.LineRow> lineRows;
                if (0L == parser.addressBits)//是否有addressbits
                {
                  lineRows = null;
                }else{
                  lineRows = parser.lineSection.getLineRows(stmtOffset);
                  // Rows are sorted by address because mergeLines walks them alongside the
                  // address-sorted symbols.
                  Collections.sort(lineRows, new Comparator<LineSection.LineRow>()
                  {
                    @Override
                    public final int compare(LineSection.LineRow first, LineSection.LineRow second)
                    {
                      return (int)(first.getAddress() - second.getAddress());
                    }
                  });
                }
                Vector<OutputSymbol> outputs = parser.mergeLines(lineRows, parser.collectSymbols(units));
                outputs = removeDuplicateSymbols(addresses, outputs);
                table.addSymbols(outputs);
              }
              units = parser.infoSection.readNextUnit(parser.abbrevSection);//不断获取新的编译单元
            }
            if (!table.sort()) {
              Logger2.error("Failed to sort symbol table");
            }else{
              result = table;
            }
          }
        }
      }
    }
    parser.release();
    return result;
  }

  /**
   * Closes the string, line and info readers and clears every section reference.
   */
  private synchronized void release()//初始化为空
  {
    if (strSection != null)
      strSection.close();
    if (lineSection != null)
      lineSection.close();
    if (infoSection != null)
      infoSection.close();
    strSection = null;
    abbrevSection = null;
    lineSection = null;
    infoSection = null;
    rangesSection = null;
  }
}
