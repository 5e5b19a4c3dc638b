package com.tencent.bugly.symtabtool.proguard;

import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

/**
 * The symbols of all compile units of one file.
 */
public final class SymbolTable
{
  private final Vector<OutputSymbol> symbols = new Vector<OutputSymbol>();

  public synchronized void addSymbols(Vector<OutputSymbol> outputs)
  {
    symbols.addAll(outputs);
  }

  public synchronized Vector<OutputSymbol> getSymbols()
  {
    return symbols;
  }

  /**
   * Orders the symbols by address; false when there is none.
   */
  public synchronized boolean sort()
  {
    Collections.sort(symbols, new Comparator<OutputSymbol>()
    {
      @Override
      public int compare(OutputSymbol first, OutputSymbol second)
      {
        return Long.compare(first.getAddress(), second.getAddress());
      }
    });
    return !symbols.isEmpty();
  }
}
