/*
 * Presents one string set, stored under the given key in the app's private SharedPreferences file
 * "PERSISTED_SETS", through the java.util.Set interface. No elements are held in memory: each call
 * reads the stored set afresh. Each change copies the stored set into a new HashSet, edits the
 * copy and writes it back with a synchronous commit. The copy keeps the set handed back by
 * getStringSet unchanged, since that may be the preferences' own instance. A missing key behaves
 * like an empty set.
 */
package io.presage.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class PersistedSet implements Set<String>
{

  private Context context;
  private String prefsKey;

  /**
   * Only the context and key are kept and nothing is read yet, so two instances with the same key
   * see the same stored data.
   */
  public PersistedSet(Context context, String prefsKey)
  {
    this.context = context;
    this.prefsKey = prefsKey;
  }

  public boolean addPersisted(String s)
  {
    SharedPreferences prefs = context.getSharedPreferences("PERSISTED_SETS", Context.MODE_PRIVATE);
    Set<String> persistedSet = prefs.getStringSet(prefsKey, null);
    if (persistedSet == null)
    {
      persistedSet = new HashSet<String>();
    }
    else
    {
      // Copying before adding leaves the preferences' instance untouched; for example, stored
      // {"a"} plus "b" writes a new set {"a","b"}.
      persistedSet = new HashSet<String>(persistedSet);
    }
    persistedSet.add(s);

    SharedPreferences.Editor editor = prefs.edit();
    editor.putStringSet(prefsKey, persistedSet);
    // commit blocks until the write finishes, so this call does disk I/O on the calling thread.
    editor.commit();
    return true;
  }

  @Override
  public boolean add(String s)
  {
    // Delegates so that add and addPersisted share one storage path.
    return addPersisted(s);
  }

  @Override
  public boolean addAll(Collection<? extends String> collection)
  {
    SharedPreferences prefs = context.getSharedPreferences("PERSISTED_SETS", Context.MODE_PRIVATE);
    Set<String> persistedSet = prefs.getStringSet(prefsKey, null);
    if (persistedSet == null)
    {
      persistedSet = new HashSet<String>();
    }
    else
    {
      persistedSet = new HashSet<String>(persistedSet);
    }
    // An empty collection still rewrites the stored set, creating it as empty if it was missing.
    persistedSet.addAll(collection);

    SharedPreferences.Editor editor = prefs.edit();
    editor.putStringSet(prefsKey, persistedSet);
    editor.commit();
    return true;
  }

  @Override
  public void clear()
  {
    SharedPreferences prefs = context.getSharedPreferences("PERSISTED_SETS", Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = prefs.edit();
    // Putting null for a string set removes the key, so later reads see it as missing and report
    // empty.
    editor.putStringSet(prefsKey, null);
    editor.commit();
  }

  @Override
  public boolean contains(Object o)
  {
    SharedPreferences prefs = context.getSharedPreferences("PERSISTED_SETS", Context.MODE_PRIVATE);
    Set<String> persistedSet = prefs.getStringSet(prefsKey, null);
    if (persistedSet != null)
      return persistedSet.contains(o);
    return false;
  }

  @Override
  public boolean containsAll(Collection<?> collection)
  {
    SharedPreferences prefs = context.getSharedPreferences("PERSISTED_SETS", Context.MODE_PRIVATE);
    Set<String> persistedSet = prefs.getStringSet(prefsKey, null);
    if (persistedSet != null)
      return persistedSet.containsAll(collection);
    return false;
  }

  @Override
  public boolean isEmpty()
  {
    SharedPreferences prefs = context.getSharedPreferences("PERSISTED_SETS", Context.MODE_PRIVATE);
    Set<String> persistedSet = prefs.getStringSet(prefsKey, null);
    if (persistedSet == null)
      return true;
    // A key stored as an empty set, as addAll with an empty collection can leave it, also reports
    // empty.
    return persistedSet.isEmpty();
  }

  @Override
  public Iterator<String> iterator()
  {
    SharedPreferences prefs = context.getSharedPreferences("PERSISTED_SETS", Context.MODE_PRIVATE);
    Set<String> persistedSet = prefs.getStringSet(prefsKey, null);
    if (persistedSet != null)
      return persistedSet.iterator();
    return java.util.Collections.emptyIterator();
  }

  @Override
  public boolean remove(Object o)
  {
    SharedPreferences prefs = context.getSharedPreferences("PERSISTED_SETS", Context.MODE_PRIVATE);
    Set<String> persistedSet = prefs.getStringSet(prefsKey, null);
    if (persistedSet != null)
    {
      persistedSet = new HashSet<String>(persistedSet);
      // Only a real removal triggers a write, so removing an absent element leaves storage
      // unchanged.
      boolean removed = persistedSet.remove(o);
      if (removed)
      {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putStringSet(prefsKey, persistedSet);
        editor.commit();
      }
      return removed;
    }
    return false;
  }

  @Override
  public boolean removeAll(Collection<?> collection)
  {
    SharedPreferences prefs = context.getSharedPreferences("PERSISTED_SETS", Context.MODE_PRIVATE);
    Set<String> persistedSet = prefs.getStringSet(prefsKey, null);
    if (persistedSet != null)
    {
      persistedSet = new HashSet<String>(persistedSet);
      boolean removed = persistedSet.removeAll(collection);
      if (removed)
      {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putStringSet(prefsKey, persistedSet);
        editor.commit();
      }
      return removed;
    }
    return false;
  }

  @Override
  public boolean retainAll(Collection<?> collection)
  {
    SharedPreferences prefs = context.getSharedPreferences("PERSISTED_SETS", Context.MODE_PRIVATE);
    Set<String> persistedSet = prefs.getStringSet(prefsKey, null);
    if (persistedSet != null)
    {
      persistedSet = new HashSet<String>(persistedSet);
      // retainAll returns true when any element was dropped; for example, stored {"a","b"}
      // retained against ["a"] writes {"a"} and returns true.
      boolean removed = persistedSet.retainAll(collection);
      if (removed)
      {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putStringSet(prefsKey, persistedSet);
        editor.commit();
      }
      return removed;
    }
    return false;
  }

  @Override
  public int size()
  {
    SharedPreferences prefs = context.getSharedPreferences("PERSISTED_SETS", Context.MODE_PRIVATE);
    Set<String> persistedSet = prefs.getStringSet(prefsKey, null);
    if (persistedSet != null)
      return persistedSet.size();
    return 0;
  }

  @Override
  public Object[] toArray()
  {
    SharedPreferences prefs = context.getSharedPreferences("PERSISTED_SETS", Context.MODE_PRIVATE);
    Set<String> persistedSet = prefs.getStringSet(prefsKey, null);
    if (persistedSet != null)
      return persistedSet.toArray();
    return new Object[0];
  }

  @Override
  public <T> T[] toArray(T[] ts)
  {
    SharedPreferences prefs = context.getSharedPreferences("PERSISTED_SETS", Context.MODE_PRIVATE);
    Set<String> persistedSet = prefs.getStringSet(prefsKey, null);
    if (persistedSet != null)
      return persistedSet.toArray(ts);
    // With no stored set, an empty HashSet fills the array, so ts is returned as is, with ts[0]
    // set to null when it has room.
    return new HashSet<String>().toArray(ts);
  }
}
