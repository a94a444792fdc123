package com.google.common.base;

import com.google.common.annotations.GwtCompatible;

import java.util.Arrays;

import javax.annotation.CheckReturnValue;
import javax.annotation.Nullable;

@GwtCompatible
public final class Objects
{
  private Objects()
  {
  }

  @CheckReturnValue
  public static boolean equal(@Nullable Object paramObject1, @Nullable Object paramObject2)
  {
    return (paramObject1 == paramObject2) || ((paramObject1 != null) && (paramObject1.equals(paramObject2)));
  }

  public static int hashCode(@Nullable Object... paramArrayOfObject)
  {
    return Arrays.hashCode(paramArrayOfObject);
  }

  public static Objects$ToStringHelper toStringHelper(Object paramObject)
  {
    return new Objects$ToStringHelper(simpleName(paramObject.getClass()), (byte) 0);
  }

  public static Objects$ToStringHelper toStringHelper(Class<?> paramClass)
  {
    return new Objects$ToStringHelper(simpleName(paramClass), (byte) 0);
  }

  // Strips anonymous class numbers and the package or enclosing class prefix.
  private static String simpleName(Class<?> paramClass)
  {
    String str = paramClass.getName().replaceAll("\\$[0-9]+", "\\$");
    int i = str.lastIndexOf('$');
    if (i == -1)
      i = str.lastIndexOf('.');
    return str.substring(i + 1);
  }

  public static <T> T firstNonNull(@Nullable T paramT1, @Nullable T paramT2)
  {
    return paramT1 == null ? Preconditions.checkNotNull(paramT2) : paramT1;
  }
}
