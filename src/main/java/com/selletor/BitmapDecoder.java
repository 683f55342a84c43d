/*
 * Adapts Android's BitmapFactory to the ResourceParser interface, so a loaded resource stream
 * becomes a Bitmap; parse only delegates to decodeBitmap.
 */
package com.selletor;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

public class BitmapDecoder implements ResourceExecutor.ResourceParser
{
   @Override
   public Object parse(InputStream inputStream) throws Exception
   {
      return decodeBitmap(inputStream);
   }
   public Bitmap decodeBitmap(InputStream inputStream) throws Exception
   {
      return BitmapFactory.decodeStream(inputStream);
   }
}
