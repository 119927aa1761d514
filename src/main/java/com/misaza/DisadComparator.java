/*
 * Orders two GenericObject values by ascending position, and any other pair, mixed ones included,
 * by their toString text.
 */
package com.misaza;

import com.misaza.objects.GenericObject;

import java.util.Comparator;

class DisadComparator implements Comparator
{
 public boolean equals(Object o)
 {
  return false;
 }

 public int compare(Object o1, Object o2)
 {
  if(o1 instanceof GenericObject && o2 instanceof GenericObject)
  {
   GenericObject go1 = (GenericObject)o1;
   GenericObject go2 = (GenericObject)o2;
   // Positions 3 and 7 give -4, so position 3 sorts first.
   return go1.getPosition() - go2.getPosition();
  }
  return o1.toString().compareTo(o2.toString());
 }
}
