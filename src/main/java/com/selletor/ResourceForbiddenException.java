/*
 * IOException subtype for HTTP 403 responses, letting callers tell refusal apart from other I/O
 * failures.
 */
package com.selletor;

import java.io.IOException;

/**
 * Thrown to indicate that we received a 'Forbidden' error.
 */
public class ResourceForbiddenException extends IOException {

  public ResourceForbiddenException(String reason) {
    super(reason);
  }
}
