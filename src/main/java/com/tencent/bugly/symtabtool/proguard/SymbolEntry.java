package com.tencent.bugly.symtabtool.proguard;

/**
 * A function or inlined call and its address range [lowPc, highPc), as debug_info gives it.
 */
public final class SymbolEntry
{
  private long lowPc = 0L;
  private long highPc = 0L;
  private String name = null;
  private String inlineName = null;
  private String file = null;
  private long line = 0L;
  private int order = 0;

  public long getLowPc()
  {
    return lowPc;
  }

  public void setLowPc(long lowPc)
  {
    this.lowPc = lowPc;
  }

  public long getHighPc()
  {
    return highPc;
  }

  public void setHighPc(long highPc)
  {
    this.highPc = highPc;
  }

  public String getName()
  {
    return name;
  }

  public void setName(String name)
  {
    this.name = name;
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

  public int getOrder()
  {
    return order;
  }

  public void setOrder(int order)
  {
    this.order = order;
  }

  public boolean startsAfter(long address)
  {
    return lowPc > address;
  }

  public boolean endsBefore(long address)
  {
    return highPc <= address;
  }

  public boolean contains(long address)
  {
    return lowPc <= address && address < highPc;
  }

  public boolean encloses(SymbolEntry inner)
  {
    return lowPc <= inner.lowPc && inner.highPc <= highPc;
  }
}
