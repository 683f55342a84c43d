/*
 * Converts localizer types to their toString forms in a HashSet, so types with the same string
 * collapse to one entry. The list form copies that set in its unordered iteration order.
 */
package com.selletor;
import com.google.common.collect.Lists; import com.google.common.collect.Sets;
import java.util.List;
import java.util.Set;

public class ObjectStrings {
  public static Set<String> toStrings(Set<LocalizerType> localizers) {
    Set<String> stringSet = Sets.newHashSet();
    for (LocalizerType l : localizers) {
      stringSet.add(l.toString());
    }
    return stringSet;
  }

  public static List<String> toStringList(Set<LocalizerType> localizers) {
    return Lists.newArrayList(toStrings(localizers));
  }
}
