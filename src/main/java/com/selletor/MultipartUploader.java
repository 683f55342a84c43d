/*
 * Uploads one file as a multipart POST part named file. Success needs both a 200 status and a body
 * whose first line is exactly SUCCESS; an empty body makes readLine return null, which counts as
 * failure. Upload progress is reported through the MultipartEntity listener.
 */
package com.selletor;
import org.apache.http.entity.mime.content.FileBody;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;

public class MultipartUploader {

  public static boolean upload(HttpClient client, File file, String multipartPostUrl,
      MultipartEntity.ProgressListener progressListener) throws IOException {
    MultipartEntity mpEntity = new MultipartEntity(progressListener);
    mpEntity.addPart("file", new FileBody(file));
    HttpPost post = new HttpPost(multipartPostUrl);
    post.setEntity(mpEntity);
    HttpResponse response = client.execute(post);
    BufferedReader r =
        new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
    String responseLine = r.readLine();
    boolean success = (response.getStatusLine().getStatusCode() == 200 && "SUCCESS"
        .equals(responseLine));
    mpEntity.consumeContent();
    r.close();
    return success;
  }

}
