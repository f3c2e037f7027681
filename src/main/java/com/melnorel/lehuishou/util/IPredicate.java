package com.melnorel.lehuishou.util;

/**
 * Generic test that tells whether a given value matches.
 */
public interface IPredicate<T>  
{  
      boolean apply(T type);  
}
