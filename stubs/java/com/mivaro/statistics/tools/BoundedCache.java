package com.mivaro.statistics.tools;

import java.util.LinkedList;

/** Stand-in for the closed analytics SDK's log buffer: keeps the newest {@code max} entries. */
public class BoundedCache<T> {

  private final int max;
  private final LinkedList<T> items = new LinkedList<T>();

  public BoundedCache(int max) {
    this.max = max;
  }

  public synchronized void add(T item) {
    items.add(item);
    if (items.size() > max) items.removeFirst();
  }
}
