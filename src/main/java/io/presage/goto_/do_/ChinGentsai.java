/*
 * Contract for delivering a collection of reports for a named package using a given context.
 */
package io.presage.goto_.do_;

import android.content.Context;

import java.util.Collection;

public abstract interface ChinGentsai
{
    public abstract void send(Collection<GoroDaimon> paramCollection, String paramString, Context paramContext);
}
