/*
 * Pairs a result name with an optional parameter map, built only through the static factories. of
 * leaves the map null, and only the name has a getter.
 */
package io.presage.util;

import java.util.Map;

public class Result
{

  private String name;
  private Map<String, Object> params;

  private Result(String name, Map<String, Object> params)
  {
    this.name = name;
    this.params = params;
  }

  public static Result of(String name)
  {
    return create(name, null);
  }

  public static Result create(String name, Map<String, Object> params)
  {
    return new Result(name, params);
  }

  public String getName()
  {
    return name;
  }

}
