/*
 * Defines writing a byte array and reading by offset and length; either call may throw
 * IOException.
 */
package com.selletor;

import java.io.IOException;

public abstract interface Transport
{
  public abstract void write(byte[] data)
    throws IOException;
  
  public abstract int read(int offset, int length)
    throws IOException;
}
