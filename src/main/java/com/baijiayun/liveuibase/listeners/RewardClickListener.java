package com.baijiayun.liveuibase.listeners;

/** The host hears which cash amount or gift the user picks in the rewards dialog. */
public interface RewardClickListener<T> {
    /**
     * item is the cash amount as a String, or the picked gift's config model.
     */
    void onClick(T item);
}
