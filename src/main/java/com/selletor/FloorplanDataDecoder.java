/*
 * Reads a whole resource stream into memory and wraps the bytes in a GameContext, the image form
 * PendingFloorplan turns into a texture; parse delegates to decodeFloorplan.
 */
package com.selletor;
import com.google.common.io.ByteStreams;
import java.io.InputStream;

public class FloorplanDataDecoder implements ResourceExecutor.ResourceParser
{
   @Override
   public Object parse(InputStream inputStream) throws Exception
   {
      return decodeFloorplan(inputStream);
   }
   public GameContext decodeFloorplan(InputStream inputStream) throws Exception
   {
      byte[] data = ByteStreams.toByteArray(inputStream);
      return new GameContext(data, 0, data.length);
   }
}
