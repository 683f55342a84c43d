package com.selletor;

import java.io.InputStream;

public class FloorplanDataDecoder implements ResourceLoader.ResourceParser
{
   @Override
   public Object parse(InputStream inputStream) throws Exception
   {
      return decodeFloorplan(inputStream);
   }
   public GameContext decodeFloorplan(InputStream inputStream) throws Exception
   {
      // Reads the whole stream into memory before decoding.
      byte[] data = IoUtils.toByteArray(inputStream);
      return new GameContext(data, 0, data.length);
   }
}
