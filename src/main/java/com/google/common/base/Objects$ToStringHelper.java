package com.google.common.base;

import javax.annotation.Nullable;

public final class Objects$ToStringHelper
{
  private final String className;
  // Linked list of added entries; the head is an empty sentinel.
  private Objects$ToStringHelper$ValueHolder head = new Objects$ToStringHelper$ValueHolder((byte) 0);
  private boolean omitNullValues = false;
  private Objects$ToStringHelper$ValueHolder tail = this.head;

  Objects$ToStringHelper(String paramString, byte paramByte)
  {
    this(paramString);
  }

  private Objects$ToStringHelper(String paramString)
  {
    this.className = Preconditions.checkNotNull(paramString);
  }

  public final Objects$ToStringHelper add(String paramString, @Nullable Object paramObject)
  {
    return addHolder(paramString, paramObject);
  }

  public final Objects$ToStringHelper add(String paramString, int paramInt)
  {
    return addHolder(paramString, String.valueOf(paramInt));
  }

  public final Objects$ToStringHelper add(String paramString, long paramLong)
  {
    return addHolder(paramString, String.valueOf(paramLong));
  }

  public final Objects$ToStringHelper addValue(@Nullable Object paramObject)
  {
    newHolder().value = paramObject;
    return this;
  }

  @Override
  public final String toString()
  {
    StringBuilder localStringBuilder = new StringBuilder(32).append(this.className).append('{');
    String str = "";
    for (Objects$ToStringHelper$ValueHolder localValueHolder = this.head.next; localValueHolder != null; localValueHolder = localValueHolder.next)
    {
      localStringBuilder.append(str);
      str = ", ";
      if (localValueHolder.name != null)
        localStringBuilder.append(localValueHolder.name).append('=');
      localStringBuilder.append(localValueHolder.value);
    }
    return localStringBuilder.append('}').toString();
  }

  private Objects$ToStringHelper$ValueHolder newHolder()
  {
    Objects$ToStringHelper$ValueHolder localValueHolder = new Objects$ToStringHelper$ValueHolder((byte) 0);
    this.tail.next = localValueHolder;
    this.tail = localValueHolder;
    return localValueHolder;
  }

  private Objects$ToStringHelper addHolder(String paramString, @Nullable Object paramObject)
  {
    Objects$ToStringHelper$ValueHolder localValueHolder = newHolder();
    localValueHolder.value = paramObject;
    localValueHolder.name = Preconditions.checkNotNull(paramString);
    return this;
  }
}
