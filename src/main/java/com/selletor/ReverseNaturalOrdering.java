/*
 * Orders Comparable values in descending natural order through one shared instance. compare swaps
 * the operands, and reversing the ordering gives back the natural ordering.
 */
package com.selletor;
import com.google.common.collect.Ordering; import com.google.common.base.Preconditions;
import java.io.Serializable;

final class ReverseNaturalOrdering
  extends Ordering
  implements Serializable
{
  static final ReverseNaturalOrdering INSTANCE = new ReverseNaturalOrdering();
  
  public int compare(Object left, Object right)
  {
    return compareNonNull((Comparable)left, (Comparable)right);
  }
  
  public int compareNonNull(Comparable left, Comparable right) {
    Preconditions.checkNotNull(left);
    // Identical references compare as zero without calling compareTo. A null left is rejected up
    // front, and a null right fails when compareTo is called on it.
    return left == right ? 0 : right.compareTo(left);
  }
  
  public Ordering reverse()
  {
    return Ordering.natural();
  }
  
  public String toString()
  {
    return "Ordering.natural().reverse()";
  }
  
  private ReverseNaturalOrdering() {}
}
