package com.tencent.bugly.symtabtool.proguard;

/**
 * One row of the symbol table: an address range with its function, the inlined call in it, and
 * its source file, line and column.
 */
public final class OutputSymbol
{
  private long address = 0L;
  private long endAddress = 0L;
  private String functionName = null;
  private String inlineName = null;
  private String file = null;
  private long line = 0L;
  private long column = 0L;

  public long getAddress()
  {
    return address;
  }

  public void setAddress(long address)
  {
    this.address = address;
  }

  public long getEndAddress()
  {
    return endAddress;
  }

  public void setEndAddress(long endAddress)
  {
    this.endAddress = endAddress;
  }

  public String getFunctionName()
  {
    return functionName;
  }

  public void setFunctionName(String functionName)
  {
    this.functionName = functionName;
  }

  public String getInlineName()
  {
    return inlineName;
  }

  public void setInlineName(String inlineName)
  {
    this.inlineName = inlineName;
  }

  public String getFile()
  {
    return file;
  }

  public void setFile(String file)
  {
    this.file = file;
  }

  public long getLine()
  {
    return line;
  }

  public void setLine(long line)
  {
    this.line = line;
  }

  public long getColumn()
  {
    return column;
  }

  public void setColumn(long column)
  {
    this.column = column;
  }
}
