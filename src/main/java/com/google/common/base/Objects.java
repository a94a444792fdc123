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

  public static ToStringHelper toStringHelper(Object paramObject)
  {
    return new ToStringHelper(simpleName(paramObject.getClass()), (byte) 0);
  }

  public static ToStringHelper toStringHelper(Class<?> paramClass)
  {
    return new ToStringHelper(simpleName(paramClass), (byte) 0);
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

  public static final class ToStringHelper
  {
    private final String className;
    // Linked list of added entries; the head is an empty sentinel.
    private ValueHolder head = new ValueHolder((byte) 0);
    private boolean omitNullValues = false;
    private ValueHolder tail = this.head;

    ToStringHelper(String paramString, byte paramByte)
    {
      this(paramString);
    }

    private ToStringHelper(String paramString)
    {
      this.className = Preconditions.checkNotNull(paramString);
    }

    public final ToStringHelper add(String paramString, @Nullable Object paramObject)
    {
      return addHolder(paramString, paramObject);
    }

    public final ToStringHelper add(String paramString, int paramInt)
    {
      return addHolder(paramString, String.valueOf(paramInt));
    }

    public final ToStringHelper add(String paramString, long paramLong)
    {
      return addHolder(paramString, String.valueOf(paramLong));
    }

    public final ToStringHelper addValue(@Nullable Object paramObject)
    {
      newHolder().value = paramObject;
      return this;
    }

    @Override
    public final String toString()
    {
      StringBuilder localStringBuilder = new StringBuilder(32).append(this.className).append('{');
      String str = "";
      for (ValueHolder localValueHolder = this.head.next; localValueHolder != null; localValueHolder = localValueHolder.next)
      {
        localStringBuilder.append(str);
        str = ", ";
        if (localValueHolder.name != null)
          localStringBuilder.append(localValueHolder.name).append('=');
        localStringBuilder.append(localValueHolder.value);
      }
      return localStringBuilder.append('}').toString();
    }

    private ValueHolder newHolder()
    {
      ValueHolder localValueHolder = new ValueHolder((byte) 0);
      this.tail.next = localValueHolder;
      this.tail = localValueHolder;
      return localValueHolder;
    }

    private ToStringHelper addHolder(String paramString, @Nullable Object paramObject)
    {
      ValueHolder localValueHolder = newHolder();
      localValueHolder.value = paramObject;
      localValueHolder.name = Preconditions.checkNotNull(paramString);
      return this;
    }

    // One entry of the helper's list: a name (or null) and its value.
    private static final class ValueHolder
    {
      String name;
      Object value;
      ValueHolder next;

      ValueHolder(byte paramByte)
      {
      }
    }
  }
}
