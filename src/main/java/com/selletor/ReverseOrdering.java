/*
 * Wraps another ordering and compares with the operands swapped, so reversing the wrapper returns
 * the wrapped ordering itself rather than a double wrapper.
 */
package com.selletor;
import com.google.common.collect.Ordering; import com.google.common.base.Preconditions;
import java.io.Serializable;

final class ReverseOrdering<T> extends Ordering<T>
  implements Serializable
{
  final Ordering<? super T> forward;
  
  ReverseOrdering(Ordering<? super T> forward)
  {
    this.forward = Preconditions.checkNotNull(forward);
  }
  
  public int compare(T a, T b)
  {
    return forward.compare(b, a);
  }
  
  public <S extends T> Ordering<S> reverse()
  {
    return (Ordering<S>) forward;
  }
  
  public int hashCode()
  {
    // The negated hash stays consistent with equals, since equal wrappers wrap equal orderings,
    // and it differs from the wrapped ordering's own hash.
    return -forward.hashCode();
  }
  
  public boolean equals(Object object)
  {
    boolean result;
    if (object == this) {
      result = true;
    } else if ((object instanceof ReverseOrdering)) {
      ReverseOrdering<?> that = (ReverseOrdering)object;
      // Two reversals are equal when the orderings they wrap are equal.
      result = forward.equals(that.forward);
    } else {
      result = false;
    }
    return result;
  }
  
  public String toString() {
    return forward + ".reverse()";
  }
}
